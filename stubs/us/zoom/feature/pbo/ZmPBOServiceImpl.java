// Stand-in for a Zoom SDK service provider (us.zoom.module.api.pbo.IZmPBOService), not served: only
// named as the target of route /pbo/PboService (group pbo); nothing of it is used.
package us.zoom.feature.pbo;

public class ZmPBOServiceImpl {
}
