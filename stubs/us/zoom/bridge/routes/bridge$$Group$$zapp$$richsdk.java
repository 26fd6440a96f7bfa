// Stand-in for the Zoom SDK route group loader of group "zapp" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;
import us.zoom.zapp.ZmPTZappServiceImpl;
import us.zoom.zapp.ZmZappConfServiceImpl;

/**
 * Registers the zapp group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$zapp$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/zapp/PTZappService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPTZappServiceImpl.class, "/zapp/PTZappService", "zapp"));
        routerNodeMap.put("/zapp/ZappService", RouteMeta.create(ZmRouterType.PROVIDER, ZmZappConfServiceImpl.class, "/zapp/ZappService", "zapp"));
    }
}
