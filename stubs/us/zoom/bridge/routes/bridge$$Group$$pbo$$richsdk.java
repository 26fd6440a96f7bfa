// Stand-in for the Zoom SDK route group loader of group "pbo" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import java.util.Map;

import us.zoom.feature.pbo.ZmPBOServiceImpl;
import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the pbo group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$pbo$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/pbo/PboService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPBOServiceImpl.class, "/pbo/PboService", "pbo"));
    }
}
