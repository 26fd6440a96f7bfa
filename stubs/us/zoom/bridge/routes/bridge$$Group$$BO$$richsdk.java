// Stand-in for the Zoom SDK route group loader of group "BO" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import java.util.Map;

import us.zoom.feature.bo.ZmBOServiceImpl;
import us.zoom.feature.newbo.ZmNewBOServiceImpl;
import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the BO group by route path. bridge$$Services$$richsdk gives the same path and group
 * for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$BO$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/BO/BOService", RouteMeta.create(ZmRouterType.PROVIDER, ZmBOServiceImpl.class, "/BO/BOService", "BO"));
        routerNodeMap.put("/NewBO/NewBOService", RouteMeta.create(ZmRouterType.PROVIDER, ZmNewBOServiceImpl.class, "/NewBO/NewBOService", "BO"));
    }
}
