// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// told of meeting status changes.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);

    void onMeetingParameterNotification(MeetingParameter meetingParameter);
}
