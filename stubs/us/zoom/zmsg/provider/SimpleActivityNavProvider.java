// Stand-in for a Zoom SDK service provider
// (com.belrozo.videobox.service.ISimpleActivityNavService), not served: only named as the target of
// route /ui_common/service/simpleActivityNavigation (group ui_common); nothing of it is used.
package us.zoom.zmsg.provider;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * ISimpleActivityNavService.
 */
public class SimpleActivityNavProvider {
}
