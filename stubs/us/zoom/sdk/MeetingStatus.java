// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// the states a meeting goes through.
package us.zoom.sdk;

/**
 * Only three states here; the Zoom SDK's enum also has failed, disconnecting and waiting states.
 */
public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING
}
