/*
 * Drives the app's entry flow under Robolectric against a local backend. Each test launches an
 * activity, taps views and types text, then checks the activity it is routed to, the stored
 * preferences, toasts and the JSON state in backend.db(). Tests share only what AppTest provides:
 * the backend handle, the seeded EMAIL and PASSWORD, and helpers such as launch, next, type,
 * tapItem, dialogView and waitFor. So each test starts from its own launched screen. Offline cases
 * keep one order: prepare the screen online, call goOffline, reset toasts, act, then wait for the
 * error toast.
 */
package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.Layouts.Activitys.splash;
import com.lanvaria.Layouts.Fragments.Inicio.FragmentReg;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J01-J13: launch, route, log in, choose the establishment, guest, sign-up, the main shell and the session. */
public class StartTest extends AppTest {
    /** J01, J02, J04, J08 (profile link), J09, J10, J11. */
    @Test
    public void firstLaunchGoesToLoginThenMemberLogsInAndIsRoutedToMainNextTime() {
        // The splash is built and run through setup. The test waits until its image view has an
        // animation attached, which shows the splash began before it routes on.
        splash start = Robolectric.buildActivity(splash.class).setup().get();
        waitFor("splash animation", () -> !shadowOf((View) start.findViewById(R.id.ImgSplash)).getAnimations().isEmpty());
        // The login screen the splash routed to is handed to logIn. The member then ends up with
        // user id 101 and establishment 1, which the next two asserts read back from the
        // preferences.
        MainActivity main = logIn(next(ActivityLogin.class));
        assertEquals("101", new PreferencesUser(main).getId());
        assertEquals("1", new PreferencesEstablishment(main).getId());

        BottomNavigationView nav = main.findViewById(R.id.main_nav_menu);
        // Menu item 1 is the entry hidden for the centre without online lessons in
        // expiredSessionReturnsToLoginWithItsMessage. For this member's establishment it must be
        // visible.
        assertTrue(nav.getMenu().getItem(1).isVisible());
        // The unread count arrives asynchronously and is appended to item 3's title, so the test
        // waits for a title ending in "(2)" instead of asserting at once.
        waitFor("unread count", () -> nav.getMenu().getItem(3).getTitle().toString().endsWith("(2)"));
        // The instance token is read so it can be compared with the one the app registered on the
        // backend.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Exactly one stored device is required, so a repeated registration for the same login
        // would fail this wait.
        waitFor("device", () -> backend.db().has("devices") && backend.db().getAsJsonArray("devices").size() == 1);
        JsonObject device = backend.db().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(token, device.get("token").getAsString());
        assertEquals("101", device.get("userId").getAsString());

        // Selecting the profile tab shows fragment "5" and only hides fragment "1", so the wait
        // checks both states and that the terms link is on screen.
        nav.setSelectedItemId(R.id.nav_perfil);
        waitFor("profile shown", () -> main.getSupportFragmentManager().findFragmentByTag("5").isVisible()
                && main.getSupportFragmentManager().findFragmentByTag("1").isHidden() && main.findViewById(R.id.txvTermsAndConditions).isShown());
        main.findViewById(R.id.txvTermsAndConditions).performClick();
        // startedView requires a view intent. The terms link must open FitcoApp.preUrl followed by
        // "pages/terminos".
        assertEquals(FitcoApp.preUrl + "pages/terminos", startedView());
        // A MainActivity started with the boolean extra "flag" set to true must show the fragment
        // tagged "4".
        MainActivity social = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", true)).setup().get();
        waitFor("social shown", () -> social.getSupportFragmentManager().findFragmentByTag("4").isVisible());
        // Another launch of MainActivity while the session is stored covers routing on a later
        // start. Compare expiredSessionReturnsToLoginWithItsMessage, where the same launch leads
        // to login.
        launch(MainActivity.class);
    }

    /** J03: the checks in order, then the server's refusal of a wrong password. */
    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        // The checks run in a fixed order and each click stops at the first failing field, so only
        // that field's error is asserted: empty email (error_3), empty password (error_4), then a
        // malformed email (error_5).
        ActivityLogin login = launch(ActivityLogin.class);
        EditText email = login.findViewById(R.id.email), password = login.findViewById(R.id.password);
        View start = login.findViewById(R.id.startN);
        start.performClick();
        assertEquals(login.getString(R.string.error_3), email.getError().toString());
        type(email, EMAIL);
        start.performClick();
        assertEquals(login.getString(R.string.error_4), password.getError().toString());
        // A value with no domain part fails the format check. The password is filled so that this
        // check is the one reached.
        type(email, "ana.torres");
        type(password, "clave999");
        start.performClick();
        assertEquals(login.getString(R.string.error_5), email.getError().toString());
        type(email, EMAIL);
        start.performClick();
        // With valid fields the request reaches the server, and its refusal text comes back as a
        // toast.
        waitFor("refusal", () -> "Datos incorrectos".equals(toast()));
        // A refused login leaves the user marked as invited, so nothing from the failed attempt is
        // kept as a member session.
        assertTrue(new PreferencesUser(login).isUserInvited());
    }

    /** J03, J06, J07 with no connection: login, the client token and sign-up each show the error; nothing is taken as done. */
    @Test
    public void offlineLoginAndSignUpShowTheErrorAndKeepTheSession() throws Exception {
        ActivityLogin login = launch(ActivityLogin.class);
        login.findViewById(R.id.startI).performClick();
        // The guest token must be stored before going offline, so that later comparisons have a
        // baseline.
        waitFor("guest token", () -> !new PreferencesSession(login).getAuthorizationToken().isEmpty());
        String token = new PreferencesSession(login).getAuthorizationToken();
        // Guest entry opens the centre dialog. It is dismissed so the login form can be used
        // again.
        dialogView(R.id.recyclerVwListBranchOffice);
        latestDialog().dismiss();
        goOffline();
        // Toasts are reset after going offline, so only toasts from the offline attempt are
        // counted.
        ShadowToast.reset();
        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        login.findViewById(R.id.startN).performClick();
        waitFor("login error", () -> ShadowToast.showedToast("error de servidor"));
        // A failed login must leave the guest authorization token unchanged.
        assertEquals(token, new PreferencesSession(login).getAuthorizationToken());

        ShadowToast.reset();
        // Sign-up first asks for a client token, and offline that request fails with the same
        // toast.
        login.findViewById(R.id.create).performClick();
        waitFor("token error", () -> ShadowToast.showedToast("error de servidor"));
        // The base URL is pointed back at the backend's port so the centre search and the form
        // load. goOffline is called again just before submitting.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        type(login.findViewById(R.id.editTextFilter), "sur");
        login.findViewById(R.id.buttonFiltrer).performClick();
        tapItem(login.findViewById(R.id.RVBranchOffice), 0, R.id.cardVwCellItemVisita);
        waitFor("form", () -> login.findViewById(R.id.reg) != null);
        type(login.findViewById(R.id.textViewClase), "Marta");
        type(login.findViewById(R.id.lastName), "Vega");
        type(login.findViewById(R.id.mail1), "marta.vega@correo.test");
        type(login.findViewById(R.id.password1), "clave789");
        type(login.findViewById(R.id.ConfirmPassword), "clave789");
        // Ticking the terms box lets the form pass its local checks, so the request is actually
        // sent.
        login.findViewById(R.id.checkBoxTerms).performClick();
        goOffline();
        ShadowToast.reset();
        login.findViewById(R.id.reg).performClick();
        waitFor("sign-up error", () -> ShadowToast.showedToast("error de servidor"));
        // Pending work is finished before the negative asserts, so a late refusal or success toast
        // would still be caught.
        finishTasks();
        assertFalse(ShadowToast.showedToast("Datos incorrectos") || ShadowToast.showedToast("El registro ha sido exitoso"));
        // The backend's stored state must hold no trace of the new address.
        assertFalse(backend.db().toString().contains("marta.vega"));
    }

    /** J05, J13 (and J02 for a guest): search, enter as guest, the profile and a service slot ask to register and lead to login. */
    @Test
    public void guestSearchesEntersAndIsSentToLoginFromTheProfile() {
        ActivityLogin login = launch(ActivityLogin.class);
        login.findViewById(R.id.startI).performClick();
        RecyclerView list = dialogView(R.id.recyclerVwListBranchOffice);
        Dialog centers = latestDialog();
        type(centers.findViewById(R.id.editTextFilterCenters), "zzz");
        centers.findViewById(R.id.buttonFiltrerCenters).performClick();
        // A filter that matches nothing shows the "no records" toast.
        waitFor("no records", () -> "No se encontraron registros".equals(toast()));
        type(centers.findViewById(R.id.editTextFilterCenters), "norte");
        centers.findViewById(R.id.buttonFiltrerCenters).performClick();
        // The "norte" filter leaves one centre. The wait covers the adapter being set
        // asynchronously.
        waitFor("one center", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapItem(list, 0, R.id.cardVwCellItemVisita);
        MainActivity main = next(MainActivity.class);
        // Choosing that centre as a guest stores establishment 2 and keeps the invited flag.
        assertEquals("2", new PreferencesEstablishment(main).getId());
        assertTrue(new PreferencesUser(main).isUserInvited());

        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_perfil);
        // For a guest, the profile tab shows a register button in place of the profile.
        waitFor("register prompt", () -> main.findViewById(R.id.buttonReg) != null && main.findViewById(R.id.buttonReg).isShown());
        main.findViewById(R.id.buttonReg).performClick();

        // J13 in Reservar: the guest (again, at the centre with services) taps a service slot and is sent to login.
        next(ActivityLogin.class).findViewById(R.id.startI).performClick();
        // The guest enters again from the login screen that buttonReg opened, this time filtering
        // for "centro", the centre with services.
        RecyclerView again = dialogView(R.id.recyclerVwListBranchOffice);
        type(latestDialog().findViewById(R.id.editTextFilterCenters), "centro");
        latestDialog().findViewById(R.id.buttonFiltrerCenters).performClick();
        tapItem(again, 0, R.id.cardVwCellItemVisita);
        // Fragment "1" is the reservations screen. requireView throws if its view is not created
        // yet.
        View reservar = next(MainActivity.class).getSupportFragmentManager().findFragmentByTag("1").requireView();
        reservar.findViewById(R.id.btnServicios).performClick();
        waitFor("services", () -> reservar.findViewById(R.id.RVServices) != null);
        tapItem(reservar.findViewById(R.id.RVServices), 0, R.id.cardVwCellItemClases);
        // For a guest, a slot in the services-info dialog brings up a register dialog, and its
        // button leads to login.
        tapItem(dialogView(R.id.RVServicesInfo), 0, R.id.cardVwCellItemReservesInfo);
        dialogView(R.id.buttonReg).performClick();
        next(ActivityLogin.class);
        launch(ActivityLogin.class);
    }

    /** J05, J06: both centre searches find a name with a space, and with no connection say so instead of "no records". */
    @Test
    public void centreSearchesFindANameWithASpaceAndTellOfAFailedConnection() throws Exception {
        ActivityLogin login = launch(ActivityLogin.class);
        login.findViewById(R.id.startI).performClick();
        RecyclerView list = dialogView(R.id.recyclerVwListBranchOffice);
        Dialog centers = latestDialog();
        // The filter holds a space and must still match exactly one centre.
        type(centers.findViewById(R.id.editTextFilterCenters), "activa norte");
        centers.findViewById(R.id.buttonFiltrerCenters).performClick();
        waitFor("Activa Norte", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        goOffline();
        ShadowToast.reset();
        // The same filter is sent again offline, and the error toast must appear instead of "no
        // records".
        centers.findViewById(R.id.buttonFiltrerCenters).performClick();
        waitFor("centres' error", () -> "error de servidor".equals(toast()));
        // The centre dialog is dismissed so the sign-up search on the login screen can be reached.
        centers.dismiss();

        // The base URL is restored to the backend's port so the sign-up search can load before the
        // next offline step.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        login.findViewById(R.id.create).performClick();
        waitFor("search", () -> login.findViewById(R.id.editTextFilter) != null);
        type(login.findViewById(R.id.editTextFilter), "activa sur");
        login.findViewById(R.id.buttonFiltrer).performClick();
        RecyclerView branches = login.findViewById(R.id.RVBranchOffice);
        waitFor("Activa Sur", () -> branches.getAdapter() != null && branches.getAdapter().getItemCount() == 1);
        goOffline();
        ShadowToast.reset();
        // The same search sent offline must report the connection error.
        login.findViewById(R.id.buttonFiltrer).performClick();
        waitFor("search error", () -> "error de servidor".equals(toast()));
    }

    /** J06, J07, J08: forgot password, then sign-up at a searched establishment with its checks, then the new user is logged in. */
    @Test
    public void newUserRegistersAndIsLoggedIn() throws Exception {
        ActivityLogin login = launch(ActivityLogin.class);
        login.findViewById(R.id.forget).performClick();
        // Forgot password opens a fixed view URL, not one built from FitcoApp.preUrl.
        assertEquals("http://www.gym-app.example/password/forgot_password", startedView());
        login.findViewById(R.id.create).performClick();
        waitFor("search", () -> login.findViewById(R.id.editTextFilter) != null);
        type(login.findViewById(R.id.editTextFilter), "sur");
        login.findViewById(R.id.buttonFiltrer).performClick();
        tapItem(login.findViewById(R.id.RVBranchOffice), 0, R.id.cardVwCellItemVisita);
        waitFor("form", () -> login.findViewById(R.id.reg) != null);
        login.findViewById(R.id.terminos).performClick();
        // The terms link's URL is fetched for real and must contain the terms page title.
        // try-with-resources closes the stream.
        try (java.io.InputStream page = new java.net.URL(startedView()).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Términos y condiciones"));
        }

        View reg = login.findViewById(R.id.reg);
        EditText name = login.findViewById(R.id.textViewClase), confirm = login.findViewById(R.id.ConfirmPassword);
        // With every field empty, the click stops at the name field first (error_6).
        reg.performClick();
        assertEquals(login.getString(R.string.error_6), name.getError().toString());
        type(name, "Marta");
        type(login.findViewById(R.id.lastName), "Vega");
        type(login.findViewById(R.id.mail1), "marta.vega@correo.test");
        type(login.findViewById(R.id.password1), "clave789");
        // The confirmation differs here, but the terms box is still unticked, so the terms dialog
        // comes before the password-match check.
        type(confirm, "clave780");
        reg.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Debe leer y aceptar"));
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.checkBoxTerms).performClick();
        reg.performClick();
        // With the terms accepted, the mismatch now gives error_9.
        assertEquals(login.getString(R.string.error_9), confirm.getError().toString());
        type(confirm, "clave789");
        reg.performClick();

        // After sign-up the new user is already logged in and asked for a centre. Row 0 gives
        // establishment 3.
        tapItem(dialogView(R.id.recyclerVwListBranchOffice), 0, R.id.cardVwCellItemVisita);
        MainActivity main = next(MainActivity.class);
        assertEquals("marta.vega@correo.test", new PreferencesUser(main).getEmail());
        assertEquals("3", new PreferencesEstablishment(main).getId());
    }

    /** The sign-up form made without arguments (as FragmentReg.newInstance allows) opens. */
    @Test
    public void signUpFormOpensWithoutArguments() {
        ActivityLogin login = launch(ActivityLogin.class);
        // commitNow runs the replace at once, so the form's button can be checked in the same
        // step. A null argument bundle must still let the form show.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.containerLogin, FragmentReg.newInstance(null)).commitNow();
        assertTrue(login.findViewById(R.id.reg).isShown());
    }

    /** J12 (and J09's hidden On Demand): a member of a center without online lessons; once the session expires, the app returns to login. */
    @Test
    public void expiredSessionReturnsToLoginWithItsMessage() {
        ActivityLogin login = launch(ActivityLogin.class);
        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        login.findViewById(R.id.startN).performClick();
        // Row 1 is the centre without online lessons, so menu item 1 must be hidden.
        tapItem(dialogView(R.id.recyclerVwListBranchOffice), 1, R.id.cardVwCellItemVisita);
        MainActivity main = next(MainActivity.class);
        assertFalse(((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).getMenu().getItem(1).isVisible());

        // Pending requests finish before the sessions expire, so no earlier request meets the
        // expiry.
        finishTasks();
        // From here on the backend rejects every stored token.
        backend.expireSessions();
        // Launching MainActivity with the expired session must route to login, show the expiry
        // toast and reset the user to invited.
        launch(MainActivity.class);
        assertNotNull(next(ActivityLogin.class));
        waitFor("message", () -> "La sesión ha expirado".equals(toast()));
        assertTrue(new PreferencesUser(main).isUserInvited());
    }

    /**
     * Takes the next activity intent from the application's shadow, requires the view action and
     * returns its data URI. Robolectric's getNextStartedActivity removes the intent it returns, so
     * each call sees the next one.
     */
    private static String startedView() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
