/*
 * Registers eight provider routes for the bridgeCore group into a caller-supplied map, each keyed
 * by its route path. The module loader attaches this loader to its "bridgeCore" holder. The
 * services loader indexes the same eight classes again by interface name, reusing these paths and
 * this group string, so the two indices agree only while both are edited together.
 */
package us.zoom.bridge.routes;

import com.belrozo.videobox.provider.ActivityNavigationProvider;
import com.belrozo.videobox.provider.RouterExecutorServiceProvider;
import com.belrozo.videobox.provider.RouterLoggerProvider;
import com.belrozo.videobox.provider.UriPathInterpreterServiceImpl;

import java.util.Map;

import us.zoom.bridge.core.InterceptorServiceImpl;
import us.zoom.bridge.core.factory.InjectParserFactoryImpl;
import us.zoom.bridge.core.factory.ServiceFactoryImpl;
import us.zoom.model.ZmRouterType;
import us.zoom.module.api.uri.PathMapperServiceImpl;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;

/**
 * Group loader for "bridgeCore". It holds no fields, so every instance writes the same eight
 * entries.
 */
public class bridge$$Group$$bridgeCore$$richsdk implements RouteGroupLoader {
    /**
     * Each put uses one string as both the map key and the RouteMeta path, so an entry found by
     * path reports that same path. Map.put replaces any value already stored under an equal key,
     * so calling this after another writer of the same path overwrites that writer's entry.
     */
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        // Every entry here is of type PROVIDER. That marks it as a service, as opposed to the
        // ACTIVITY and FRAGMENT targets that the videobox group also registers.
        routerNodeMap.put("/bridgeCore/service/activityNavigation", RouteMeta.create(ZmRouterType.PROVIDER, ActivityNavigationProvider.class, "/bridgeCore/service/activityNavigation", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/executorService", RouteMeta.create(ZmRouterType.PROVIDER, RouterExecutorServiceProvider.class, "/bridgeCore/service/executorService", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/injectParserFactory", RouteMeta.create(ZmRouterType.PROVIDER, InjectParserFactoryImpl.class, "/bridgeCore/service/injectParserFactory", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/interceptorServiceImpl", RouteMeta.create(ZmRouterType.PROVIDER, InterceptorServiceImpl.class, "/bridgeCore/service/interceptorServiceImpl", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/loggerService", RouteMeta.create(ZmRouterType.PROVIDER, RouterLoggerProvider.class, "/bridgeCore/service/loggerService", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/pathMapperService", RouteMeta.create(ZmRouterType.PROVIDER, PathMapperServiceImpl.class, "/bridgeCore/service/pathMapperService", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/serviceFatory", RouteMeta.create(ZmRouterType.PROVIDER, ServiceFactoryImpl.class, "/bridgeCore/service/serviceFatory", "bridgeCore"));
        routerNodeMap.put("/bridgeCore/service/uriPathInterpreterService", RouteMeta.create(ZmRouterType.PROVIDER, UriPathInterpreterServiceImpl.class, "/bridgeCore/service/uriPathInterpreterService", "bridgeCore"));
    }
}
