// Stand-in for a Zoom SDK service provider (us.zoom.module.api.webwb.IMeetingWebWbService), not
// served: only named as the target of route /whiteboard/MeeintWebWbService (group whiteboard);
// nothing of it is used.
package com.belrozo.videobox.webwb.module;

public class MeetingWebWbServiceImpl {
}
