// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// joining records the meeting asked for (number, display name, options: see getLastJoinParams and
// getLastJoinOptions) and tells the listeners the meeting went connecting, then in meeting.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private JoinMeetingParams lastJoinParams;
    private JoinMeetingOptions lastJoinOptions;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports connecting and then in meeting at once, always with error 0 and no return value,
     * unlike the Zoom SDK, which returns an error code and reports each status asynchronously.
     */
    public void joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoinParams = params;
        lastJoinOptions = options;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
    }

    private void setStatus(MeetingStatus newStatus) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, 0, 0);
        }
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public JoinMeetingParams getLastJoinParams() {
        return lastJoinParams;
    }

    public JoinMeetingOptions getLastJoinOptions() {
        return lastJoinOptions;
    }
}
