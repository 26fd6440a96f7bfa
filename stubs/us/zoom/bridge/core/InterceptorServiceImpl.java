// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.InterceptorService), not served: only named as the target
// of route /bridgeCore/service/interceptorServiceImpl (group bridgeCore); nothing of it is used.
package us.zoom.bridge.core;

public class InterceptorServiceImpl {
}
