// Stand-in for the Zoom SDK's internal router (us.zoom.proguard), not served: puts the service routes,
// keyed by interface name, into the map it is given.
package us.zoom.proguard;

import java.util.Map;

public interface RouteServiceLoader {
    void load(Map<String, RouteMeta> routerNodeMap);
}
