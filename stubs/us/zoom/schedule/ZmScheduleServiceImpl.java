// Stand-in for a Zoom SDK service provider (us.zoom.module.api.schedule.IZmScheduleService), not
// served: only named as the target of route /business/ZmScheduleServiceImpl (group schedule);
// nothing of it is used.
package us.zoom.schedule;

public class ZmScheduleServiceImpl {
}
