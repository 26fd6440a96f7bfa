/*
 * Registers five provider routes for the exportApi group, keyed by path. The module loader
 * attaches this loader to its "exportApi" holder, and the services loader indexes the same five
 * classes by interface name under these exact paths and group.
 */
package us.zoom.bridge.routes;

import com.belrozo.videobox.provider.ExportablePageReplaceServiceImpl;
import com.belrozo.videobox.provider.GetUiRouterParamProvider;
import com.belrozo.videobox.provider.UiNavigationServiceImpl;
import com.belrozo.videobox.provider.UiPageTabStatusProvider;
import com.belrozo.videobox.provider.UiRouterServiceImpl;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Group loader for "exportApi". It keeps no state, so repeated calls write identical entries.
 */
public class bridge$$Group$$exportApi$$richsdk implements RouteGroupLoader {
    /**
     * The last path segment does not always follow the class name. For example,
     * "/exportApi/service/uiRouterExecutor" maps to UiNavigationServiceImpl and
     * "uiRouterTranslator" maps to ExportablePageReplaceServiceImpl, so look a path up here before
     * assuming which class serves it.
     */
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/exportApi/service/uiPageDisplayStatus", RouteMeta.create(ZmRouterType.PROVIDER, UiPageTabStatusProvider.class, "/exportApi/service/uiPageDisplayStatus", "exportApi"));
        routerNodeMap.put("/exportApi/service/uiRouter", RouteMeta.create(ZmRouterType.PROVIDER, UiRouterServiceImpl.class, "/exportApi/service/uiRouter", "exportApi"));
        routerNodeMap.put("/exportApi/service/uiRouterExecutor", RouteMeta.create(ZmRouterType.PROVIDER, UiNavigationServiceImpl.class, "/exportApi/service/uiRouterExecutor", "exportApi"));
        routerNodeMap.put("/exportApi/service/uiRouterParam", RouteMeta.create(ZmRouterType.PROVIDER, GetUiRouterParamProvider.class, "/exportApi/service/uiRouterParam", "exportApi"));
        routerNodeMap.put("/exportApi/service/uiRouterTranslator", RouteMeta.create(ZmRouterType.PROVIDER, ExportablePageReplaceServiceImpl.class, "/exportApi/service/uiRouterTranslator", "exportApi"));
    }
}
