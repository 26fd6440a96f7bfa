// Stand-in for a Zoom SDK service provider (us.zoom.module.api.plist.IZmPListService), not served:
// only named as the target of route /plist/PListService (group PLIST); nothing of it is used.
package us.zoom.plist.newplist;

public class ZmNewPListServiceImpl {
}
