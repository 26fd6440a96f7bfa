// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// what the SDK is started with.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public boolean enableLog;
    public int logSize;
    public String domain;
}
