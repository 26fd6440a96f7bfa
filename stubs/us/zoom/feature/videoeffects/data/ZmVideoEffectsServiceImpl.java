// Stand-in for a Zoom SDK service provider
// (us.zoom.module.api.videoeffects.IZmVideoEffectsService), not served: only named as the target of
// route /videoeffects/VideoeffectsService (group videoeffects); nothing of it is used.
package us.zoom.feature.videoeffects.data;

public class ZmVideoEffectsServiceImpl {
}
