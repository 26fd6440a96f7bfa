// Stand-in for the Zoom SDK route group loader of group "bridge" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;
import us.zoom.zmsg.provider.FragmentDefaultNavigationProvider;

/**
 * Registers the bridge group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$bridge$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/bridge/service/fragmentDefaultShow", RouteMeta.create(ZmRouterType.PROVIDER, FragmentDefaultNavigationProvider.class, "/bridge/service/fragmentDefaultShow", "bridge"));
    }
}
