// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IServiceFactory), not served: only named as the target of
// route /bridgeCore/service/serviceFatory (group bridgeCore); nothing of it is used.
package us.zoom.bridge.core.factory;

public class ServiceFactoryImpl {
}
