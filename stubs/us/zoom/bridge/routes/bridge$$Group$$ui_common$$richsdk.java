// Stand-in for the Zoom SDK route group loader of group "ui_common" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.provider.SimpleActivityCategaryProvider;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;
import us.zoom.zmsg.provider.SimpleActivityNavProvider;

/**
 * Registers the ui_common group by route path. bridge$$Services$$richsdk gives the same path
 * and group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$ui_common$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/ui_common/service/simpleActivityNavigation", RouteMeta.create(ZmRouterType.PROVIDER, SimpleActivityNavProvider.class, "/ui_common/service/simpleActivityNavigation", "ui_common"));
        routerNodeMap.put("/ui_common/service/simpleActivtiyCategory", RouteMeta.create(ZmRouterType.PROVIDER, SimpleActivityCategaryProvider.class, "/ui_common/service/simpleActivtiyCategory", "ui_common"));
    }
}
