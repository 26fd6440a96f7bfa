/*
 * Builds a second index of the same providers, keyed by the fully qualified name of each service
 * interface written as a string. Each value is a PROVIDER RouteMeta holding the implementation
 * class, a route path and a group name. The paths and groups repeat those written by the group
 * loaders, such as bridgeCore, exportApi and videobox, so one implementation can be reached either
 * by path through its group holder or by interface name through this map. Unlike the module
 * loader, this writes all forty-three entries flat into one map with no per-group holders. Every
 * entry is of type PROVIDER; activities and fragments appear only in the group loaders.
 */
package us.zoom.bridge.routes;

import com.belrozo.videobox.ZmContactsServiceImpl;
import com.belrozo.videobox.ZmMainServiceImpl;
import com.belrozo.videobox.ZmPollingServiceImpl;
import com.belrozo.videobox.ZmQAServiceForOldImpl;
import com.belrozo.videobox.ZmVideoBoxServiceImpl;
import com.belrozo.videobox.conference.service.SwitchSceneHostImpl;
import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;
import com.belrozo.videobox.provider.ActivityNavigationProvider;
import com.belrozo.videobox.provider.ExportablePageReplaceServiceImpl;
import com.belrozo.videobox.provider.GetUiRouterParamProvider;
import com.belrozo.videobox.provider.NavigationExecutorForMobile;
import com.belrozo.videobox.provider.NavigationExecutorForTablet;
import com.belrozo.videobox.provider.RouterExecutorServiceProvider;
import com.belrozo.videobox.provider.RouterLoggerProvider;
import com.belrozo.videobox.provider.SimpleActivityCategaryProvider;
import com.belrozo.videobox.provider.SubscriptionQualifyProvider;
import com.belrozo.videobox.provider.UiNavigationServiceImpl;
import com.belrozo.videobox.provider.UiPageTabStatusProvider;
import com.belrozo.videobox.provider.UiRouterServiceImpl;
import com.belrozo.videobox.provider.UriPathInterpreterServiceImpl;
import com.belrozo.videobox.share.ZmShareServiceImpl;
import com.belrozo.videobox.webwb.module.MeetingWebWbServiceImpl;

import java.util.Map;

import us.zoom.bridge.core.InterceptorServiceImpl;
import us.zoom.bridge.core.factory.InjectParserFactoryImpl;
import us.zoom.bridge.core.factory.ServiceFactoryImpl;
import us.zoom.feature.bo.ZmBOServiceImpl;
import us.zoom.feature.newbo.ZmNewBOServiceImpl;
import us.zoom.feature.pbo.ZmPBOServiceImpl;
import us.zoom.feature.qa.ZmQAServiceImpl;
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl;
import us.zoom.model.ZmRouterType;
import us.zoom.module.api.uri.PathMapperServiceImpl;
import us.zoom.plist.newplist.ZmNewPListServiceImpl;
import us.zoom.premeeting.ZmPreMeetingServiceImpl;
import us.zoom.proguard.RouteMeta;
import us.zoom.proguard.RouteServiceLoader;
import us.zoom.schedule.ZmScheduleServiceImpl;
import us.zoom.signin.ZmSignInServiceImpl;
import us.zoom.zapp.ZmPTZappServiceImpl;
import us.zoom.zapp.ZmZappConfServiceImpl;
import us.zoom.zclips.data.ZClipsServiceImpl;
import us.zoom.zclips.viewer.data.ZClipsViewerServiceImpl;
import us.zoom.zimmsg.module.ZmIMChatServiceImpl;
import us.zoom.zmeetingmsg.ZmMeetChatServiceImpl;
import us.zoom.zmsg.provider.FragmentDefaultNavigationProvider;
import us.zoom.zmsg.provider.SimpleActivityNavProvider;

/**
 * Service loader with no fields. Repeated calls write the same forty-three entries again.
 */
public class bridge$$Services$$richsdk implements RouteServiceLoader {
    /**
     * Keys are string literals, not class literals, so the compiler does not check them against
     * the interfaces, and a renamed or moved interface leaves its key unchanged. All forty-three
     * keys differ, so no entry overwrites another within one call. Map.put still replaces any
     * value an earlier writer stored under the same interface name.
     */
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        // The group string "PLIST" matches the module loader's key including case, while the path
        // prefix "/plist/" is lowercase. Group and path are independent arguments.
        routerNodeMap.put("us.zoom.module.api.plist.IZmPListService", RouteMeta.create(ZmRouterType.PROVIDER, ZmNewPListServiceImpl.class, "/plist/PListService", "PLIST"));
        // Both ui_common entries are keyed by interfaces from the videobox service package but are
        // filed under group "ui_common", whose key the module loader also creates.
        routerNodeMap.put("com.belrozo.videobox.service.ISimpleActivityNavService", RouteMeta.create(ZmRouterType.PROVIDER, SimpleActivityNavProvider.class, "/ui_common/service/simpleActivityNavigation", "ui_common"));
        routerNodeMap.put("com.belrozo.videobox.service.ISimpleActivityCategeryService", RouteMeta.create(ZmRouterType.PROVIDER, SimpleActivityCategaryProvider.class, "/ui_common/service/simpleActivtiyCategory", "ui_common"));
        // The five exportApi entries repeat exactly the classes and paths the exportApi group
        // loader writes. For example, IUiNavigationService resolves to UiNavigationServiceImpl at
        // "/exportApi/service/uiRouterExecutor", the same meta reachable by that path.
        routerNodeMap.put("us.zoom.module.api.navigation.IUiPageTabStatusService", RouteMeta.create(ZmRouterType.PROVIDER, UiPageTabStatusProvider.class, "/exportApi/service/uiPageDisplayStatus", "exportApi"));
        routerNodeMap.put("us.zoom.module.api.navigation.IUiRouterService", RouteMeta.create(ZmRouterType.PROVIDER, UiRouterServiceImpl.class, "/exportApi/service/uiRouter", "exportApi"));
        routerNodeMap.put("us.zoom.module.api.navigation.IUiNavigationService", RouteMeta.create(ZmRouterType.PROVIDER, UiNavigationServiceImpl.class, "/exportApi/service/uiRouterExecutor", "exportApi"));
        routerNodeMap.put("us.zoom.module.api.navigation.IGetUiRouterParamService", RouteMeta.create(ZmRouterType.PROVIDER, GetUiRouterParamProvider.class, "/exportApi/service/uiRouterParam", "exportApi"));
        routerNodeMap.put("us.zoom.module.api.navigation.IExportablePageReplaceService", RouteMeta.create(ZmRouterType.PROVIDER, ExportablePageReplaceServiceImpl.class, "/exportApi/service/uiRouterTranslator", "exportApi"));
        routerNodeMap.put("us.zoom.module.api.polling.IZmPollingService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPollingServiceImpl.class, "/polling/PollingService", "polling"));
        // Filed under group "whiteboard", which matches the module loader key that holds the
        // whiteboard group loader.
        routerNodeMap.put("us.zoom.module.api.webwb.IMeetingWebWbService", RouteMeta.create(ZmRouterType.PROVIDER, MeetingWebWbServiceImpl.class, "/whiteboard/MeeintWebWbService", "whiteboard"));
        // Both BO interfaces name group "BO", although the second path starts with "/NewBO/".
        // Group membership here is fixed by the fourth argument, not by the path prefix.
        routerNodeMap.put("us.zoom.module.api.bo.IZmBOService", RouteMeta.create(ZmRouterType.PROVIDER, ZmBOServiceImpl.class, "/BO/BOService", "BO"));
        routerNodeMap.put("us.zoom.module.api.bo.IZmNewBOService", RouteMeta.create(ZmRouterType.PROVIDER, ZmNewBOServiceImpl.class, "/NewBO/NewBOService", "BO"));
        // Premeeting, schedule and sign-in all use paths under "/business/", yet each names a
        // different group ("premeeting", "schedule", "sigin"). A shared path prefix does not mean
        // a shared group.
        routerNodeMap.put("us.zoom.module.api.premeeting.IZmPreMeetingService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPreMeetingServiceImpl.class, "/business/ZmPreMeetingServiceImpl", "premeeting"));
        // These seven entries mirror the seven providers of the videobox group loader, with the
        // same class, path and group. The two files describe the same meta only while both are
        // edited together.
        routerNodeMap.put("us.zoom.module.api.meeting.IZmMeetingService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMeetingServiceImpl.class, "/meeting/MeetingService", "videobox"));
        routerNodeMap.put("us.zoom.module.api.meeting.ISwitchSceneHost", RouteMeta.create(ZmRouterType.PROVIDER, SwitchSceneHostImpl.class, "/meeting/SwitchSceneHost", "videobox"));
        routerNodeMap.put("us.zoom.module.api.contacts.IContactsService", RouteMeta.create(ZmRouterType.PROVIDER, ZmContactsServiceImpl.class, "/videbox/IContactsService", "videobox"));
        routerNodeMap.put("us.zoom.module.api.IMainService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMainServiceImpl.class, "/videbox/IMainService", "videobox"));
        routerNodeMap.put("us.zoom.module.api.videobox.IZmVideoBoxService", RouteMeta.create(ZmRouterType.PROVIDER, ZmVideoBoxServiceImpl.class, "/videobox/VideoBoxService", "videobox"));
        // The two chat interfaces come from a chat API package and use "/zmsg/" paths, but they
        // belong to group "videobox", as in the videobox group loader.
        routerNodeMap.put("us.zoom.module.api.chat.IIMChatService", RouteMeta.create(ZmRouterType.PROVIDER, ZmIMChatServiceImpl.class, "/zmsg/IIMChatService", "videobox"));
        routerNodeMap.put("us.zoom.module.api.chat.IMeetingChatService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMeetChatServiceImpl.class, "/zmsg/IMeetingChatService", "videobox"));
        // Two QA interfaces map to two separate implementation classes, both in group "QA" with
        // distinct paths, so a lookup by either name gets its own class.
        routerNodeMap.put("us.zoom.module.api.qa.IZmQAService", RouteMeta.create(ZmRouterType.PROVIDER, ZmQAServiceImpl.class, "/QA/QAService", "QA"));
        routerNodeMap.put("us.zoom.module.api.qa.IZmQAServiceForOld", RouteMeta.create(ZmRouterType.PROVIDER, ZmQAServiceForOldImpl.class, "/QA/QAServiceForOld", "QA"));
        routerNodeMap.put("us.zoom.module.api.schedule.IZmScheduleService", RouteMeta.create(ZmRouterType.PROVIDER, ZmScheduleServiceImpl.class, "/business/ZmScheduleServiceImpl", "schedule"));
        // Both sign interfaces sit in one package but are split across groups: subscription
        // qualify goes to "zsignin" and the sign service to "sigin", two keys the module loader
        // creates separately.
        routerNodeMap.put("us.zoom.module.api.sign.ISubscriptionQualifyService", RouteMeta.create(ZmRouterType.PROVIDER, SubscriptionQualifyProvider.class, "/zsignin/service/subscriptionQuaily", "zsignin"));
        routerNodeMap.put("us.zoom.module.api.sign.IZmSignService", RouteMeta.create(ZmRouterType.PROVIDER, ZmSignInServiceImpl.class, "/business/ZmSignInServiceImpl", "sigin"));
        // The hyphenated group "zclips-viewer" is the same string the module loader uses as its
        // key for the viewer group loader.
        routerNodeMap.put("us.zoom.module.api.zclipsviewer.IZClipsViewerService", RouteMeta.create(ZmRouterType.PROVIDER, ZClipsViewerServiceImpl.class, "/zclips-viewer/ZClipsViewerService", "zclips-viewer"));
        routerNodeMap.put("us.zoom.module.api.videoeffects.IZmVideoEffectsService", RouteMeta.create(ZmRouterType.PROVIDER, ZmVideoEffectsServiceImpl.class, "/videoeffects/VideoeffectsService", "videoeffects"));
        routerNodeMap.put("us.zoom.module.api.share.IZmShareService", RouteMeta.create(ZmRouterType.PROVIDER, ZmShareServiceImpl.class, "/share/ZmShareService", "share"));
        // These eight entries mirror the bridgeCore group loader path for path. ILogger is the
        // only key of the eight taken from the interfaces package itself, while the other seven
        // come from its service subpackage.
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IActivityNavigateService", RouteMeta.create(ZmRouterType.PROVIDER, ActivityNavigationProvider.class, "/bridgeCore/service/activityNavigation", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IZmExecutorService", RouteMeta.create(ZmRouterType.PROVIDER, RouterExecutorServiceProvider.class, "/bridgeCore/service/executorService", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IInjectParserFactory", RouteMeta.create(ZmRouterType.PROVIDER, InjectParserFactoryImpl.class, "/bridgeCore/service/injectParserFactory", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.InterceptorService", RouteMeta.create(ZmRouterType.PROVIDER, InterceptorServiceImpl.class, "/bridgeCore/service/interceptorServiceImpl", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.ILogger", RouteMeta.create(ZmRouterType.PROVIDER, RouterLoggerProvider.class, "/bridgeCore/service/loggerService", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IPathMapperService", RouteMeta.create(ZmRouterType.PROVIDER, PathMapperServiceImpl.class, "/bridgeCore/service/pathMapperService", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IServiceFactory", RouteMeta.create(ZmRouterType.PROVIDER, ServiceFactoryImpl.class, "/bridgeCore/service/serviceFatory", "bridgeCore"));
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IUriPathInterpreterService", RouteMeta.create(ZmRouterType.PROVIDER, UriPathInterpreterServiceImpl.class, "/bridgeCore/service/uriPathInterpreterService", "bridgeCore"));
        // Filed under group "bridge", not "bridgeCore", although its interface sits in the same
        // service package as the bridgeCore entries above.
        routerNodeMap.put("us.zoom.bridge.core.interfaces.service.IFragmentTrojanNavigationService", RouteMeta.create(ZmRouterType.PROVIDER, FragmentDefaultNavigationProvider.class, "/bridge/service/fragmentDefaultShow", "bridge"));
        routerNodeMap.put("us.zoom.module.api.pbo.IZmPBOService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPBOServiceImpl.class, "/pbo/PboService", "pbo"));
        routerNodeMap.put("us.zoom.module.api.zclips.IZClipsService", RouteMeta.create(ZmRouterType.PROVIDER, ZClipsServiceImpl.class, "/zclips/ZClipsService", "zclips"));
        // Mobile and tablet executors are separate interfaces with separate keys, so this loader
        // registers both and never chooses between them. Both name group "zmsg".
        routerNodeMap.put("us.zoom.zmsg.provider.mobile.INavigationExecutorForMobile", RouteMeta.create(ZmRouterType.PROVIDER, NavigationExecutorForMobile.class, "/zmsg/service/navigationExecutorForMobile", "zmsg"));
        routerNodeMap.put("us.zoom.zmsg.provider.tablet.INavigationExecutorForTablet", RouteMeta.create(ZmRouterType.PROVIDER, NavigationExecutorForTablet.class, "/zmsg/service/navigationExecutorForTablet", "zmsg"));
        // The two zapp providers share group "zapp" but have distinct paths and keys, so each
        // interface name resolves to its own implementation.
        routerNodeMap.put("us.zoom.module.api.zapp.IZmPTZappService", RouteMeta.create(ZmRouterType.PROVIDER, ZmPTZappServiceImpl.class, "/zapp/PTZappService", "zapp"));
        routerNodeMap.put("us.zoom.module.api.zapp.IZmZappConfService", RouteMeta.create(ZmRouterType.PROVIDER, ZmZappConfServiceImpl.class, "/zapp/ZappService", "zapp"));
    }
}
