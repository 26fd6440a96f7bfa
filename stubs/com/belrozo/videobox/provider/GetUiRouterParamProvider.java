// Stand-in for a Zoom SDK service provider
// (us.zoom.module.api.navigation.IGetUiRouterParamService), not served: only named as the target of
// route /exportApi/service/uiRouterParam (group exportApi); nothing of it is used.
package com.belrozo.videobox.provider;

public class GetUiRouterParamProvider {
}
