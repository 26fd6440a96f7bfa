// Stand-in for a Zoom SDK service provider (us.zoom.module.api.meeting.IZmMeetingService), not
// served: only named as the target of route /meeting/MeetingService (group videobox); nothing of it
// is used.
package com.belrozo.videobox.conference.service;

public class ZmMeetingServiceImpl {
}
