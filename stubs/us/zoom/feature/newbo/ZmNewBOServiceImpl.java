// Stand-in for a Zoom SDK service provider (us.zoom.module.api.bo.IZmNewBOService), not served:
// only named as the target of route /NewBO/NewBOService (group BO); nothing of it is used.
package us.zoom.feature.newbo;

public class ZmNewBOServiceImpl {
}
