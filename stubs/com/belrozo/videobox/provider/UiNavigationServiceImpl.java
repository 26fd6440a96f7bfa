// Stand-in for a Zoom SDK service provider (us.zoom.module.api.navigation.IUiNavigationService),
// not served: only named as the target of route /exportApi/service/uiRouterExecutor (group
// exportApi); nothing of it is used.
package com.belrozo.videobox.provider;

public class UiNavigationServiceImpl {
}
