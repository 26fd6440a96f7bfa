// Stand-in for a Zoom SDK service provider (us.zoom.module.api.zapp.IZmZappConfService), not
// served: only named as the target of route /zapp/ZappService (group zapp); nothing of it is used.
package us.zoom.zapp;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * IZmZappConfService.
 */
public class ZmZappConfServiceImpl {
}
