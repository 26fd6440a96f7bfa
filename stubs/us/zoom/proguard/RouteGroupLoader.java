// Stand-in for the Zoom SDK's internal router (us.zoom.proguard), not served: puts one group's routes,
// keyed by path, into the map it is given.
package us.zoom.proguard;

import java.util.Map;

public interface RouteGroupLoader {
    void load(Map<String, RouteMeta> routerNodeMap);
}
