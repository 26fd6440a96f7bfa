// Stand-in for a Zoom SDK service provider (us.zoom.module.api.premeeting.IZmPreMeetingService),
// not served: only named as the target of route /business/ZmPreMeetingServiceImpl (group
// premeeting); nothing of it is used.
package us.zoom.premeeting;

public class ZmPreMeetingServiceImpl {
}
