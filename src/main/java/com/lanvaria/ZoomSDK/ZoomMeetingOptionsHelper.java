/*
 * Builds the join options used by both join paths in InitSDKMeetingHelper. Driving mode, invite,
 * sharing and the disconnect-audio control are turned off. Title bar, bottom toolbar, dial-in,
 * dial-out, video, audio and the error and end messages stay on.
 */
package com.lanvaria.ZoomSDK;

import us.zoom.sdk.JoinMeetingOptions;

public class ZoomMeetingOptionsHelper {
    public static JoinMeetingOptions getJoinMeetingOptions() {
        // A new object each call, so callers can change it without affecting others.
        JoinMeetingOptions joinMeetingOptions = new JoinMeetingOptions();

        joinMeetingOptions.no_driving_mode = true;
        joinMeetingOptions.no_invite = true;
        joinMeetingOptions.no_meeting_end_message = false;
        joinMeetingOptions.no_titlebar = false;
        joinMeetingOptions.no_bottom_toolbar = false;
        joinMeetingOptions.no_dial_in_via_phone = false;
        joinMeetingOptions.no_dial_out_to_phone = false;
        joinMeetingOptions.no_disconnect_audio = true;
        joinMeetingOptions.no_share = true;
        joinMeetingOptions.invite_options = 0;
        joinMeetingOptions.no_video = false;

        joinMeetingOptions.meeting_views_options = 96;

        joinMeetingOptions.no_meeting_error_message = false;
        joinMeetingOptions.no_audio = false;

        return joinMeetingOptions;
    }
}
