// Stand-in for a Zoom SDK service provider
// (us.zoom.zmsg.provider.mobile.INavigationExecutorForMobile), not served: only named as the target
// of route /zmsg/service/navigationExecutorForMobile (group zmsg); nothing of it is used.
package com.belrozo.videobox.provider;

public class NavigationExecutorForMobile {
}
