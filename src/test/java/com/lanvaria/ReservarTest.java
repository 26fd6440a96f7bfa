/*
 * Drives the app's booking screens end to end under Robolectric: each test logs in, works inside
 * the main activity's fragment tagged "1", taps rows and buttons, and checks dialogs, toasts and
 * the backend's JSON collections. The helpers build on one another. list and inDialog return
 * suppliers so that every wait looks the RecyclerView up again, and row lays a list out before
 * scanning it. shows and tapRow wait on row, and confirm then result accept a confirmation and
 * read and close the outcome dialog. main must be set, by start or by hand, before principal, day
 * or attendances run.
 */
package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.Items.ItemFilters;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.WebServices.FitcoApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/** J14-J30: the Reservar module (lessons, seats, waiting lists, live lessons, services, attendances). */
public class ReservarTest extends AppTest {
    /**
     * Matches the dd/MM/yyyy text that attendance rows and the recurrent end-date field show,
     * whereas day and db compare against ISO LocalDate.toString values.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Tomorrow in the row format, computed once when the class loads; it is the day that day(1)
     * bookings land on and the recurrent dialog's default end date.
     */
    private static final String DAY = LocalDate.now().plusDays(1).format(DMY);

    /**
     * The activity every lookup goes through; start assigns it, and the recreate test sets it
     * itself.
     */
    private MainActivity main;

    /**
     * Keeps the logged-in activity in main so that later helpers can find its views.
     */
    private MainActivity start() {
        return main = logIn(launch(ActivityLogin.class));
    }

    /** A view of the Reservar module (the other modules sit hidden in the same activity). */
    private <V extends View> V principal(int id) {
        // Only the fragment tagged "1" is searched, so ids repeated in the hidden modules are not
        // matched; requireView throws if that fragment has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(id);
    }

    /**
     * Returns a supplier rather than the view, so each poll re-reads the current RecyclerView
     * after rebinding or recreation.
     */
    private Supplier<RecyclerView> list(int id) {
        return () -> principal(id);
    }

    private static Supplier<RecyclerView> inDialog(int id) {
        // Yields null while no dialog holds the id, which row treats as "not ready yet"; showing
        // is called twice, once to check and once to fetch.
        return () -> showing(id) == null ? null : showing(id).findViewById(id);
    }

    /** The latest showing dialog that holds one of the views. */
    private static Dialog showing(int... ids) {
        // Scans newest first, so when an older dialog with the same view is still up (the filter
        // under its results), the top one wins; dismissed dialogs are skipped through isShowing,
        // and no match gives null.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            for (int id : ids) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    private static Dialog dialog(int id) {
        // The label passed to waitFor names the id that never appeared; once found, the dialog is
        // looked up again and returned.
        waitFor("dialog with " + id, () -> showing(id) != null);
        return showing(id);
    }

    private static void waitToast(String text) {
        // Compares against the latest toast, so a step expecting a toast that may already have
        // been shown resets ShadowToast first, as offline does.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** A step taken with no connection ends in the server error, not in "nothing found", a success or a crash. */
    private static void offline(Runnable step) {
        // Reset before the step so that a server-error toast left from an earlier step cannot
        // satisfy the wait.
        ShadowToast.reset();
        step.run();
        waitToast("error de servidor");
        // finishTasks comes after the toast, so the step's remaining work is drained before the
        // next step starts.
        finishTasks();
    }

    /** Picks the spinner's entry once it is loaded. */
    private static void select(Spinner spinner, String name) {
        // Waits for both the adapter and the named entry, because the spinner fills later and
        // position gives -1 until then, which setSelection must not get.
        waitFor(name, () -> spinner.getAdapter() != null && position(spinner, name) >= 0);
        spinner.setSelection(position(spinner, name));
    }

    private static int position(Spinner spinner, String name) {
        // Linear search by ItemFilters name; the first match wins on duplicates, and any adapter
        // item that is not an ItemFilters fails the cast.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (((ItemFilters) spinner.getAdapter().getItem(i)).getName().equals(name)) return i;
        return -1;
    }

    /** The first row showing {@code text}, once the list shows it. */
    private static View shows(Supplier<RecyclerView> list, String text) {
        // The one-element array lets the lambda keep the row it found, so the row returned is the
        // one seen when the wait ended, with no second lookup.
        View[] row = new View[1];
        waitFor("row " + text, () -> (row[0] = row(list.get(), text)) != null);
        return row[0];
    }

    private static View tapRow(Supplier<RecyclerView> list, String text, int id) {
        // Clicks the given child (the card) rather than the row itself, and returns the row so
        // callers can read its text after the click.
        View row = shows(list, text);
        row.findViewById(id).performClick();
        return row;
    }

    private static View row(RecyclerView rv, String text) {
        // A detached list or one with no adapter is not on screen yet; null keeps waitFor trying.
        if (rv == null || !rv.isAttachedToWindow() || rv.getAdapter() == null) return null;
        // Measuring and laying out at 1080 by 6000 px makes the list bind children, so rows beyond
        // a phone-sized height exist to be scanned; only rows fitting in 6000 px are searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        // Substring match on all of a row's text, so "07:00" also matches "07:00:00", and the
        // first matching child wins.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    private static void waitGone(Supplier<RecyclerView> list, String text) {
        // Requires a list with an adapter before absence counts, so a list not yet shown is not
        // mistaken for a removed row.
        waitFor(text + " gone", () -> list.get() != null && list.get().getAdapter() != null && row(list.get(), text) == null);
    }

    /** Accepts the latest confirmation and returns its message. */
    private static String confirm() {
        // Only the latest alert is considered, and it must still be showing, so an earlier
        // dismissed confirmation cannot be accepted twice.
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, since the positive button dismisses the alert.
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The text of the result dialog (success or error), which is then closed. */
    private static String result() {
        Dialog[] d = new Dialog[1];
        // Success and error use different layouts, with textViewInfoDialogRequest or
        // textViewInfoDialogRequestBad, and showing accepts either id.
        waitFor("result", () -> (d[0] = showing(R.id.textViewInfoDialogRequest, R.id.textViewInfoDialogRequestBad)) != null);
        // ok picks both the text id and the matching close button. Closing the dialog means a
        // later result call does not find it again, since showing skips dialogs no longer showing.
        boolean ok = d[0].findViewById(R.id.textViewInfoDialogRequest) != null;
        String text = ((TextView) d[0].findViewById(ok ? R.id.textViewInfoDialogRequest : R.id.textViewInfoDialogRequestBad)).getText().toString();
        d[0].findViewById(ok ? R.id.textViewCloseDialogRequest : R.id.textViewCloseDialogRequestBad).performClick();
        return text;
    }

    /** Taps the day {@code offset} days from today on a date strip. */
    private static void pickDay(View picker, int offset) {
        ((ViewGroup) ((ViewGroup) ((ViewGroup) picker).getChildAt(1)).getChildAt(0)).getChildAt(offset).performClick();
    }

    /** Picks a day on the lessons' date strip and waits for that day's lessons. */
    private void day(int offset) {
        // pickDay taps the child at the offset index, so offset 0 is today and 1 is tomorrow on
        // the strip.
        pickDay(principal(R.id.datePicker), offset);
        // ISO form, e.g. "2024-05-03" style, to compare with each lesson's getDate.
        String date = LocalDate.now().plusDays(offset).toString();
        // Waits until the first lesson carries the picked date, so the previous day's still-bound
        // list cannot satisfy it; a day with no lessons never satisfies it, so offset must land on
        // a day that has some.
        waitFor("lessons of " + date, () -> list(R.id.RVLessons).get() != null
                && list(R.id.RVLessons).get().getAdapter() instanceof CellItemsLessons cells
                && !cells.listLessons.isEmpty() && cells.listLessons.get(0).getDate().equals(date));
    }

    /**
     * Selects the second tab of myTabReservas, then clicks the given button (btnProximas or
     * btnPasadas) to load upcoming or past attendances.
     */
    private void attendances(int button) {
        ((TabLayout) principal(R.id.myTabReservas)).getTabAt(1).select();
        principal(button).performClick();
    }

    /**
     * Reads the backend's collection directly, keeping objects whose key, read as a string, equals
     * value; a numeric id 1 therefore matches "1", and objects without the key are skipped. The
     * objects are the backend's own, so addProperty on them changes what the app is served later,
     * as several tests do.
     */
    private List<JsonObject> db(String coll, String key, String value) {
        return StreamSupport.stream(backend.db().getAsJsonArray(coll).spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(o -> o.has(key) && o.get(key).getAsString().equals(value)).collect(Collectors.toList());
    }

    @Test
    public void browseLessonsByDayTypeAndHourThenShowMyQr() throws Exception {
        // Today's list must show both the live lesson and the full cinema lesson before any filter
        // is touched.
        start();
        shows(list(R.id.RVLessons), "Yoga en vivo");
        String today = texts(list(R.id.RVLessons).get());
        // A row's texts are joined with newlines, so the booked-over-capacity count sits just
        // above the button label, as in "0/10" then "RESERVAR".
        assertTrue(today, today.contains("Yoga en vivo") && today.contains("Aforo: 20") && today.contains("0/10\nRESERVAR"));
        assertTrue(today, today.contains("Spinning Cine") && today.contains("1/1\nLISTA DE ESPERA"));
        // Unticking live lessons hides "Yoga en vivo" but keeps "Funcional"; the second click
        // restores the list before the regular-lessons box is tried.
        principal(R.id.chkLiveLessons).performClick();
        waitGone(list(R.id.RVLessons), "Yoga en vivo");
        assertTrue(row(list(R.id.RVLessons).get(), "Funcional") != null);
        principal(R.id.chkLiveLessons).performClick();
        // Only live lessons: the first row, bound before to a lesson with no name, shows this one's name.
        principal(R.id.chkRegularLessons).performClick();
        shows(list(R.id.RVLessons), "Yoga en vivo");
        principal(R.id.chkRegularLessons).performClick();

        // Lesson "12:00" runs on Monday, Wednesday and Friday only.
        int offset = 1;
        while (!List.of(1, 3, 5).contains(LocalDate.now().plusDays(offset).getDayOfWeek().getValue())) offset++;
        // offset stops on the first Monday, Wednesday or Friday after today (getDayOfWeek values
        // 1, 3, 5). From a Saturday, offset 1 is Sunday (7), so offset ends at 2, a Monday.
        day(offset);
        shows(list(R.id.RVLessons), "12:00:00");
        // The default hour range shown for a picked day is 00:00 to 23:00.
        assertTrue(((TextView) principal(R.id.textViewdateHourSelected)).getText().toString().endsWith(" de 00:00 a 23:00"));

        // The hour range: dragging the lower thumb to 19 h keeps the lessons from 19:00 on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bar is laid out 1000 px wide. r, 10 dp in pixels, is the thumb inset: the press at x
        // = r grabs the lower thumb at 0 h, and the release at r + 19/23 of the inner track moves
        // it to 19 h. At density 1 that is 10 + 19 × 980 / 23, about 819.6 px.
        View bar = principal(R.id.rangeSeekbar1);
        bar.layout(0, 0, 1000, 60);
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        // Both events share one timestamp; only their x positions differ.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r + 19 * (1000 - 2 * r) / 23, 30, 0));
        // With the range at 19 h the noon lesson drops while the 20:00 one stays.
        waitGone(list(R.id.RVLessons), "12:00:00");
        assertTrue(row(list(R.id.RVLessons).get(), "20:00:00") != null);
        assertTrue(((TextView) principal(R.id.textViewdateHourSelected)).getText().toString().endsWith(" de 19:00 a 23:00"));

        // J30: the QR code carries the member's account id.
        principal(R.id.imageViewPrincipalQR).performClick();
        // The QR is read from the drawable of imageQR in the dialog that the click opened.
        Bitmap qr = ((BitmapDrawable) ((ImageView) showing(R.id.imageQR).findViewById(R.id.imageQR)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel row by row, the layout that RGBLuminanceSource
        // takes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing's QRCodeReader decodes the binarized bitmap, and the text must be the same "101"
        // that db queries use as userId.
        assertEquals("101", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
    }

    @Test
    public void offlineTheLessonsTheirDialogsAndAttendancesShowAServerError() throws Exception {
        start();
        // Booked online first so that an upcoming "Clase Live" exists whose detail dialog can be
        // opened before the connection drops.
        tapRow(list(R.id.RVLessons), "Yoga en vivo", R.id.cardVwCellItemClases);
        confirm();
        result();
        attendances(R.id.btnProximas);
        tapRow(list(R.id.RVReservesProx), "Clase Live", R.id.cardVwCellItemAssistence);
        // The detail dialog is kept open across goOffline so that its join button is tapped with
        // no connection.
        Dialog detail = dialog(R.id.btnGoToLiveLesson);
        goOffline();
        offline(() -> detail.findViewById(R.id.btnGoToLiveLesson).performClick());
        offline(() -> attendances(R.id.btnProximas));
        offline(() -> attendances(R.id.btnPasadas));
        offline(() -> tapRow(list(R.id.RVLessons), "Spinning Cine", R.id.cardVwCellItemClases));
        // After the failed load the cinema dialog still opens, but its seat table has no rows.
        assertEquals(0, ((TableLayout) dialog(R.id.modoCine).findViewById(R.id.modoCine)).getChildCount());
        // Picking another day with no connection must also end in the server error toast.
        offline(() -> pickDay(principal(R.id.datePicker), 1));
    }

    @Test
    public void bookedLessonShowsInUpcomingAttendancesAndCancellingFreesThePlace() {
        // Membership id 1's end is saved, then set to yesterday so that booking is refused for
        // lack of an active membership; it is restored before the second attempt.
        JsonObject membership = db("memberships", "id", "1").get(0);
        String end = membership.get("end").getAsString();
        membership.addProperty("end", LocalDate.now().minusDays(1).toString());
        start();
        // The first booking attempt is made on tomorrow's 07:00 lesson.
        day(1);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        assertEquals("¿Está seguro que desea reservar esta clase?", confirm());
        assertEquals("No cuentas con una membresía activa para esta disciplina", result());

        membership.addProperty("end", end);
        day(1);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        confirm();
        assertEquals("Tu reserva se realizó satisfactoriamente", result());
        // Picking the day again reloads the list, which then counts the booking and labels the
        // lesson "RESERVADA".
        day(1);
        shows(list(R.id.RVLessons), "1/10\nRESERVADA");

        attendances(R.id.btnProximas);
        // Upcoming rows show the date in DAY's format, which identifies tomorrow's booking.
        tapRow(list(R.id.RVReservesProx), DAY, R.id.cardVwCellItemAssistence);
        // Reset before cancelling so that the "nothing upcoming" toast awaited below comes from
        // this cancellation.
        ShadowToast.reset();
        dialog(R.id.btnCancelReserve).findViewById(R.id.btnCancelReserve).performClick();
        assertEquals("¿Está seguro de cancelar esta reserva?", confirm());
        assertEquals("Se canceló tu reserva!", result());
        waitToast("No se encontraron asistencias próximas");
        // User 101 starts with two reserves in the backend, so two remaining means the cancelled
        // booking is gone.
        assertEquals(2, db("reserves", "userId", "101").size());

        day(1);
        shows(list(R.id.RVLessons), "0/10\nRESERVAR");
    }

    /** With no connection a lesson, a live lesson and a service slot each show the error, and nothing is booked. */
    @Test
    public void offlineBookingsShowTheErrorAndBookNothing() throws Exception {
        start();
        for (String lesson : new String[]{"07:00:00", "Yoga en vivo"}) {
            // Each pass points FitcoApp at the local backend again before day(1) loads the
            // lessons; goOffline only follows once the list is shown, so only the booking meets no
            // connection.
            FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
            day(1);
            goOffline();
            ShadowToast.reset();
            tapRow(list(R.id.RVLessons), lesson, R.id.cardVwCellItemClases);
            confirm();
            // showedToast checks every toast since the reset, not only the latest.
            waitFor("error", () -> ShadowToast.showedToast("error de servidor"));
        }

        // Reconnected so that the services list and the slot dialog load before going offline.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        principal(R.id.btnServicios).performClick();
        tapRow(list(R.id.RVServices), "Nutrición", R.id.cardVwCellItemClases);
        shows(inDialog(R.id.RVServicesInfo), "11:00:00");
        goOffline();
        ShadowToast.reset();
        tapRow(inDialog(R.id.RVServicesInfo), "11:00:00", R.id.cardVwCellItemReservesInfo);
        confirm();
        waitFor("error", () -> ShadowToast.showedToast("error de servidor"));
        finishTasks();
        // getShownDialogs also keeps dialogs that were closed, so no success dialog may have
        // appeared at any point.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("satisfactoriamente")));
        // Still the two starting reserves: none of the three offline bookings reached the backend.
        assertEquals(2, db("reserves", "userId", "101").size());
    }

    /** With no connection, cancelling a booking, a waiting-list place and a live booking each show the error and keep them. */
    @Test
    public void offlineCancellationsShowTheErrorAndKeepTheBookings() throws Exception {
        // Online setup: a booking on tomorrow's 07:00 lesson, a waiting-list place on the full
        // lesson, and a live-lesson booking, all before going offline.
        start();
        day(1);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        confirm();
        result();
        day(1);
        tapRow(list(R.id.RVLessons), "1/1\nLISTA DE ESPERA", R.id.cardVwCellItemClases);
        confirm();
        result();
        tapRow(list(R.id.RVLessons), "Yoga en vivo", R.id.cardVwCellItemClases);
        confirm();
        result();
        attendances(R.id.btnProximas);
        shows(list(R.id.RVReservesProx), "Clase Live");
        goOffline();
        // Each upcoming row is found by its own text: the 07:00 booking, the waiting-list place
        // and the live booking.
        for (String row : new String[]{"07:00", "Lista de Espera", "Clase Live"}) {
            ShadowToast.reset();
            tapRow(list(R.id.RVReservesProx), row, R.id.cardVwCellItemAssistence);
            dialog(R.id.btnCancelReserve).findViewById(R.id.btnCancelReserve).performClick();
            confirm();
            waitToast("error de servidor");
            // The detail dialog is closed by hand after the error, so the next row's dialog is the
            // only one holding the cancel button.
            showing(R.id.btnCancelReserve).dismiss();
        }
        finishTasks();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("Se canceló")));
        // Four is the two starting reserves plus the 07:00 and live bookings; the waiting-list
        // place lives in "waiting", which keeps its one entry.
        assertEquals(4, db("reserves", "userId", "101").size());
        assertEquals(1, backend.db().getAsJsonArray("waiting").size());
    }

    @Test
    public void chooseASeatInTheCinemaRoomAndBookIt() {
        start();
        tapRow(list(R.id.RVLessons), "Spinning Cine", R.id.cardVwCellItemClases);
        // The cinema lesson opens a seat-map dialog instead of the plain confirmation.
        Dialog cinema = dialog(R.id.modoCine);
        TableLayout room = cinema.findViewById(R.id.modoCine);
        // Three table rows means the room's layout has loaded.
        waitFor("room layout", () -> room.getChildCount() == 3);
        // Seats carry "x,y" tags; an occupied seat is disabled and shows its own number.
        TextView taken = room.findViewWithTag("2,1");
        assertFalse(taken.isEnabled());
        assertEquals("3", taken.getText().toString());
        assertEquals("D", ((TextView) room.findViewWithTag("1,0")).getText().toString());
        // Booking with no seat picked only shows the "Debes seleccionar un lugar" toast and opens
        // no confirmation.
        cinema.findViewById(R.id.buttonReservarLesson).performClick();
        assertEquals("Debes seleccionar un lugar", toast());

        room.findViewWithTag("0,1").performClick();
        cinema.findViewById(R.id.buttonReservarLesson).performClick();
        assertEquals("¿Está seguro que desea reservar este lugar?", confirm());
        assertEquals("Tu reserva se realizó satisfactoriamente", result());
        // lessonId 2 is the cinema lesson; position is printed as a raw JsonElement, so it must be
        // stored as a number to read 1. Tag "0,1" ends up as x 0 and y 1.
        JsonObject seat = db("reserves", "userId", "101").stream().filter(x -> x.get("lessonId").getAsInt() == 2).findFirst().get();
        assertEquals("1 0 1", seat.get("position") + " " + seat.get("x").getAsString() + " " + seat.get("y").getAsString());
        // The room's count rises from one taken seat to two of eight.
        shows(list(R.id.RVLessons), "2/8\nRESERVADA");
    }

    @Test
    public void recurrentReservationBooksTheLessonOnItsNextDays() {
        // With statusModeCine set to "N" on establishment 1, the cinema lesson is missing from the
        // day's list, as the next check asserts.
        db("establishments", "id", "1").get(0).addProperty("statusModeCine", "N");
        start();
        day(1);
        assertTrue(row(list(R.id.RVLessons).get(), "Spinning Cine") == null);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        // With cinema mode off, booking a lesson first asks for a method; picking recurrent opens
        // the sessions dialog.
        Dialog method = dialog(R.id.rdbRecurrentReserve);
        method.findViewById(R.id.rdbRecurrentReserve).performClick();
        method.findViewById(R.id.btnChosenReserveMethod).performClick();
        Dialog recurrent = dialog(R.id.edtSessions);
        EditText end = recurrent.findViewById(R.id.edtEndDate);
        // The end date starts at the lesson's own day, tomorrow.
        assertEquals(DAY, end.getText().toString());
        type(end, LocalDate.now().plusDays(7).format(DMY));
        type(recurrent.findViewById(R.id.edtSessions), "3");
        recurrent.findViewById(R.id.btnReserve).performClick();
        assertEquals("Tu reserva recurrente se realizó satisfactoriamente", result());
        // The two starting reserves plus one per requested session.
        assertEquals(2 + 3, db("reserves", "userId", "101").size());
    }

    @Test
    public void fullLessonPutsMeOnItsWaitingListWhichICanLeave() {
        start();
        day(1);
        tapRow(list(R.id.RVLessons), "1/1\nLISTA DE ESPERA", R.id.cardVwCellItemClases);
        assertEquals("¿Está seguro que desea registrarse para estar en lista de espera?", confirm());
        // The success text carries CRLF line breaks ahead of the place number.
        assertEquals("Has sido añadido a la lista de espera en la posición:\r\n\r\nN° 1", result());
        // Two bookings after it, the second with a seat, so that the seat's row can be bound on the waiting one's.
        day(2);
        // Tomorrow-plus-one gets the plain 07:00 booking, then the cinema one.
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        confirm();
        result();
        day(2);
        tapRow(list(R.id.RVLessons), "Spinning Cine", R.id.cardVwCellItemClases);
        TableLayout room = dialog(R.id.modoCine).findViewById(R.id.modoCine);
        waitFor("room layout", () -> room.getChildCount() == 3);
        // Seat "0,1" is free there, as in the cinema test.
        room.findViewWithTag("0,1").performClick();
        showing(R.id.modoCine).findViewById(R.id.buttonReservarLesson).performClick();
        confirm();
        assertEquals("Tu reserva se realizó satisfactoriamente", result());

        attendances(R.id.btnProximas);
        // A seat booking's row shows its place number after "Lugar:".
        shows(list(R.id.RVReservesProx), "Lugar: \n1");
        assertRowsReadTheSameWhenReused(list(R.id.RVReservesProx).get());
        View row = tapRow(list(R.id.RVReservesProx), "Lista de Espera", R.id.cardVwCellItemAssistence);
        // The waiting-list row shows its place in the queue.
        assertTrue(texts(row), texts(row).contains("Posición de Espera: \n1"));
        dialog(R.id.btnCancelReserve).findViewById(R.id.btnCancelReserve).performClick();
        assertEquals("¿Está seguro de cancelar esta lista de espera?", confirm());
        assertEquals("Se canceló tu Lista de Espera!", result());
        waitGone(list(R.id.RVReservesProx), "Lista de Espera");
        // Cancelling the place empties the backend's "waiting" collection.
        assertEquals(0, backend.db().getAsJsonArray("waiting").size());
    }

    @Test
    public void liveLessonIsBookedJoinedInZoomAndCancelled() {
        start();
        tapRow(list(R.id.RVLessons), "Yoga en vivo", R.id.cardVwCellItemClases);
        assertEquals("¿Está seguro que desea reservar esta clase en vivo?", confirm());
        assertEquals("Tu reserva se realizó satisfactoriamente", result());

        attendances(R.id.btnProximas);
        tapRow(list(R.id.RVReservesProx), "Clase Live", R.id.cardVwCellItemAssistence);
        Dialog detail = dialog(R.id.btnGoToLiveLesson);
        detail.findViewById(R.id.btnGoToLiveLesson).performClick();
        // Waits until the ZoomSDK meeting service has recorded the parameters of a join request.
        waitFor("join", () -> ZoomSDK.getInstance().getMeetingService() != null && ZoomSDK.getInstance().getMeetingService().getLastJoinParams() != null);
        JoinMeetingParams join = ZoomSDK.getInstance().getMeetingService().getLastJoinParams();
        // Meeting number, password and display name are joined with spaces so one assertion checks
        // all three.
        assertEquals("81234567890 yoga24 Ana Torres", join.meetingNo + " " + join.password + " " + join.displayName);

        ShadowToast.reset();
        detail.findViewById(R.id.btnCancelReserve).performClick();
        confirm();
        assertEquals("Se canceló tu reserva!", result());
        waitToast("No se encontraron asistencias próximas");
        // No reserve of kind "Clase Live" is left in the backend.
        assertTrue(db("reserves", "kind", "Clase Live").isEmpty());
    }

    @Test
    public void filterLessonsByCenterDisciplineInstructorAndRoomThenBookOne() {
        start();
        principal(R.id.buttonFiltrerPrincipal).performClick();
        Dialog filter = dialog(R.id.spinnerCenters);
        Spinner centers = filter.findViewById(R.id.spinnerCenters);
        // The centre spinner loads with its default selection, "Activa Centro".
        waitFor("centers", () -> centers.getSelectedItem() != null);
        assertEquals("Activa Centro", ((ItemFilters) centers.getSelectedItem()).getName());
        finishTasks(); // the centre's lists load once more when its selection settles
        // Discipline Yoga with every instructor and room keeps both Yoga lessons and drops
        // Spinning.
        select(filter.findViewById(R.id.spinnerDisiplina), "Yoga");
        select(filter.findViewById(R.id.spinnerInstructor), "Todos");
        select(filter.findViewById(R.id.spinnerSalon), "Todos");
        filter.findViewById(R.id.btnVerFiltro).performClick();
        shows(inDialog(R.id.RVSearchLessons), "Yoga en vivo");
        assertTrue(row(inDialog(R.id.RVSearchLessons).get(), "07:00:00") != null && row(inDialog(R.id.RVSearchLessons).get(), "Spinning") == null);
        dialog(R.id.RVSearchLessons).findViewById(R.id.btnCloseLeassonsDialog).performClick();

        // Narrowing to one instructor and room drops the live lesson but keeps the 07:00 one.
        select(filter.findViewById(R.id.spinnerInstructor), "Carla Mendoza");
        select(filter.findViewById(R.id.spinnerSalon), "Sala Principal");
        filter.findViewById(R.id.btnVerFiltro).performClick();
        tapRow(inDialog(R.id.RVSearchLessons), "07:00:00", R.id.cardVwCellItemClases);
        assertTrue(row(inDialog(R.id.RVSearchLessons).get(), "Yoga en vivo") == null);
        confirm();
        assertEquals("Tu reserva se realizó satisfactoriamente", result());
        // The results dialog rebinds after the booking and shows the lesson as booked.
        shows(inDialog(R.id.RVSearchLessons), "1/10\nRESERVADA");
        dialog(R.id.RVSearchLessons).findViewById(R.id.btnCloseLeassonsDialog).performClick();

        // Changing centre reloads the other spinners, so each is picked again from the new
        // centre's entries.
        select(centers, "Activa Norte");
        select(filter.findViewById(R.id.spinnerDisiplina), "Box");
        select(filter.findViewById(R.id.spinnerInstructor), "Rosa Quispe");
        select(filter.findViewById(R.id.spinnerSalon), "Ring");
        filter.findViewById(R.id.btnVerFiltro).performClick();
        shows(inDialog(R.id.RVSearchLessons), "Box");
    }

    @Test
    public void offlineTheFilterKeepsItsListsAndSaysSo() throws Exception {
        start();
        principal(R.id.buttonFiltrerPrincipal).performClick();
        Dialog filter = dialog(R.id.spinnerCenters);
        int[] spinners = {R.id.spinnerDisiplina, R.id.spinnerInstructor, R.id.spinnerSalon};
        // All three spinners are first loaded online, so their lists exist before the connection
        // drops.
        for (int id : spinners) select(filter.findViewById(id), "Todos");
        goOffline();
        // Changing centre offline fails, yet the discipline, instructor and room spinners keep
        // their earlier entries, more than one each.
        offline(() -> select(filter.findViewById(R.id.spinnerCenters), "Activa Norte"));
        for (int id : spinners) assertTrue(((Spinner) filter.findViewById(id)).getAdapter().getCount() > 1);
        offline(() -> filter.findViewById(R.id.btnVerFiltro).performClick());
        offline(() -> principal(R.id.buttonFiltrerPrincipal).performClick());
        // Opening the filter again offline leaves the centre spinner with no adapter.
        assertNull(((Spinner) showing(R.id.spinnerCenters).findViewById(R.id.spinnerCenters)).getAdapter());
    }

    @Test
    public void searchAndBrowseServicesThenBookASlot() {
        start();
        principal(R.id.btnServicios).performClick();
        shows(list(R.id.RVServices), "Fisioterapia");
        shows(list(R.id.RVServices), "Nutrición");
        principal(R.id.buttonFiltrerPrincipal).performClick();
        // An empty search shows only a toast asking for text.
        assertEquals("Ingresa busqueda", toast());
        type(principal(R.id.editTextFilter), "nutri");
        principal(R.id.buttonFiltrerPrincipal).performClick();
        tapRow(inDialog(R.id.RVSearchServices), "Nutrición", R.id.cardVwCellItemClases);
        assertTrue(row(inDialog(R.id.RVSearchServices).get(), "Fisioterapia") == null);

        shows(inDialog(R.id.RVServicesInfo), "11:00:00");
        // Today's adapter object is kept so that a reload can be spotted by identity, since the
        // new day's slots arrive in a new adapter.
        Object today = inDialog(R.id.RVServicesInfo).get().getAdapter();
        pickDay(dialog(R.id.datePickerServices).findViewById(R.id.datePickerServices), 1);
        waitFor("tomorrow's slots", () -> inDialog(R.id.RVServicesInfo).get().getAdapter() != today);
        tapRow(inDialog(R.id.RVServicesInfo), "10:00:00", R.id.cardVwCellItemReservesInfo);
        assertEquals("¿Está seguro que desea reservar este servicio?", confirm());
        assertEquals("Tu reserva se realizó satisfactoriamente.", result());
        // The booked slot leaves the list while the other slot stays.
        waitGone(inDialog(R.id.RVServicesInfo), "10:00:00");
        assertTrue(row(inDialog(R.id.RVServicesInfo).get(), "11:00:00") != null);
        // Exactly one reserve of kind "Servicio" now exists.
        assertEquals(1, db("reserves", "kind", "Servicio").size());
    }

    @Test
    public void offlineServicesTheirSlotsAndSearchShowAServerError() throws Exception {
        start();
        principal(R.id.btnServicios).performClick();
        shows(list(R.id.RVServices), "Nutrición");
        goOffline();
        offline(() -> tapRow(list(R.id.RVServices), "Nutrición", R.id.cardVwCellItemClases));
        // The slot dialog still opens after the failed load, but its list has no adapter.
        assertNull(inDialog(R.id.RVServicesInfo).get().getAdapter());
        type(principal(R.id.editTextFilter), "nutri");
        offline(() -> principal(R.id.buttonFiltrerPrincipal).performClick());
        offline(() -> principal(R.id.btnServicios).performClick());
    }

    @Test
    public void pastAttendancesAndRatingOne() {
        // Lesson 1 is renamed before login, so the detail must show the name from the lessons
        // collection.
        db("lessons", "lessonId", "1").get(0).addProperty("nameLesson", "Yoga al amanecer");
        start();
        attendances(R.id.btnPasadas);
        // The past row is found by the attendance's date, two days ago in DMY form.
        tapRow(list(R.id.RVReserves), LocalDate.now().minusDays(2).format(DMY), R.id.cardVwCellItemClases);
        Dialog detail = dialog(R.id.linearStars);
        assertTrue(texts(detail.findViewById(R.id.txvValueName)).contains("Yoga al amanecer"));
        assertTrue(detail.findViewById(R.id.linearStars).isShown());
        detail.findViewById(R.id.imageViewQualificationAsisstanceStarFive).performClick();
        assertEquals("¿Está seguro que desea calificar la clase con 5 estrellas?", confirm());
        waitToast("¡Gracias por calificar la clase!");
        // The rating is stored on the reserve dated two days ago, found by its ISO date.
        assertEquals("5", db("reserves", "date", LocalDate.now().minusDays(2).toString()).get(0).get("rating").getAsString());
    }

    /**
     * Services and past attendances open, then the screen is recreated (as on a rotation): the modules still switch one at
     * a time, and the pages of each module's tabs are its own (the screen holds just the five modules).
     */
    @Test
    public void servicesAndPastAttendancesOpenThenTheRecreatedScreenSwitchesModules() {
        // The login's own MainActivity is finished, and a separate one is built through an
        // ActivityController so that it can be recreated later.
        logIn(launch(ActivityLogin.class)).finish();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        principal(R.id.btnServicios).performClick();
        shows(list(R.id.RVServices), "Fisioterapia");
        attendances(R.id.btnPasadas);
        shows(list(R.id.RVReserves), LocalDate.now().minusDays(2).format(DMY));

        // recreate yields a new activity instance, so main must be reassigned before any lookup.
        main = screen.recreate().get();
        attendances(R.id.btnPasadas);
        shows(list(R.id.RVReserves), LocalDate.now().minusDays(2).format(DMY));
        BottomNavigationView nav = main.findViewById(R.id.main_nav_menu);
        // Each pair is a bottom-navigation item and the page id its module shows.
        for (int[] module : new int[][]{{R.id.nav_tienda, R.id.myPageTienda}, {R.id.nav_social, R.id.myPageSocial}, {R.id.nav_perfil, R.id.myPagePerfil}}) {
            nav.setSelectedItemId(module[0]);
            // Each module's page must be shown while the Reservar page is hidden.
            waitFor("module alone", () -> main.findViewById(module[1]).isShown() && !principal(R.id.myPageReservas).isShown());
        }
        // Five fragments in total: recreation added none beside the modules.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        nav.setSelectedItemId(R.id.nav_reservar);
        // Going back to classes and then services must load the services list again.
        principal(R.id.btnClases).performClick();
        principal(R.id.btnServicios).performClick();
        shows(list(R.id.RVServices), "Nutrición");
    }

    /** B15: cancelling the last upcoming reservation from the profile's list leaves the list empty. */
    @Test
    public void cancellingTheLastReservationFromMyProfileEmptiesItsList() {
        start();
        day(1);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        confirm();
        result();
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_perfil);
        // Waits for the profile's view to exist before clicking its reservations link.
        waitFor("profile", () -> main.findViewById(R.id.textViewReservas) != null);
        main.findViewById(R.id.textViewReservas).performClick();
        // The profile lists upcoming reservations in a dialog; tomorrow's booking is found by DAY.
        tapRow(inDialog(R.id.recyclerViewNextMyReservations), DAY, R.id.cardVwCellItemAssistence);
        ShadowToast.reset();
        dialog(R.id.btnCancelReserve).findViewById(R.id.btnCancelReserve).performClick();
        confirm();
        assertEquals("Se canceló tu reserva!", result());
        waitToast("No se encontraron asistencias próximas");
        // The cancelled row must leave that dialog's list, not only the backend.
        waitFor("cancelled row cleared", () -> row(inDialog(R.id.recyclerViewNextMyReservations).get(), DAY) == null);
    }
}
