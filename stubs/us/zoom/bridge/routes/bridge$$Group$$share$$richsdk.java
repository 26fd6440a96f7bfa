// Stand-in for the Zoom SDK route group loader of group "share" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.share.ZmShareServiceImpl;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the share group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$share$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/share/ZmShareService", RouteMeta.create(ZmRouterType.PROVIDER, ZmShareServiceImpl.class, "/share/ZmShareService", "share"));
    }
}
