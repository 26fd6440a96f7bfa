// Stand-in for a Zoom SDK service provider (us.zoom.module.api.zclips.IZClipsService), not served:
// only named as the target of route /zclips/ZClipsService (group zclips); nothing of it is used.
package us.zoom.zclips.data;

/**
 * Empty and implementing no interface, unlike the real provider, which implements IZClipsService.
 */
public class ZClipsServiceImpl {
}
