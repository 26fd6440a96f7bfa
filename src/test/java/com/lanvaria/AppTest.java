/*
 * Gives each test its own Backend on a free port, points FitcoApp at it, and provides helpers that
 * drive the app as a user would. The app's requests run as AsyncTasks on worker threads, and their
 * results are posted back to the main looper. For that reason every helper that expects a result
 * goes through waitFor, which idles the main looper and polls a condition for up to ten seconds. A
 * test typically calls launch, then logIn, and then works on the MainActivity it returns;
 * goOffline and finishTasks control the network between steps.
 */
package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.Layouts.Activitys.splash;
import com.lanvaria.WebServices.FitcoApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the job tests: a backend stand-in of its own, the app started from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String EMAIL = "ana.torres@correo.test", PASSWORD = "clave123";
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash. The chosen port is read
        // back to build the base URL.
        backend = Backend.start(0);
        // This must happen before any activity is built, because the app reads FitcoApp.preUrl
        // each time it builds a request.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        // A real device always has an ANDROID_ID (sent when registering for push); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4068");
    }

    @After
    public void stopBackend() {
        // Lets the test's requests finish here, so that none ends in the next test.
        finishTasks();
        backend.stop();
    }

    /** The device loses its connection: each request the app makes from here on fails to connect. */
    public static void goOffline() throws IOException {
        // Binding port 0 reserves a free port. Closing it at the end of the try leaves nothing
        // listening there, so later connections are refused rather than left waiting.
        try (ServerSocket closed = new ServerSocket(0)) {
            FitcoApp.setPreUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Lets the requests under way finish (AsyncTasks, and those their results start). */
    public static void finishTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits twice: results handled on the main looper during the first wait may start new
        // tasks, and the second wait lets those finish. A chain longer than two steps is not
        // waited for.
        for (int i = 0; i < 2; i++) waitFor("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on their own threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second limit is measured on the wall clock and checked after each pass, so a
        // condition that becomes true at the last moment still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every message already queued on the main looper, such as onPostExecute
            // callbacks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The short pause gives worker threads time to progress between passes.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The next activity the app started, as Android would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Intents for other activities seen
        // while waiting are therefore consumed and dropped.
        waitFor("start of " + type.getSimpleName(), () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
        // The activity is built from the captured intent, so it receives the same extras the app
        // put on it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Starts the launcher activity; the splash runs on to the next screen. */
    public static <T extends Activity> T launch(Class<T> expected) {
        // The splash controller is not kept; only the activity the splash goes on to start is
        // returned.
        Robolectric.buildActivity(splash.class).setup();
        return next(expected);
    }

    /** Logs the seeded member in from the login screen and picks the first account (establishment). */
    public static MainActivity logIn(Activity login) {
        return logIn(login, 0);
    }

    /** Logs the seeded member in and picks account row {@code row} (0: establishment 1 ... 3: establishment 4). */
    public static MainActivity logIn(Activity login, int row) {
        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        login.findViewById(R.id.startN).performClick();
        // The account list appears in a dialog only after the login request returns, so this waits
        // for it.
        RecyclerView accounts = dialogView(R.id.recyclerVwListBranchOffice);
        tapItem(accounts, row, R.id.cardVwCellItemVisita);
        return next(MainActivity.class);
    }

    public static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** A view of the latest dialog, once it is shown. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V dialogView(int id) {
        // The condition requires the latest dialog to exist, to be showing, and to contain the
        // view; an older dialog that lacks the view keeps the wait going.
        waitFor("dialog with view " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return (V) ShadowDialog.getLatestDialog().findViewById(id);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view {@code id} of row {@code position} once the list has that many rows. */
    public static View tapItem(RecyclerView list, int position, int id) {
        waitFor("row " + position, () -> {
            // Each poll measures and lays out the list at 1080x4000 so that view holders get
            // created. A row must fit within that height to get a holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > position
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 means the whole row is tapped.
        View target = id == 0 ? row : row.findViewById(id);
        assertNotNull(target);
        target.performClick();
        return row;
    }

    /**
     * Checks that each row of a list reads the same on a reused row: first all rows on one tall screen, then on a
     * screen one row high scrolled down the list, where the rows that leave are bound again to those that come in (as
     * on any long list; no row is kept aside here, so from the third row on each is bound on the row two above it).
     */
    public static void assertRowsReadTheSameWhenReused(RecyclerView list) {
        List<String> fresh = new ArrayList<>(), reused = new ArrayList<>();
        int rows = list.getAdapter().getItemCount();
        // The tall first pass binds every row, provided they fit in 20000 px, giving the reference
        // texts.
        layOut(list, 20000);
        for (int i = 0; i < rows; i++) fresh.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        // With no side cache, and with the same adapter set again to drop the existing holders,
        // every row in the next pass is bound again on a holder that has already shown another
        // row.
        list.setItemViewCacheSize(0);
        list.setAdapter(list.getAdapter());
        for (int i = 0; i < rows; i++) {
            list.scrollToPosition(i);
            // A height of 1 px shows one row at a time, so each scroll step rebinds a holder that
            // has just left the screen.
            layOut(list, 1);
            reused.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        // The lists are compared in order. A row that keeps text from an earlier binding, for
        // example a view left visible or unset, makes them differ.
        assertEquals(fresh, reused);
    }

    private static void layOut(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All visible texts under a view, one string (for checking what a screen shows). */
    public static String texts(View v) {
        // A null, INVISIBLE or GONE view adds nothing, and neither do any of its children.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        // Any subclass of TextView, such as EditText or Button, counts. Each text is followed by
        // '\n', and views are visited depth-first in child order, so a title and its lesson read
        // as "Yoga\nYoga para empezar\n".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
