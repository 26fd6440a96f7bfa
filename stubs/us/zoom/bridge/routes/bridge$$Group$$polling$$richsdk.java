// Stand-in for the Zoom SDK route group loader of group "polling" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.ZmPollingServiceImpl;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the polling group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$polling$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/polling/PollingService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPollingServiceImpl.class, "/polling/PollingService", "polling"));
    }
}
