// Stand-in for a Zoom SDK service provider (us.zoom.module.api.zclipsviewer.IZClipsViewerService),
// not served: only named as the target of route /zclips-viewer/ZClipsViewerService (group zclips-
// viewer); nothing of it is used.
package us.zoom.zclips.viewer.data;

/**
 * Empty and implementing no interface, unlike the real provider, which implements
 * IZClipsViewerService.
 */
public class ZClipsViewerServiceImpl {
}
