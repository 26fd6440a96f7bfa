// Stand-in for a Zoom SDK service provider (us.zoom.module.api.zapp.IZmPTZappService), not served:
// only named as the target of route /zapp/PTZappService (group zapp); nothing of it is used.
package us.zoom.zapp;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * IZmPTZappService.
 */
public class ZmPTZappServiceImpl {
}
