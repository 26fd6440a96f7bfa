// Stand-in for a Zoom SDK service provider (us.zoom.module.api.qa.IZmQAService), not served: only
// named as the target of route /QA/QAService (group QA); nothing of it is used.
package us.zoom.feature.qa;

public class ZmQAServiceImpl {
}
