/*
 * Registers fourteen routes under the videobox group: seven providers, three activities and four
 * fragments, each keyed by its path. The ZmRouterType passed to RouteMeta.create is the only thing
 * that tells a service entry from a screen entry. The services loader repeats only the seven
 * providers, under interface names with the same paths and group, and the module loader attaches
 * this loader to its "videobox" holder.
 */
package us.zoom.bridge.routes;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.ZmContactsServiceImpl;
import com.belrozo.videobox.ZmMainServiceImpl;
import com.belrozo.videobox.ZmVideoBoxServiceImpl;
import com.belrozo.videobox.billing.SubscriptionActivity;
import com.belrozo.videobox.conference.service.SwitchSceneHostImpl;
import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;
import com.belrozo.videobox.fragment.IMAddrBookListFragment;
import com.belrozo.videobox.fragment.ProfileFragment;

import java.util.Map;

import us.zoom.model.ZmRouterType;
import us.zoom.proguard.MoreTabFragment;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;
import us.zoom.proguard.WhiteboardFragment;
import us.zoom.zimmsg.module.ZmIMChatServiceImpl;
import us.zoom.zmeetingmsg.ZmMeetChatServiceImpl;

/**
 * Group loader for "videobox". It has no fields, so each call writes the same fourteen entries.
 */
public class bridge$$Group$$videobox$$richsdk implements RouteGroupLoader {
    /**
     * Every entry carries the group string "videobox" even though the first path segments vary
     * ("/meeting", "/videbox", "/videobox", "/zmsg"). Membership therefore comes from the fourth
     * argument, not from the path prefix.
     */
    @Override
    public void load(Map<String, RouteMeta> routerNodeMap) {
        routerNodeMap.put("/meeting/MeetingService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMeetingServiceImpl.class, "/meeting/MeetingService", "videobox"));
        routerNodeMap.put("/meeting/SwitchSceneHost", RouteMeta.create(ZmRouterType.PROVIDER, SwitchSceneHostImpl.class, "/meeting/SwitchSceneHost", "videobox"));
        // This entry and the next use the prefix "/videbox/", while others use "/videobox/". Keys
        // match by exact string, so each entry must be requested with its own prefix.
        routerNodeMap.put("/videbox/IContactsService", RouteMeta.create(ZmRouterType.PROVIDER, ZmContactsServiceImpl.class, "/videbox/IContactsService", "videobox"));
        routerNodeMap.put("/videbox/IMainService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMainServiceImpl.class, "/videbox/IMainService", "videobox"));
        routerNodeMap.put("/videobox/VideoBoxService", RouteMeta.create(ZmRouterType.PROVIDER, ZmVideoBoxServiceImpl.class, "/videobox/VideoBoxService", "videobox"));
        // The next three entries are of type ACTIVITY and register activity classes rather than
        // services. No interface-name entry in the services loader points at them.
        routerNodeMap.put("/videobox/activity/mmChatInIM", RouteMeta.create(ZmRouterType.ACTIVITY, IMActivity.class, "/videobox/activity/mmChatInIM", "videobox"));
        routerNodeMap.put("/videobox/activity/simpleMeeting", RouteMeta.create(ZmRouterType.ACTIVITY, SimpleInMeetingActivity.class, "/videobox/activity/simpleMeeting", "videobox"));
        routerNodeMap.put("/videobox/activity/subscriptionplan", RouteMeta.create(ZmRouterType.ACTIVITY, SubscriptionActivity.class, "/videobox/activity/subscriptionplan", "videobox"));
        // The four FRAGMENT entries register fragment classes under "/videobox/fragment/" paths.
        // Like the activities, they are reachable only by path.
        routerNodeMap.put("/videobox/fragment/contacts", RouteMeta.create(ZmRouterType.FRAGMENT, IMAddrBookListFragment.class, "/videobox/fragment/contacts", "videobox"));
        routerNodeMap.put("/videobox/fragment/myprofile", RouteMeta.create(ZmRouterType.FRAGMENT, ProfileFragment.class, "/videobox/fragment/myprofile", "videobox"));
        routerNodeMap.put("/videobox/fragment/tabMoretab", RouteMeta.create(ZmRouterType.FRAGMENT, MoreTabFragment.class, "/videobox/fragment/tabMoretab", "videobox"));
        routerNodeMap.put("/videobox/fragment/whiteboard", RouteMeta.create(ZmRouterType.FRAGMENT, WhiteboardFragment.class, "/videobox/fragment/whiteboard", "videobox"));
        // These two chat providers use "/zmsg/" paths but group "videobox", and the services
        // loader gives them the same group. The module loader's separate "zmsg" group holds other
        // entries.
        routerNodeMap.put("/zmsg/IIMChatService", RouteMeta.create(ZmRouterType.PROVIDER, ZmIMChatServiceImpl.class, "/zmsg/IIMChatService", "videobox"));
        routerNodeMap.put("/zmsg/IMeetingChatService", RouteMeta.create(ZmRouterType.PROVIDER, ZmMeetChatServiceImpl.class, "/zmsg/IMeetingChatService", "videobox"));
    }
}
