// Stand-in for the Zoom SDK's internal router (us.zoom.proguard), not served: puts a module's group
// loaders, keyed by group name, into the map it is given.
package us.zoom.proguard;

import java.util.Map;

public interface RouteModuleLoader {
    void loadInto(Map<String, RouteGroupHolder<RouteGroupLoader>> routerRootMap);
}
