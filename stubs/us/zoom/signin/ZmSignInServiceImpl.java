// Stand-in for a Zoom SDK service provider (us.zoom.module.api.sign.IZmSignService), not served:
// only named as the target of route /business/ZmSignInServiceImpl (group sigin); nothing of it is
// used.
package us.zoom.signin;

public class ZmSignInServiceImpl {
}
