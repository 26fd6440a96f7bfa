// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// initialize keeps the parameters, reports success to its listener and makes the meeting service
// available (getMeetingService is null before that).
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static ZoomSDK instance;

    private ZoomSDKInitParams initParams;
    private MeetingService meetingService;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initParams != null;
    }

    /**
     * Calls the listener back with success at once, without checking the token, unlike the Zoom
     * SDK, which reports its result asynchronously after authenticating.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initParams = params;
        meetingService = new MeetingService();
        listener.onZoomSDKInitializeResult(0, 0);
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
