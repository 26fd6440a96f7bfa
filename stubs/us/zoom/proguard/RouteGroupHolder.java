// Stand-in for the Zoom SDK's internal router (us.zoom.proguard), not served: the loaders that feed one
// route group, in the order they were added.
package us.zoom.proguard;

import java.util.ArrayList;
import java.util.List;

public class RouteGroupHolder<T> {
    private final List<T> loaders = new ArrayList<>();

    public RouteGroupHolder(T loader) {
        loaders.add(loader);
    }

    public void addLoader(T loader) {
        loaders.add(loader);
    }

    public List<T> getLoaders() {
        return loaders;
    }
}
