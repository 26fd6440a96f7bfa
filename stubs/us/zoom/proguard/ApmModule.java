// Stand-in for the Zoom SDK's internal app-monitoring modules (us.zoom.proguard), not served: a module
// that hooks into an Application.
package us.zoom.proguard;

import android.app.Application;

public interface ApmModule {
    void register(Application app);

    void unregister(Application app);

    String getName();

    int getVersion();
}
