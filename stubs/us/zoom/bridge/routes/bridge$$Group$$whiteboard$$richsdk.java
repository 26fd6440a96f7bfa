// Stand-in for the Zoom SDK route group loader of group "whiteboard" (the build-generated class
// that bridge$$Module$$richsdk names), not served.
package us.zoom.bridge.routes;

import com.belrozo.videobox.webwb.module.MeetingWebWbServiceImpl;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Registers the whiteboard group by route path. bridge$$Services$$richsdk gives the same path
 * and group for each class, so a path change must be made in both files.
 */
public class bridge$$Group$$whiteboard$$richsdk implements RouteGroupLoader {
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/whiteboard/MeeintWebWbService", RouteMeta.create(ZmRouterType.PROVIDER, MeetingWebWbServiceImpl.class, "/whiteboard/MeeintWebWbService", "whiteboard"));
    }
}
