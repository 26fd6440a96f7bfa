// Stand-in for a Zoom SDK service provider (us.zoom.module.api.bo.IZmBOService), not served: only
// named as the target of route /BO/BOService (group BO); nothing of it is used.
package us.zoom.feature.bo;

public class ZmBOServiceImpl {
}
