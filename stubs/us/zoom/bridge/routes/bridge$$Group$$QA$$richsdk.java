// Stand-in for the Zoom SDK route group loader of group "QA" (the build-generated class that
// bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.ZmQAServiceForOldImpl;

import java.util.Map;

import us.zoom.feature.qa.ZmQAServiceImpl;
import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the QA group by route path. bridge$$Services$$richsdk gives the same path and group
 * for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$QA$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/QA/QAService", RouteMeta.create(ZmRouterType.PROVIDER, ZmQAServiceImpl.class, "/QA/QAService", "QA"));
        routerNodeMap.put("/QA/QAServiceForOld", RouteMeta.create(ZmRouterType.PROVIDER, ZmQAServiceForOldImpl.class, "/QA/QAServiceForOld", "QA"));
    }
}
