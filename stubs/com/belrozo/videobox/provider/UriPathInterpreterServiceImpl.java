// Stand-in for a Zoom SDK service provider
// (us.zoom.bridge.core.interfaces.service.IUriPathInterpreterService), not served: only named as
// the target of route /bridgeCore/service/uriPathInterpreterService (group bridgeCore); nothing of
// it is used.
package com.belrozo.videobox.provider;

public class UriPathInterpreterServiceImpl {
}
