// Stand-in for the Zoom SDK's internal router (us.zoom.model), not served: the kinds of route target.
package us.zoom.model;

public enum ZmRouterType {
    PROVIDER,
    ACTIVITY,
    FRAGMENT
}
