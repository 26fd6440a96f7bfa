// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IPathMapperService), not served: only named as the target
// of route /bridgeCore/service/pathMapperService (group bridgeCore); nothing of it is used.
package us.zoom.module.api.uri;

public class PathMapperServiceImpl {
}
