// Stand-in for a Zoom SDK service provider
// (us.zoom.zmsg.provider.tablet.INavigationExecutorForTablet), not served: only named as the target
// of route /zmsg/service/navigationExecutorForTablet (group zmsg); nothing of it is used.
package com.belrozo.videobox.provider;

public class NavigationExecutorForTablet {
}
