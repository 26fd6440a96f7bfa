// Stand-in for a Zoom SDK service provider (us.zoom.module.api.chat.IMeetingChatService), not
// served: only named as the target of route /zmsg/IMeetingChatService (group videobox); nothing of
// it is used.
package us.zoom.zmeetingmsg;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * IMeetingChatService.
 */
public class ZmMeetChatServiceImpl {
}
