// Stand-in for the Zoom SDK route group loader of group "zmsg" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.provider.NavigationExecutorForMobile;
import com.belrozo.videobox.provider.NavigationExecutorForTablet;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the zmsg group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$zmsg$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/zmsg/service/navigationExecutorForMobile", RouteMeta.create(ZmRouterType.PROVIDER, NavigationExecutorForMobile.class, "/zmsg/service/navigationExecutorForMobile", "zmsg"));
        routerNodeMap.put("/zmsg/service/navigationExecutorForTablet", RouteMeta.create(ZmRouterType.PROVIDER, NavigationExecutorForTablet.class, "/zmsg/service/navigationExecutorForTablet", "zmsg"));
    }
}
