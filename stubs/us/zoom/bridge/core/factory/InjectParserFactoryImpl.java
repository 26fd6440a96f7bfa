// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IInjectParserFactory), not served: only named as the
// target of route /bridgeCore/service/injectParserFactory (group bridgeCore); nothing of it is
// used.
package us.zoom.bridge.core.factory;

public class InjectParserFactoryImpl {
}
