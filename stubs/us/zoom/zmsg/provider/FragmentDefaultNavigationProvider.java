// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IFragmentTrojanNavigationService), not served: only named
// as the target of route /bridge/service/fragmentDefaultShow (group bridge); nothing of it is used.
package us.zoom.zmsg.provider;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * IFragmentTrojanNavigationService.
 */
public class FragmentDefaultNavigationProvider {
}
