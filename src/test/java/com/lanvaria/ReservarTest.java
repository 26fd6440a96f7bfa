package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
    private static final String DAY = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    private MainActivity main;

    private MainActivity start() {
        return main = logIn(launch(ActivityLogin.class));
    }

    private Supplier<RecyclerView> list(int id) {
        return () -> main.findViewById(id);
    }

    private static Supplier<RecyclerView> inDialog(int id) {
        return () -> showing(id) == null ? null : showing(id).findViewById(id);
    }

    /** The latest showing dialog that holds one of the views. */
    private static Dialog showing(int... ids) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            for (int id : ids) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** Taps view {@code id} (0 = the row) of the first row showing {@code text}, once the list shows it. */
    private static View tapRow(Supplier<RecyclerView> list, String text, int id) {
        View[] row = new View[1];
        waitFor("row " + text, () -> (row[0] = row(list.get(), text)) != null);
        (id == 0 ? row[0] : row[0].findViewById(id)).performClick();
        return row[0];
    }

    private static View row(RecyclerView rv, String text) {
        if (rv == null || !rv.isAttachedToWindow() || rv.getAdapter() == null) return null;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    private static void waitGone(Supplier<RecyclerView> list, String text) {
        waitFor(text + " gone", () -> list.get() != null && list.get().getAdapter() != null && row(list.get(), text) == null);
    }

    /** Accepts the latest confirmation and returns its message. */
    private static String confirm() {
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The text of the result dialog (success or error), which is then closed. */
    private static String result() {
        Dialog[] d = new Dialog[1];
        waitFor("result", () -> (d[0] = showing(R.id.textViewInfoDialogRequest, R.id.textViewInfoDialogRequestBad)) != null);
        boolean ok = d[0].findViewById(R.id.textViewInfoDialogRequest) != null;
        String text = ((TextView) d[0].findViewById(ok ? R.id.textViewInfoDialogRequest : R.id.textViewInfoDialogRequestBad)).getText().toString();
        d[0].findViewById(ok ? R.id.textViewCloseDialogRequest : R.id.textViewCloseDialogRequestBad).performClick();
        return text;
    }

    /** Taps the day {@code offset} days from today on a date strip. */
    private static void pickDay(View picker, int offset) {
        ((ViewGroup) ((ViewGroup) ((ViewGroup) picker).getChildAt(1)).getChildAt(0)).getChildAt(offset).performClick();
    }

    private void attendances(int button) {
        ((TabLayout) main.findViewById(R.id.myTabReservas)).getTabAt(1).select();
        main.findViewById(button).performClick();
    }

    private List<JsonObject> db(String coll, String key, String value) {
        return StreamSupport.stream(backend.db().getAsJsonArray(coll).spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(o -> o.has(key) && o.get(key).getAsString().equals(value)).collect(Collectors.toList());
    }

    @Test
    public void browseLessonsByDayTypeAndHourThenShowMyQr() throws Exception {
        start();
        waitFor("today's lessons", () -> row(list(R.id.RVLessons).get(), "Yoga en vivo") != null);
        String today = texts(list(R.id.RVLessons).get());
        assertTrue(today, today.contains("Yoga en vivo") && today.contains("Aforo: 20") && today.contains("0/10\nRESERVAR"));
        assertTrue(today, today.contains("Spinning Cine") && today.contains("1/1\nLISTA DE ESPERA"));
        main.findViewById(R.id.chkLiveLessons).performClick();
        waitGone(list(R.id.RVLessons), "Yoga en vivo");
        assertTrue(row(list(R.id.RVLessons).get(), "Funcional") != null);
        main.findViewById(R.id.chkLiveLessons).performClick();

        // Lesson "12:00" runs on Monday, Wednesday and Friday only.
        int offset = LocalDate.now().plusDays(1).getDayOfWeek().getValue() % 2 == 1 && LocalDate.now().plusDays(1).getDayOfWeek().getValue() < 6 ? 1 : 2;
        pickDay(main.findViewById(R.id.datePicker), offset);
        tapRow(list(R.id.RVLessons), "12:00:00", 0);
        assertTrue(((TextView) main.findViewById(R.id.textViewdateHourSelected)).getText().toString().endsWith(" de 00:00 a 23:00"));

        // The hour range: dragging the lower thumb to 19 h keeps the lessons from 19:00 on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = main.findViewById(R.id.rangeSeekbar1);
        bar.layout(0, 0, 1000, 60);
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r + 19 * (1000 - 2 * r) / 23, 30, 0));
        waitGone(list(R.id.RVLessons), "12:00:00");
        assertTrue(row(list(R.id.RVLessons).get(), "20:00:00") != null);
        assertTrue(((TextView) main.findViewById(R.id.textViewdateHourSelected)).getText().toString().endsWith(" de 19:00 a 23:00"));

        // J30: the QR code carries the member's account id.
        main.findViewById(R.id.imageViewPrincipalQR).performClick();
        Bitmap qr = ((BitmapDrawable) ((ImageView) showing(R.id.imageQR).findViewById(R.id.imageQR)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("101", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
    }

    @Test
    public void bookedLessonShowsInUpcomingAttendancesAndCancellingFreesThePlace() {
        JsonObject membership = db("memberships", "id", "1").get(0);
        String end = membership.get("end").getAsString();
        membership.addProperty("end", LocalDate.now().minusDays(1).toString());
        start();
        pickDay(main.findViewById(R.id.datePicker), 1);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        assertEquals("¿Está seguro que desea reservar esta clase?", confirm());
        assertEquals("No cuentas con una membresía activa para esta disciplina", result());

        membership.addProperty("end", end);
        tapRow(list(R.id.RVLessons), "07:00:00", R.id.cardVwCellItemClases);
        confirm();
        assertEquals("Tu reserva se realizó satisfactoriamente", result());
        pickDay(main.findViewById(R.id.datePicker), 1);
        tapRow(list(R.id.RVLessons), "1/10\nRESERVADA", 0);

        attendances(R.id.btnProximas);
        tapRow(list(R.id.RVReservesProx), DAY, R.id.cardVwCellItemAssistence);
        showing(R.id.btnCancelReserve).findViewById(R.id.btnCancelReserve).performClick();
        assertEquals("¿Está seguro de cancelar esta reserva?", confirm());
        assertEquals("Se canceló tu reserva!", result());
        waitGone(list(R.id.RVReservesProx), DAY);
        assertEquals(2, db("reserves", "userId", "101").size());

        pickDay(main.findViewById(R.id.datePicker), 1);
        tapRow(list(R.id.RVLessons), "0/10\nRESERVAR", 0);
    }
}
