// Stand-in for the Zoom SDK's internal router (us.zoom.proguard), not served: one route, i.e. the
// kind and class of its target, its path and its group.
package us.zoom.proguard;

import us.zoom.model.ZmRouterType;

public class RouteMeta {
    private final ZmRouterType type;
    private final Class<?> destination;
    private final String path;
    private final String group;

    private RouteMeta(ZmRouterType type, Class<?> destination, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    public static RouteMeta create(ZmRouterType type, Class<?> destination, String path, String group) {
        return new RouteMeta(type, destination, path, group);
    }

    public ZmRouterType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
