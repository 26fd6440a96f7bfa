package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.foreground.SystemForegroundService;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.tip.AnnoPenTip;
import com.belrozo.annotate.tip.AnnoShapeTip;
import com.belrozo.annotate.tip.AnnoWbColorTip;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.billing.SubscriptionActivity;
import com.google.zxing.client.android.ScanQRCodeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.apm.ZMActivityLifecycleMonitor;
import us.zoom.bridge.routes.bridge$$Module$$richsdk;
import us.zoom.bridge.routes.bridge$$Services$$richsdk;
import us.zoom.proguard.LifecycleCallback;
import us.zoom.proguard.RouteGroupHolder;
import us.zoom.proguard.RouteGroupLoader;
import us.zoom.proguard.RouteMeta;
import us.zoom.videomeetings.R;

/** Jobs G: the vendored pieces' public calls. */
@RunWith(RobolectricTestRunner.class)
public class VendoredTest {
    private final AnnoDataMgr anno = ZmAnnotationMgr.getInstance().getAnnoDataMgr();

    @After
    public void resetAnnotation() {
        anno.setCurToolType(AnnoToolType.ANNO_TOOL_TYPE_NONE);
        anno.setCurToolColor(AnnoUtil.getAnnoSession().getColorByIndex(0));
    }

    @Test
    public void routeLoadersFillTheirMapsAndEveryServiceIsInItsGroup() {
        Map<String, RouteGroupHolder<RouteGroupLoader>> root = new HashMap<>();
        new bridge$$Module$$richsdk().loadInto(root);
        assertEquals(21, root.size());
        new bridge$$Module$$richsdk().loadInto(root);
        Map<String, Map<String, RouteMeta>> groups = new HashMap<>();
        for (Map.Entry<String, RouteGroupHolder<RouteGroupLoader>> e : root.entrySet()) {
            assertEquals(2, e.getValue().getLoaders().size());
            Map<String, RouteMeta> nodes = new HashMap<>();
            e.getValue().getLoaders().get(0).load(nodes);
            assertFalse(e.getKey(), nodes.isEmpty());
            for (RouteMeta m : nodes.values()) assertEquals(e.getKey(), m.getGroup());
            groups.put(e.getKey(), nodes);
        }
        assertSame(SubscriptionActivity.class, groups.get("videobox").get("/videobox/activity/subscriptionplan").getDestination());
        Map<String, RouteMeta> services = new HashMap<>();
        new bridge$$Services$$richsdk().load(services);
        assertEquals(43, services.size());
        for (RouteMeta s : services.values()) {
            RouteMeta node = groups.get(s.getGroup()).get(s.getPath());
            assertSame(s.getPath(), s.getDestination(), node.getDestination());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(int anchorId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View anchor = new View(activity);
        anchor.setId(anchorId);
        activity.setContentView(anchor);
        return activity;
    }

    private static View tap(FragmentManager fm, String tag, int id) {
        idle();
        View button = fm.findFragmentByTag(tag).requireView().findViewById(id);
        button.performClick();
        idle();
        return button;
    }

    @Test
    public void penTipReportsTheShownAndTappedToolAndDismisses() {
        FragmentManager fm = host(7).getSupportFragmentManager();
        AnnoPenTip.show(fm, 7, AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
        idle();
        AnnoPenTip.show(fm, 7, AnnoToolType.ANNO_TOOL_TYPE_PEN);
        idle();
        assertTrue(AnnoPenTip.isShown(fm));
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER, anno.getCurToolType());
        assertTrue(fm.findFragmentByTag(AnnoPenTip.class.getName()).requireView().findViewById(R.id.btnHighlight).isSelected());
        assertTrue(tap(fm, AnnoPenTip.class.getName(), R.id.btnPen).isSelected());
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_PEN, anno.getCurToolType());
        assertFalse(AnnoPenTip.isShown(fm));
        assertFalse(AnnoPenTip.dismiss(fm));
    }

    @Test
    public void shapeTipReportsTappedShapeAndWhiteboardTipMarksCurrentOne() {
        FragmentManager fm = host(7).getSupportFragmentManager();
        AnnoShapeTip.show(fm, 7, AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE);
        idle();
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE, anno.getCurToolType());
        tap(fm, AnnoShapeTip.class.getName(), R.id.btnOval);
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE, anno.getCurToolType());
        assertFalse(AnnoShapeTip.isShown(fm));

        AnnoShapeTip.show(fm, 0, AnnoToolType.ANNO_TOOL_TYPE_PEN, true);
        idle();
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE, anno.getCurToolType());
        assertTrue(fm.findFragmentByTag(AnnoShapeTip.class.getName()).requireView().findViewById(R.id.btnOval).isSelected());
        assertTrue(AnnoShapeTip.dismiss(fm));
        idle();
        assertFalse(AnnoShapeTip.isShown(fm));
    }

    @Test
    public void colorTipMarksCurrentColourSetsTappedOneAndDismisses() {
        FragmentManager fm = host(7).getSupportFragmentManager();
        AnnoWbColorTip.show(fm, 7);
        idle();
        View tip = fm.findFragmentByTag("AnnoWbColorTip").requireView();
        assertTrue(tip.findViewById(R.id.id_wb_black_color_tip).isSelected());
        tap(fm, "AnnoWbColorTip", R.id.id_wb_green_color_tip);
        assertEquals(AnnoUtil.getAnnoSession().getColorByIndex(3), anno.getCurToolColor());
        assertFalse(tip.findViewById(R.id.id_wb_black_color_tip).isSelected());
        assertFalse(AnnoWbColorTip.isShown(fm));
    }

    @Test
    public void lifecycleMonitorPassesActivityEventsToItsCallbacks() {
        List<String> events = new ArrayList<>();
        LifecycleCallback callback = new LifecycleCallback() {
            public void onActivityCreated(Activity a, Bundle b, boolean first) { events.add("create " + first); }
            public void onActivityStarted(Activity a, boolean first) { events.add("start " + first); }
            public void onActivityBackgrounded(Activity a) { }
            public void onActivityResumed(Activity a, boolean first) { events.add("resume " + first); }
            public void onActivityPaused(Activity a, boolean first) { events.add("pause " + first); }
            public void onActivityStopped(Activity a, boolean first) { events.add("stop " + first); }
            public void onAllActivitiesStopped() { events.add("all stopped"); }
            public void onActivityDestroyed(Activity a) { events.add("destroy"); }
        };
        Application app = RuntimeEnvironment.getApplication();
        ZMActivityLifecycleMonitor.INSTANCE.register(app);
        ZMActivityLifecycleMonitor.INSTANCE.addCallback(callback);
        ZMActivityLifecycleMonitor.INSTANCE.addCallback(callback);
        try {
            ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
            c.pause().stop().restart().stop().destroy();
        } finally {
            ZMActivityLifecycleMonitor.INSTANCE.removeCallback(callback);
            ZMActivityLifecycleMonitor.INSTANCE.unregister(app);
        }
        assertEquals(List.of("create true", "start true", "resume true", "pause true", "stop true", "all stopped",
                "start false", "stop false", "all stopped", "destroy"), events);
    }

    public static class Caller extends Fragment {
        int request;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            request = requestCode;
        }
    }

    @Test
    public void scanQrCodeOpensInSimpleActivityWithItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Caller caller = new Caller();
        activity.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        ScanQRCodeFragment.show(caller, ScanQRCodeFragment.REQUEST_CAMERA_FOR_SCAN_QR);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SimpleActivity simple = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        Fragment scan = simple.getSupportFragmentManager().findFragmentByTag(ScanQRCodeFragment.class.getName());
        assertTrue(scan instanceof ScanQRCodeFragment);
        assertEquals(simple.getString(R.string.zm_qr_scan_code_289199), scan.requireArguments().getString(ScanQRCodeFragment.ARG_TITLE_TEXT));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(ScanQRCodeFragment.REQUEST_CAMERA_FOR_SCAN_QR, caller.request);
    }

    @Test
    public void traceOutlinesCallThePlatformMembersTheyWrap() {
        Uri uri = Uri.parse("content://media/fotos");
        JobInfo.TriggerContentUri trigger = Trace$$ExternalSyntheticApiModelOutline0.m(uri, 1);
        assertEquals(uri, trigger.getUri());
        assertEquals(1, trigger.getFlags());
        assertEquals(42, Trace$$ExternalSyntheticApiModelOutline0.m("com.lanvaria", 41, 42).getUid());
        View view = new View(RuntimeEnvironment.getApplication());
        Map<Region, View> targets = new HashMap<>();
        targets.put(new Region(0, 0, 10, 10), view);
        assertEquals(1, Trace$$ExternalSyntheticApiModelOutline0.m(targets).getRegionCount());
        EditorInfo info = new EditorInfo();
        String[] types = {"image/png"};
        Trace$$ExternalSyntheticApiModelOutline0.m(info, types);
        assertSame(types, info.contentMimeTypes);

        ReflectionHelpers.setStaticField(View.class, "sDebugViewAttributes", true);
        try {
            ViewPager2 pager = new ViewPager2(RuntimeEnvironment.getApplication());
            int[] styleable = {android.R.attr.orientation};
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build();
            TypedArray a = pager.getContext().obtainStyledAttributes(attrs, styleable);
            Trace$$ExternalSyntheticApiModelOutline0.m(pager, pager.getContext(), styleable, attrs, a, 0, 0);
            assertTrue(pager.getAttributeSourceResourceMap().containsKey(android.R.attr.orientation));
        } finally {
            ReflectionHelpers.setStaticField(View.class, "sDebugViewAttributes", false);
        }

        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).get();
        Notification notification = new Notification();
        Trace$$ExternalSyntheticApiModelOutline0.m(service, 5, notification, 0);
        assertEquals(5, shadowOf(service).getLastForegroundNotificationId());
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
    }
}
