// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// which meeting to join and under which name.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String meetingNo;
    public String password;
    public String displayName;
}
