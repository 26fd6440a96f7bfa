// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IZmExecutorService), not served: only named as the target
// of route /bridgeCore/service/executorService (group bridgeCore); nothing of it is used.
package com.belrozo.videobox.provider;

public class RouterExecutorServiceProvider {
}
