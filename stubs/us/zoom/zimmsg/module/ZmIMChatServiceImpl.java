// Stand-in for a Zoom SDK service provider (us.zoom.module.api.chat.IIMChatService), not served:
// only named as the target of route /zmsg/IIMChatService (group videobox); nothing of it is used.
package us.zoom.zimmsg.module;

/**
 * Empty and implementing no interface, unlike the real provider, which implements IIMChatService.
 */
public class ZmIMChatServiceImpl {
}
