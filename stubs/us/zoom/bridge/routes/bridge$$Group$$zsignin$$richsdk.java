// Stand-in for the Zoom SDK route group loader of group "zsignin" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.provider.SubscriptionQualifyProvider;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the zsignin group by route path. bridge$$Services$$richsdk gives the same path and
 * group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$zsignin$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/zsignin/service/subscriptionQuaily", RouteMeta.create(ZmRouterType.PROVIDER, SubscriptionQualifyProvider.class, "/zsignin/service/subscriptionQuaily", "zsignin"));
    }
}
