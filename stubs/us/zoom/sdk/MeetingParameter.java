// Stand-in for the Zoom meeting SDK (us.zoom.sdk), a meeting service that cannot be had here:
// the meeting's parameters as a listener is told them; this stand-in never sends any.
package us.zoom.sdk;

public class MeetingParameter {
}
