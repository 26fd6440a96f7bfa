package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** J46-J63: the profile module (account, achievements, progress). */
public class PerfilTest extends AppTest {

    /** Logs the member in and switches the main screen to the given module. */
    private static MainActivity module(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(item);
        // The same activity is returned so calls chain, as in module(logIn(...), R.id.nav_tienda).
        // Selecting the item starts the switch but nothing is awaited here, so callers must wait
        // for the new module's own views themselves.
        return main;
    }

    /** The member logged in, on the profile's account page. */
    private static MainActivity profile(MainActivity main) {
        // The account page is ready only once the principal name view both exists and is shown.
        // The condition checks existence first, so a view that has not been inflated yet is never
        // dereferenced.
        module(main, R.id.nav_perfil);
        waitFor("profile account page", () -> main.findViewById(R.id.textViewNamePrincipal) != null
                && main.findViewById(R.id.textViewNamePrincipal).isShown());
        return main;
    }

    /**
     * The common start: launch the login activity, log in with the default account, then move to
     * the profile. The overload above is used instead when a test first works in another module or
     * logs in another way.
     */
    private static MainActivity profile() {
        return profile(logIn(launch(ActivityLogin.class)));
    }

    /** Lays a view out as a screen would (selections and lists settle in layout). */
    private static void layout(View v) {
        // Width is forced to exactly 1080 px and height capped at 4000 px, so a RecyclerView,
        // spinner or dialog that never got a real window still measures its children. The layout
        // call then uses the measured height, e.g. a list needing 2300 px is placed from 0,0 to
        // 1080,2300.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** What a list shows, once it shows {@code expected}. */
    private static String rows(RecyclerView list, String expected) {
        // A one-element array lets the lambda keep the last text it read, since a lambda cannot
        // assign a local variable. It holds a string before the first read so the method never
        // returns null.
        String[] shown = {""};
        waitFor("list with " + expected, () -> {
            // Each check lays the list out again, because adapter changes become child views only
            // in layout. Without this the texts would stay those of the first pass and a
            // late-loading list would never match.
            layout(list);
            // The assignment inside the condition keeps what was read, so callers get the whole
            // shown text and can assert on other rows, not just on the awaited one.
            return (shown[0] = texts(list)).contains(expected);
        });
        return shown[0];
    }

    /** Taps the row of a list that shows {@code text}. */
    private static void tapRow(RecyclerView list, String text) {
        // Waits first, which also lays the list out, so the row is among the attached children;
        // only those children are searched below.
        rows(list, text);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                // The first matching child is clicked and the loop stops, so when several rows
                // hold the text the earliest one wins.
                list.getChildAt(i).performClick();
                return;
            }
    }

    /** Waits for a shown dialog whose texts hold {@code text}. */
    private static void shownDialog(String text) {
        // A dialog counts only while it is still showing and only if the text appears somewhere in
        // its decor view, so an earlier dismissed dialog with the same words cannot satisfy the
        // wait.
        waitFor("dialog saying " + text, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)));
    }

    private static AlertDialog alert() {
        // Both checks are needed: the latest alert is null until one is built, and without
        // isShowing a dismissed earlier alert would be handed to the next step.
        waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private JsonObject account() {
        // Scans the accounts array of the backend database for the entry with id 101 and returns
        // it, or null when none has that id.
        for (var e : backend.db().getAsJsonArray("accounts"))
            if (e.getAsJsonObject().get("id").getAsInt() == 101) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void headerShowsMemberEstablishmentAndQrCode() {
        // The name is awaited because the header view can be shown before its text is filled; the
        // email and establishment are then read directly.
        MainActivity main = profile();
        TextView name = main.findViewById(R.id.textViewNamePrincipal);
        waitFor("name", () -> name.getText().length() > 0);
        assertEquals("Ana", name.getText().toString());
        assertEquals("ana.torres@correo.test", ((TextView) main.findViewById(R.id.textViewNameSecundary)).getText().toString());
        assertEquals("Activa Centro", ((TextView) main.findViewById(R.id.nameEstablishment)).getText().toString());
        // Tapping the QR icon opens a dialog; its image must hold a bitmap of nonzero width, which
        // shows a code was drawn, not just the empty layout.
        main.findViewById(R.id.imageViewPerfilQR).performClick();
        ImageView qr = dialogView(R.id.imageQR);
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void editProfileChecksEmptyFieldsThenSavesAndTheHeaderShowsIt() {
        MainActivity main = profile();
        // The form's save button reuses the id of the header's edit button, so it must be looked
        // up in the form dialog, never in the activity.
        main.findViewById(R.id.buttonEditPerfil).performClick();
        EditText name = dialogView(R.id.edtTextNameUserUpDate), last = dialogView(R.id.edtTextLastNameUserUpDate);
        Dialog form = latestDialog();
        View save = form.findViewById(R.id.buttonEditPerfil);
        Spinner gender = form.findViewById(R.id.spinnerSexo);
        // A spinner delivers its selection only after layout, which is why the form is laid out
        // after each setSelection. Position 0 stands for no gender chosen, as the toast awaited
        // further down shows.
        gender.setSelection(0);
        layout(form.getWindow().getDecorView());
        // The birth date is shown day-month-year, while the value checked in the backend at the
        // end is year-month-day, so the save converts between the two formats.
        assertEquals("15-04-1992", ((TextView) form.findViewById(R.id.edtTxtBirthDate)).getText().toString());

        // The fields are emptied one at a time so each check is seen alone: an empty last name
        // puts error_7 on that field, an empty name error_6, and no gender gives a toast, and each
        // failure keeps the form open.
        type(last, "");
        save.performClick();
        assertEquals(main.getString(R.string.error_7), last.getError().toString());
        type(last, "Torres Vega");
        type(name, "");
        save.performClick();
        assertEquals(main.getString(R.string.error_6), name.getError().toString());
        type(name, "Ana María");
        save.performClick();
        assertEquals("Selecciona tu sexo", toast());
        assertTrue(form.isShowing());

        // Position 2 is sent as gender F, as the account check at the end shows.
        gender.setSelection(2);
        layout(form.getWindow().getDecorView());
        save.performClick();
        // A valid save closes the form at once, before the request answers; the new header name,
        // the success dialog and the stored fields are then awaited or read from the backend.
        assertFalse(form.isShowing());
        TextView header = main.findViewById(R.id.textViewNamePrincipal);
        waitFor("new name in the header", () -> header.getText().toString().equals("Ana María"));
        shownDialog("actualizada");
        assertEquals("Torres Vega", account().get("lastName").getAsString());
        assertEquals("F", account().get("gender").getAsString());
        assertEquals("1992-04-15", account().get("birthDate").getAsString());
    }

    @Test
    public void aProfileThatCouldNotBeSentIsNeitherReportedNorStored() {
        // The second argument of logIn selects a login under which the profile update is answered
        // with a server error, as the toast awaited below shows.
        MainActivity main = profile(logIn(launch(ActivityLogin.class), 2));
        main.findViewById(R.id.buttonEditPerfil).performClick();
        EditText name = dialogView(R.id.edtTextNameUserUpDate);
        Dialog form = latestDialog();
        type(name, "Ana María");
        // A phone number is typed as well so that every check passes and the request really goes
        // out.
        type(form.findViewById(R.id.edtTextPhoneNumber), "987654321");
        ((Spinner) form.findViewById(R.id.spinnerSexo)).setSelection(2);
        layout(form.getWindow().getDecorView());
        form.findViewById(R.id.buttonEditPerfil).performClick();
        waitFor("error", () -> "error de servidor".equals(toast()));
        // Pending tasks are run to the end before checking, so any late success path has had its
        // chance to write the name or show the dialog.
        finishTasks();
        // The stored first name must still be the old one, and no dialog saying actualizada may
        // ever have been shown.
        assertEquals("Ana", new PreferencesUser(main).getName());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("actualizada")));
    }

    @Test
    public void photoIsCroppedUploadedShownThenDeleted() throws Exception {
        MainActivity main = profile();
        ImageView photo = main.findViewById(R.id.imageViewProfile);
        photo.performClick();
        // Item 0 of the photo menu starts the cropper for a result; that started intent is taken
        // here so its component can be checked and the result delivered back to it.
        shadowOf(alert()).clickOnItem(0);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // The cropper hands back the cropped picture as a file.
        File file = new File(main.getCacheDir(), "recorte.png");
        // The cropper itself is not run: a 300x200 red PNG is written to the cache and returned as
        // if cropped, with both crop rectangles covering the whole picture.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes under the cropper's CROP_IMAGE_EXTRA_RESULT key inside a
        // CropImage.ActivityResult; both URIs point at the written file.
        Intent data = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(file), Uri.fromFile(file), null, new float[8], new Rect(0, 0, 300, 200), 0, new Rect(0, 0, 300, 200), 1));
        // Answering the same intent that was started is what routes the result to the activity's
        // result handling.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, data);

        // After the success toast the stored photo URL must lie under uploads/users/ of the
        // current base URL, and the account's photo must end with the same file name, taken from
        // the last slash onward.
        waitFor("upload", () -> "Felicidades foto actualizada".equals(toast()));
        String url = new PreferencesUser(main).getPhoto();
        assertTrue(url, url.startsWith(FitcoApp.preUrl + "uploads/users/"));
        assertTrue(account().get("photo").getAsString().endsWith(url.substring(url.lastIndexOf('/'))));
        // The stand-in serves the uploaded 100x100 JPEG at that URL, and Picasso shows it in the header.
        Bitmap served = BitmapFactory.decodeStream(new URL(url).openStream());
        // The served image measures 100x100 rather than the 300x200 that was cropped, so what the
        // header shows is the processed upload.
        assertEquals(100, served.getWidth());
        assertEquals(100, served.getHeight());
        // Picasso defers loading until pre-draw when the view has no size yet, so each check lays
        // out the root view and dispatches pre-draw. The drawable is recognised by its simple
        // class name because Picasso's drawable type is not public.
        waitFor("served photo shown", () -> {
            layout(photo.getRootView());
            photo.getViewTreeObserver().dispatchOnPreDraw();
            return photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        photo.performClick();
        // Item 1 deletes: the image is cleared at once, before the request answers, and after the
        // toast both the preference and the backend account must hold no photo.
        shadowOf(alert()).clickOnItem(1);
        assertNull(photo.getDrawable());
        waitFor("delete", () -> "Foto fue eliminada".equals(toast()));
        assertEquals("", new PreferencesUser(main).getPhoto());
        assertEquals("", account().get("photo").getAsString());
    }

    /** With no connection, deleting and uploading the photo and recording a measure each show the error and keep what was stored. */
    @Test
    public void offlinePhotoChangesAndAMeasureShowTheErrorAndKeepWhatWasStored() throws Exception {
        // A photo under the backend's media path is put into the account before login, so the
        // offline failures can be checked against a known stored value.
        String stored = FitcoApp.preUrl + "media/img/centro.png";
        account().addProperty("photo", stored);
        MainActivity main = profile();
        ImageView photo = main.findViewById(R.id.imageViewProfile);
        // Going offline only after the profile loaded means the stored photo is already in the
        // preferences; toasts are reset so only the failure counts.
        goOffline();
        ShadowToast.reset();
        photo.performClick();
        shadowOf(alert()).clickOnItem(1);
        waitFor("delete error", () -> ShadowToast.showedToast("error de servidor"));
        ShadowToast.reset();
        photo.performClick();
        // The upload runs the same way as the online test, with a 30x20 picture, and must also
        // leave the stored photo unchanged.
        shadowOf(alert()).clickOnItem(0);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        File file = new File(main.getCacheDir(), "recorte.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(file), Uri.fromFile(file), null, new float[8], new Rect(0, 0, 30, 20), 0, new Rect(0, 0, 30, 20), 1)));
        waitFor("upload error", () -> ShadowToast.showedToast("error de servidor"));
        assertEquals(stored, new PreferencesUser(main).getPhoto());

        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        ((ViewPager) main.findViewById(R.id.myPagePerfil)).setCurrentItem(2);
        waitFor("measures", () -> main.findViewById(R.id.spinnerMedidas) != null && ((Spinner) main.findViewById(R.id.spinnerMedidas)).getAdapter() != null
                && ((Spinner) main.findViewById(R.id.spinnerMedidas)).getAdapter().getCount() == 3);
        layout(main.findViewById(R.id.spinnerMedidas).getRootView());
        // 62 and 4 fill the whole and decimal parts of a measure; the number of stored conditions
        // is taken before going offline to prove none is added.
        type(main.findViewById(R.id.edtTxtNumeroEntero), "62");
        type(main.findViewById(R.id.edtTxtNumeroDecimal), "4");
        int conditions = backend.db().getAsJsonArray("conditions").size();
        goOffline();
        ShadowToast.reset();
        main.findViewById(R.id.imgVwSendPhyssical).performClick();
        // The measure is sent only after its confirmation alert is accepted.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("measure error", () -> ShadowToast.showedToast("error de servidor"));
        finishTasks();
        // Neither the success dialog nor a new condition may appear, and the typed whole part is
        // kept so the member can send it again.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("registraron")));
        assertEquals(conditions, backend.db().getAsJsonArray("conditions").size());
        assertEquals("62", ((EditText) main.findViewById(R.id.edtTxtNumeroEntero)).getText().toString());
    }

    @Test
    public void photoPermissionsAreRequestedAndADenialIsExplained() {
        MainActivity main = profile();
        // Opening the profile asks for storage and camera together, in that order; denying both
        // through the result callback must bring up the explanation alert.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = alert();
        assertEquals("Permisos de camara denegados.", shadowOf(explanation).getTitle().toString());
        // The explanation's positive button opens this app's details page in system settings,
        // named by a package: URI of the activity's own package.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] settings = {null};
        // The array keeps the intent the condition took; a started activity with any other action
        // does not satisfy the wait.
        waitFor("app settings", () -> (settings[0] = shadowOf(main).getNextStartedActivity()) != null
                && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings[0].getAction()));
        assertEquals("package:" + main.getPackageName(), settings[0].getDataString());
    }

    @Test
    public void myMembershipsShowActiveOnesWithAFreePlanJustBoughtAndInactiveOnes() {
        // The free trial plan is bought in the store first; waiting for a fourth membership in the
        // backend makes sure the purchase landed before the profile is opened.
        MainActivity main = module(logIn(launch(ActivityLogin.class)), R.id.nav_tienda);
        waitFor("store plans", () -> main.findViewById(R.id.RVTiendaPagoUnico) != null);
        tapRow(main.findViewById(R.id.RVTiendaPagoUnico), "Clase de prueba");
        waitFor("free plan bought", () -> backend.db().getAsJsonArray("memberships").size() == 4);

        profile(main).findViewById(R.id.textViewMembresias).performClick();
        // The active list must hold the plan just bought and the class pack, but not the unlimited
        // monthly plan, which only the inactive tab lists.
        String active = rows(dialogView(R.id.recyclerViewProfileMyMembershipsActive), "Clase de prueba");
        assertTrue(active.contains("Pack 10 clases"));
        assertFalse(active.contains("Mensual Ilimitado"));
        dialogView(R.id.btnProfileMyMembershipsInactive).performClick();
        assertTrue(rows(dialogView(R.id.recyclerViewProfileMyMembershipsInactive), "Mensual Ilimitado").length() > 0);
    }

    @Test
    public void myReservationsShowALessonJustBookedAndTheLastThirtyDays() {
        MainActivity main = logIn(launch(ActivityLogin.class));
        // The lessons module is the fragment tagged 1, shown right after login; the second child
        // of the date picker holds the row of days, and the day at index 1 is tomorrow, as the
        // wait below checks.
        View lessons = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        ViewGroup days = (ViewGroup) ((ViewGroup) ((ViewGroup) lessons.findViewById(R.id.datePicker)).getChildAt(1)).getChildAt(0);
        days.getChildAt(1).performClick();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The adapter's first lesson must carry tomorrow's date in ISO form, so the lessons of
        // today still shown from before the tap are not mistaken for the new day.
        waitFor("lessons of tomorrow", () -> ((RecyclerView) lessons.findViewById(R.id.RVLessons)).getAdapter() instanceof CellItemsLessons cells
                && !cells.listLessons.isEmpty() && cells.listLessons.get(0).getDate().equals(tomorrow));
        // Tapping the 07:00 lesson and confirming books it; a sixth reserve in the backend shows
        // it arrived, and finishTasks lets the follow-up work end before the module switch.
        tapRow(lessons.findViewById(R.id.RVLessons), "07:00:00");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("booking", () -> backend.db().getAsJsonArray("reserves").size() == 6);
        finishTasks();

        profile(main).findViewById(R.id.textViewReservas).performClick();
        // Upcoming reservations show dates as day/month/year, so tomorrow is formatted that way to
        // be found among the rows.
        rows(dialogView(R.id.recyclerViewNextMyReservations), LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        dialogView(R.id.btnPastMyReservations).performClick();
        // The past tab covers the last thirty days; the lesson just booked is upcoming, so the
        // past list holds exactly two rows.
        assertEquals("Últimos 30 días", ((TextView) dialogView(R.id.rangeDates)).getText().toString());
        RecyclerView past = dialogView(R.id.recyclerViewPastMyReservations);
        rows(past, "Yoga");
        assertEquals(2, past.getAdapter().getItemCount());
    }

    @Test
    public void myProductsAndLooseLessonsAreListed() {
        MainActivity main = profile();
        main.findViewById(R.id.textViewProductos).performClick();
        rows(dialogView(R.id.recyclerViewProfileMyProducts), "Toalla deportiva");
        // The products dialog is dismissed before the next one opens, so the following lookups
        // land in the loose lessons dialog.
        latestDialog().dismiss();
        main.findViewById(R.id.textViewClasesS).performClick();
        String lessons = rows(dialogView(R.id.recyclerViewProfileMyLooseLessons), "Funcional");
        // A loose lesson row shows the trainer's name as well as the class, so both classes and
        // the trainer must appear.
        assertTrue(lessons, lessons.contains("Yoga") && lessons.contains("Carla Mendoza"));
    }

    @Test
    public void myDebtsShowAnOnSitePaymentAndTheirTabsStillLoadAfterBack() {
        MainActivity main = module(logIn(launch(ActivityLogin.class)), R.id.nav_tienda);
        waitFor("store plans", () -> main.findViewById(R.id.RVTiendaPagoUnico) != null);
        tapRow(main.findViewById(R.id.RVTiendaPagoUnico), "Pack 10 clases");
        ((RadioButton) dialogView(R.id.rdbPhysicalPayment)).setChecked(true);
        dialogView(R.id.btnChoosePaymentMethod).performClick();
        waitFor("on-site payment", () -> backend.db().getAsJsonArray("invoices").size() == 4);

        profile(main).findViewById(R.id.textViewDeudas).performClick();
        Dialog debts = latestDialog();
        String memberships = rows(dialogView(R.id.recyclerViewMyDeudasMemberships), "Mensual Ilimitado");
        assertTrue(memberships, memberships.contains("Pack 10 clases"));
        dialogView(R.id.btnProfileMyDeudasLessons).performClick();
        rows(dialogView(R.id.recyclerViewMyDeudasLessons), "Funcional");
        dialogView(R.id.btnProfileMyDeudasProducts).performClick();
        rows(dialogView(R.id.recyclerViewMyDeudasProducts), "Toalla deportiva");

        // Back dismisses the debts dialog; the reopened one must be a new dialog, checked by
        // identity, and its lessons and products tabs must still load.
        debts.onBackPressed();
        assertFalse(debts.isShowing());
        main.findViewById(R.id.textViewDeudas).performClick();
        waitFor("debts again", () -> latestDialog() != debts);
        dialogView(R.id.btnProfileMyDeudasLessons).performClick();
        rows(dialogView(R.id.recyclerViewMyDeudasLessons), "Funcional");
        dialogView(R.id.btnProfileMyDeudasProducts).performClick();
        rows(dialogView(R.id.recyclerViewMyDeudasProducts), "Toalla deportiva");
    }

    @Test
    public void myPaymentsShowMembershipsLessonsAndProducts() {
        MainActivity main = profile();
        main.findViewById(R.id.textViewPayments).performClick();
        // Paid memberships include both plans; the paid lessons list the yoga class but not the
        // functional one, which the debts test lists as unpaid.
        String memberships = rows(dialogView(R.id.recyclerViewMyPaymentsMemberships), "Pack 10 clases");
        assertTrue(memberships, memberships.contains("Mensual Ilimitado"));
        dialogView(R.id.btnProfileMyPaymentsLessons).performClick();
        String lessons = rows(dialogView(R.id.recyclerViewMyPaymentsLessons), "Yoga");
        assertFalse(lessons, lessons.contains("Funcional"));
        dialogView(R.id.btnProfileMyPaymentsProducts).performClick();
        rows(dialogView(R.id.recyclerViewMyPaymentsProducts), "Toalla deportiva");
    }

    /** Taps a view and returns the first message it shows. */
    private static String messageOf(View tapped) {
        // Toasts are reset before the tap so the message returned was caused by it; the wait ends
        // as soon as toast() gives a value.
        ShadowToast.reset();
        tapped.performClick();
        waitFor("a message", () -> toast() != null);
        return toast();
    }

    @Test
    public void offlineAccountListsTellOfTheFailureInsteadOfNothingFoundAndKeepTheName() throws Exception {
        MainActivity main = profile();
        TextView name = main.findViewById(R.id.textViewNamePrincipal);
        waitFor("name", () -> name.getText().length() > 0);
        // The name is awaited and tasks are finished while online, so the name checked at the end
        // is the one shown before going offline.
        finishTasks();
        goOffline();
        // Every list, and every tab button inside the dialog the previous line opened, must report
        // the server error instead of a nothing-found message.
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.textViewMembresias)));
        assertEquals("error de servidor", messageOf(dialogView(R.id.btnProfileMyMembershipsInactive)));
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.textViewProductos)));
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.textViewClasesS)));
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.textViewDeudas)));
        assertEquals("error de servidor", messageOf(dialogView(R.id.btnProfileMyDeudasLessons)));
        assertEquals("error de servidor", messageOf(dialogView(R.id.btnProfileMyDeudasProducts)));
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.textViewPayments)));
        assertEquals("error de servidor", messageOf(dialogView(R.id.btnProfileMyPaymentsLessons)));
        assertEquals("error de servidor", messageOf(dialogView(R.id.btnProfileMyPaymentsProducts)));

        main.findViewById(R.id.buttonEditPerfil).performClick();
        ((Spinner) dialogView(R.id.spinnerSexo)).setSelection(2);
        layout(latestDialog().getWindow().getDecorView());
        ShadowToast.reset();
        latestDialog().findViewById(R.id.buttonEditPerfil).performClick();
        // An offline save gives exactly two toasts, one from the save and one from reloading the
        // profile; the last is the server error and the header keeps the old name.
        waitFor("the save's and the reload's errors", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("error de servidor", toast());
        assertEquals("Ana", name.getText().toString());
    }

    @Test
    public void progressChartShowsTheChosenMeasureAndARecordedValue() {
        MainActivity main = profile();
        ((ViewPager) main.findViewById(R.id.myPagePerfil)).setCurrentItem(2);
        waitFor("progress page", () -> main.findViewById(R.id.chart) != null);
        Spinner measures = main.findViewById(R.id.spinnerMedidas);
        LineChartView chart = main.findViewById(R.id.chart);
        waitFor("measures", () -> measures.getAdapter() != null && measures.getAdapter().getCount() == 3);
        layout(measures.getRootView());
        main.findViewById(R.id.btnMes).performClick();
        // A month of the default measure is weight in kg with three points, the third at 63.1.
        waitFor("a month of weight", () -> chart.getLineChartData().getLines().get(0).getValues().size() == 3);
        assertEquals("kg", ((TextView) main.findViewById(R.id.spinnerUnidadDeMedida)).getText().toString());
        assertEquals(63.1f, chart.getLineChartData().getLines().get(0).getValues().get(2).getY(), 0.01);

        // Only the whole part is typed first, so sending puts an error on the decimal field and
        // nothing is sent. With 62 and 4 the confirmed value is 62.4, appended as the fourth and
        // last point.
        type(main.findViewById(R.id.edtTxtNumeroEntero), "62");
        main.findViewById(R.id.imgVwSendPhyssical).performClick();
        assertEquals("Inserta tu medida exacta", ((EditText) main.findViewById(R.id.edtTxtNumeroDecimal)).getError().toString());
        type(main.findViewById(R.id.edtTxtNumeroDecimal), "4");
        main.findViewById(R.id.imgVwSendPhyssical).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("new value in the chart", () -> {
            var points = chart.getLineChartData().getLines().get(0).getValues();
            PointValue last = points.get(points.size() - 1);
            return points.size() == 4 && Math.abs(last.getY() - 62.4f) < 0.01;
        });
        // The success dialog and the emptied whole-part field show the form was reset after
        // recording.
        shownDialog("registraron");
        assertEquals("", ((EditText) main.findViewById(R.id.edtTxtNumeroEntero)).getText().toString());
    }

    @Test
    public void achievementsShowAssistanceTrainingHoursAndMembershipCount() {
        MainActivity main = profile();
        ((ViewPager) main.findViewById(R.id.myPagePerfil)).setCurrentItem(1);
        TextView attended = main.findViewById(R.id.textViewProfileAchievementsAssistedNumberLessons);
        waitFor("assistance", () -> "2".equals(attended.getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.txtVwProfileAchievementsTotalNumberLessons)).getText().toString());

        // The hours button shows the same total in two formats, 2 h 0 min and 2.0 Horas.
        main.findViewById(R.id.btnHoras).performClick();
        waitFor("hours", () -> main.findViewById(R.id.txtVwProfileAchievementsHoursNumberAsisted) != null
                && "2 h 0 min".equals(((TextView) main.findViewById(R.id.txtVwProfileAchievementsHoursNumberAsisted)).getText().toString()));
        assertEquals("2.0 Horas", ((TextView) main.findViewById(R.id.textViewHours)).getText().toString());

        main.findViewById(R.id.btnMembresias).performClick();
        // The membership count must read 2 and the last toast must not be a not-found message.
        waitFor("membership count", () -> main.findViewById(R.id.textViewProfileNumberMemberships) != null
                && "2".equals(((TextView) main.findViewById(R.id.textViewProfileNumberMemberships)).getText().toString()));
        assertFalse(String.valueOf(toast()).startsWith("No se encontró"));
    }

    @Test
    public void offlineAchievementsProgressAndMyReservationsShowAServerError() throws Exception {
        MainActivity main = profile();
        // Tasks are finished before going offline so that answers to online loads cannot satisfy
        // the checks; each page is then entered offline.
        finishTasks();
        goOffline();
        ShadowToast.reset();
        ViewPager pages = main.findViewById(R.id.myPagePerfil);
        pages.setCurrentItem(2);
        waitFor("progress page", () -> main.findViewById(R.id.chart) != null);
        // Entering the progress page offline fails the measures load, and the month button must
        // fail again when tapped.
        waitFor("measures' error", () -> "error de servidor".equals(toast()));
        assertEquals("error de servidor", messageOf(main.findViewById(R.id.btnMes)));
        pages.setCurrentItem(1);
        waitFor("achievements", () -> main.findViewById(R.id.btnHoras) != null);
        finishTasks();
        // Each achievements button, hours, assistance and memberships, must show the server error
        // when tapped.
        for (int button : new int[]{R.id.btnHoras, R.id.btnAsistencias, R.id.btnMembresias})
            assertEquals("error de servidor", messageOf(main.findViewById(button)));
        pages.setCurrentItem(0);
        finishTasks();
        ShadowToast.reset();
        main.findViewById(R.id.textViewReservas).performClick();
        // The reservations dialog loads both upcoming and past lists, giving one toast each; the
        // error must be among them and neither nothing-found message may appear.
        waitFor("both lists", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("error de servidor"));
        assertFalse(ShadowToast.showedToast("No se encontraron asistencias próximas") || ShadowToast.showedToast("No se encontraron asistencias pasadas"));
    }

    @Test
    public void aboutShowsTheVersionAndLogOutClearsTheSessionAndOpensLogin() {
        MainActivity main = profile();
        main.findViewById(R.id.textViewAcerca).performClick();
        AlertDialog about = alert();
        // The about alert's message must carry the app's version string.
        assertTrue(shadowOf(about).getMessage().toString().contains("3.13.3"));
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        main.findViewById(R.id.textViewCerrarSesion).performClick();
        // Confirming log out must open the login activity, show the success toast, empty the
        // session token and the stored email, and finish the main activity.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(next(ActivityLogin.class));
        assertTrue(ShadowToast.showedToast("La sesión se cerró correctamente."));
        assertEquals("", new PreferencesSession(main).getAuthorizationToken());
        assertEquals("", new PreferencesUser(main).getEmail());
        assertTrue(main.isFinishing());
    }
}
