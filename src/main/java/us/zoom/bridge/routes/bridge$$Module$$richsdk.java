/*
 * Fills a root map that is keyed by group name, one block per group for twenty-one groups, with a
 * group loader held in a RouteGroupHolder. When a group key already exists, the new loader is
 * added to that holder. Otherwise a holder seeded with the loader is stored, so several modules
 * can contribute to one group without replacing each other. This method only constructs and
 * attaches loaders and never calls load on them itself, so no RouteMeta entries are written here.
 */
package us.zoom.bridge.routes;

import java.util.Map;

import us.zoom.proguard.RouteGroupHolder;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteModuleLoader;

/**
 * Module-level loader with no fields. Calling loadInto again on the same map passes a fresh loader
 * to addLoader for every one of the twenty-one groups rather than replacing anything.
 */
public class bridge$$Module$$richsdk implements RouteModuleLoader {
    /**
     * The blocks do not depend on each other. Their order only decides the order in which holders
     * are created, or in which loaders are added to them.
     */
    @Override
    public void loadInto(Map<String, RouteGroupHolder<RouteGroupLoader>> routerRootMap) {
        // Checking containsKey before get keeps a holder another module stored under "PLIST" and
        // appends this loader to it. A plain put would replace that holder and drop its earlier
        // loaders. This assumes a present key never maps to null, since get would then return null
        // and the addLoader call would throw NullPointerException.
        if (routerRootMap.containsKey("PLIST")){
            routerRootMap.get("PLIST").addLoader(new bridge$$Group$$PLIST$$richsdk());
        } else {
            // A new holder starts with this single loader passed through its constructor.
            routerRootMap.put("PLIST", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$PLIST$$richsdk()));
        }

        if (routerRootMap.containsKey("ui_common")){
            routerRootMap.get("ui_common").addLoader(new bridge$$Group$$ui_common$$richsdk());
        } else {
            routerRootMap.put("ui_common", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$ui_common$$richsdk()));
        }

        if (routerRootMap.containsKey("exportApi")){
            routerRootMap.get("exportApi").addLoader(new bridge$$Group$$exportApi$$richsdk());
        } else {
            routerRootMap.put("exportApi", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$exportApi$$richsdk()));
        }

        if (routerRootMap.containsKey("polling")){
            routerRootMap.get("polling").addLoader(new bridge$$Group$$polling$$richsdk());
        } else {
            routerRootMap.put("polling", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$polling$$richsdk()));
        }

        if (routerRootMap.containsKey("whiteboard")){
            routerRootMap.get("whiteboard").addLoader(new bridge$$Group$$whiteboard$$richsdk());
        } else {
            routerRootMap.put("whiteboard", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$whiteboard$$richsdk()));
        }

        if (routerRootMap.containsKey("BO")){
            routerRootMap.get("BO").addLoader(new bridge$$Group$$BO$$richsdk());
        } else {
            routerRootMap.put("BO", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$BO$$richsdk()));
        }

        if (routerRootMap.containsKey("premeeting")){
            routerRootMap.get("premeeting").addLoader(new bridge$$Group$$premeeting$$richsdk());
        } else {
            routerRootMap.put("premeeting", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$premeeting$$richsdk()));
        }

        // Attaches the videobox loader, whose fourteen entries all name "videobox" as their group,
        // matching this key.
        if (routerRootMap.containsKey("videobox")){
            routerRootMap.get("videobox").addLoader(new bridge$$Group$$videobox$$richsdk());
        } else {
            routerRootMap.put("videobox", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$videobox$$richsdk()));
        }

        if (routerRootMap.containsKey("QA")){
            routerRootMap.get("QA").addLoader(new bridge$$Group$$QA$$richsdk());
        } else {
            routerRootMap.put("QA", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$QA$$richsdk()));
        }

        if (routerRootMap.containsKey("schedule")){
            routerRootMap.get("schedule").addLoader(new bridge$$Group$$schedule$$richsdk());
        } else {
            routerRootMap.put("schedule", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$schedule$$richsdk()));
        }

        // "zsignin" and "sigin" are distinct keys with distinct loaders. The services loader files
        // its subscription-qualify provider under the first and its sign-in service under the
        // second.
        if (routerRootMap.containsKey("zsignin")){
            routerRootMap.get("zsignin").addLoader(new bridge$$Group$$zsignin$$richsdk());
        } else {
            routerRootMap.put("zsignin", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$zsignin$$richsdk()));
        }

        if (routerRootMap.containsKey("sigin")){
            routerRootMap.get("sigin").addLoader(new bridge$$Group$$sigin$$richsdk());
        } else {
            routerRootMap.put("sigin", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$sigin$$richsdk()));
        }

        // The key keeps its hyphen while the loader class uses an underscore, because a Java
        // identifier cannot contain a hyphen. The key string is what matches the group
        // "zclips-viewer" that the services loader gives its viewer entry.
        if (routerRootMap.containsKey("zclips-viewer")){
            routerRootMap.get("zclips-viewer").addLoader(new bridge$$Group$$zclips_viewer$$richsdk());
        } else {
            routerRootMap.put("zclips-viewer", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$zclips_viewer$$richsdk()));
        }

        if (routerRootMap.containsKey("videoeffects")){
            routerRootMap.get("videoeffects").addLoader(new bridge$$Group$$videoeffects$$richsdk());
        } else {
            routerRootMap.put("videoeffects", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$videoeffects$$richsdk()));
        }

        if (routerRootMap.containsKey("share")){
            routerRootMap.get("share").addLoader(new bridge$$Group$$share$$richsdk());
        } else {
            routerRootMap.put("share", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$share$$richsdk()));
        }

        // Attaches the bridgeCore loader, whose eight provider paths all begin with
        // "/bridgeCore/service/".
        if (routerRootMap.containsKey("bridgeCore")){
            routerRootMap.get("bridgeCore").addLoader(new bridge$$Group$$bridgeCore$$richsdk());
        } else {
            routerRootMap.put("bridgeCore", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$bridgeCore$$richsdk()));
        }

        // "bridge" is a separate key from "bridgeCore". The services loader places its fragment
        // navigation provider in "bridge".
        if (routerRootMap.containsKey("bridge")){
            routerRootMap.get("bridge").addLoader(new bridge$$Group$$bridge$$richsdk());
        } else {
            routerRootMap.put("bridge", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$bridge$$richsdk()));
        }

        if (routerRootMap.containsKey("pbo")){
            routerRootMap.get("pbo").addLoader(new bridge$$Group$$pbo$$richsdk());
        } else {
            routerRootMap.put("pbo", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$pbo$$richsdk()));
        }

        if (routerRootMap.containsKey("zclips")){
            routerRootMap.get("zclips").addLoader(new bridge$$Group$$zclips$$richsdk());
        } else {
            routerRootMap.put("zclips", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$zclips$$richsdk()));
        }

        // This "zmsg" group is separate from the two "/zmsg/" chat providers, which the videobox
        // loader files under group "videobox".
        if (routerRootMap.containsKey("zmsg")){
            routerRootMap.get("zmsg").addLoader(new bridge$$Group$$zmsg$$richsdk());
        } else {
            routerRootMap.put("zmsg", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$zmsg$$richsdk()));
        }

        // Last block, so "zapp" is the last holder created or extended. The services loader's two
        // zapp providers name this group.
        if (routerRootMap.containsKey("zapp")){
            routerRootMap.get("zapp").addLoader(new bridge$$Group$$zapp$$richsdk());
        } else {
            routerRootMap.put("zapp", new RouteGroupHolder<RouteGroupLoader>(new bridge$$Group$$zapp$$richsdk()));
        }
    }
}
