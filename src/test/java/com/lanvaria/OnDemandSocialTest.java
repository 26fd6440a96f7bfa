/*
 * Drives the on-demand lesson browser, the video player, and the Social tab's notifications and
 * news against the Backend's seeded data. The account row picked at login selects the
 * establishment. Each test checks both what the screens show and what the Backend recorded in
 * db(), such as video views, sessions used and notification status. The offline cases point
 * FitcoApp at a closed port partway through. They then expect the generic server-error toast
 * rather than an empty-list message.
 */
package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.Layouts.Activitys.PlayVideoActivity;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** J31, J32 (on-demand lessons and the player), J44, J45 (Social: notifications and news). */
public class OnDemandSocialTest extends AppTest {

    private static RecyclerView openOnDemand(MainActivity main) {
        BottomNavigationView nav = main.findViewById(R.id.main_nav_menu);
        // Item 1 of the bottom menu is the on-demand entry, and it must be visible before it can
        // be selected.
        assertTrue(nav.getMenu().getItem(1).isVisible());
        nav.setSelectedItemId(R.id.nav_on_demand);
        RecyclerView disciplines = main.findViewById(R.id.rcvDisciplines);
        // Tapping row 0 is used here only to wait until the discipline list has a bound first row.
        tapItem(disciplines, 0, 0);
        return disciplines;
    }

    /** The lesson card titled {@code title} in the discipline rows. */
    private static View lessonCard(RecyclerView disciplines, String title) {
        for (int i = 0; i < disciplines.getAdapter().getItemCount(); i++) {
            // tapItem waits for each discipline row and lays it out. The returned row's inner
            // lesson list is then searched card by card.
            RecyclerView lessons = tapItem(disciplines, i, 0).findViewById(R.id.rcvOnlineLessons);
            for (int j = 0; j < lessons.getAdapter().getItemCount(); j++) {
                View card = tapItem(lessons, j, 0);
                // Matching is by substring of the card's whole text, so the first card containing
                // the title wins. The card view is returned because clicking it starts the play
                // flow.
                if (texts(card).contains(title)) return card.findViewById(R.id.cardVwCellOnlineLesson);
            }
        }
        throw new AssertionError("no lesson " + title);
    }

    private static String allTexts(RecyclerView disciplines) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < disciplines.getAdapter().getItemCount(); i++) {
            View row = tapItem(disciplines, i, 0);
            RecyclerView lessons = row.findViewById(R.id.rcvOnlineLessons);
            // Tapping the last lesson waits until the inner list has bound it, so texts(row)
            // includes every lesson of the discipline.
            tapItem(lessons, lessons.getAdapter().getItemCount() - 1, 0);
            b.append(texts(row));
        }
        return b.toString();
    }

    /** The view {@code id} of the main screen once a layout pass has made it (the Social pages come with the pager's layout). */
    private static <V extends View> V laidOut(Activity main, int id) {
        View root = main.getWindow().getDecorView();
        // The pager creates its pages only during layout, so each poll lays out the whole window
        // at 1080x1920 until the view exists.
        waitFor("view " + id, () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return main.findViewById(id) != null;
        });
        return main.findViewById(id);
    }

    private static void accept() {
        // The latest AlertDialog is taken to be the confirmation. After its positive button is
        // clicked, the looper is idled so that the work posted by the click runs.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesOnDemandLessonsByDisciplineWhereTheEstablishmentHasThem() {
        MainActivity main = logIn(launch(ActivityLogin.class), 3);
        RecyclerView disciplines = openOnDemand(main);
        String shown = allTexts(disciplines);
        assertEquals(2, disciplines.getAdapter().getItemCount());
        // The discipline name is followed directly by its lesson title in the text. Lessons with
        // no discipline are grouped under "Sin Disciplina".
        assertTrue(shown, shown.contains("Yoga\nYoga para empezar") && shown.contains("Sin Disciplina\nEstiramiento"));
        // Spinning lessons must not be listed for this establishment.
        assertFalse(shown, shown.contains("Spinning"));
    }

    @Test
    public void watchesABackendHostedLessonWithTheSignedUrlAndASession() throws Exception {
        MainActivity main = logIn(launch(ActivityLogin.class), 0);
        lessonCard(openOnDemand(main), "Yoga para empezar").performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Al darle aceptar se te descontará una sesión de tu membresía", shadowOf(confirm).getMessage().toString());
        accept();

        Intent started = nextIntent(PlayVideoActivity.class);
        String url = started.getStringExtra("URL_VIDEO");
        assertEquals("1", started.getStringExtra(PlayVideoActivity.UPLOAD_TYPE));
        // The hosted video's link is signed with an expiry in its query. Fetching it directly and
        // getting 200 shows the Backend accepts the link the app received.
        assertTrue(url, url.startsWith(FitcoApp.preUrl + "media/videos/yoga-inicio.mp4?exp="));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // Playing the lesson records one view, tied to the seeded member and lesson 1.
        JsonObject view = backend.db().getAsJsonArray("videoViews").get(0).getAsJsonObject();
        assertEquals(101, view.get("userId").getAsInt());
        assertEquals(1, view.get("onlineLessonId").getAsInt());

        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, started).setup();
        Player exo = ((PlayerView) player.get().findViewById(R.id.playerView)).getPlayer();
        assertEquals(url, exo.getCurrentMediaItem().playbackProperties.uri.toString());
        exo.seekTo(4000);
        // The player is read again after the lifecycle cycle because it may be a new instance. The
        // 4000 ms position and play-when-ready must survive the stop and start.
        player.pause().stop().start().resume();
        exo = ((PlayerView) player.get().findViewById(R.id.playerView)).getPlayer();
        assertEquals(4000, exo.getCurrentPosition());
        assertTrue(exo.getPlayWhenReady());

        // Back does not close the player directly; it first asks for confirmation, and only the
        // positive button finishes the activity.
        player.get().onBackPressed();
        androidx.appcompat.app.AlertDialog leave = (androidx.appcompat.app.AlertDialog) latestDialog();
        assertTrue(texts(leave.getWindow().getDecorView()).contains("¿Estás seguro que deseas dejar de ver este video?"));
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("player closed", () -> player.get().isFinishing());

        // A Vimeo lesson: its HLS link, asked of the video service with the token the backend handed out.
        lessonCard((RecyclerView) main.findViewById(R.id.rcvDisciplines), "Spinning intenso").performClick();
        accept();
        assertEquals("Conectando con Vimeo", toast());
        started = nextIntent(PlayVideoActivity.class);
        // The Vimeo lesson plays from the HLS address, and upload type "0" marks it apart from the
        // hosted video's "1".
        assertEquals(FitcoApp.preUrl + "media/vimeo/700100200.m3u8", started.getStringExtra("URL_VIDEO"));
        assertEquals("0", started.getStringExtra(PlayVideoActivity.UPLOAD_TYPE));
        exo = ((PlayerView) Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get().findViewById(R.id.playerView)).getPlayer();
        assertEquals(started.getStringExtra("URL_VIDEO"), exo.getCurrentMediaItem().playbackProperties.uri.toString());
        // Two plays produce two views, and each one used a session of the first membership,
        // bringing usedOnDemand to 2.
        assertEquals(2, backend.db().getAsJsonArray("videoViews").size());
        assertEquals(2, backend.db().getAsJsonArray("memberships").get(0).getAsJsonObject().get("usedOnDemand").getAsInt());
    }

    @Test
    public void offlineAVimeoLessonAndTheOnDemandListShowAServerError() throws Exception {
        // The card is found while still online, so only the play request, made after goOffline,
        // fails.
        View card = lessonCard(openOnDemand(logIn(launch(ActivityLogin.class), 0)), "Spinning intenso");
        goOffline();
        card.performClick();
        accept();
        waitFor("error", () -> "error de servidor".equals(toast()));
        // The app opened again with no connection.
        ShadowToast.reset();
        // A new MainActivity started with no connection must leave the list without an adapter and
        // must not show the "no lessons" toast, so the failure is not presented as an empty list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // finishTasks lets the failing loads end before the checks.
        finishTasks();
        assertNull(((RecyclerView) main.findViewById(R.id.rcvDisciplines)).getAdapter());
        assertFalse(ShadowToast.showedToast("No se encontraron Clases Online"));
    }

    @Test
    public void onDemandIsHiddenWhereTheEstablishmentHasNoOnlineLessons() {
        BottomNavigationView nav = logIn(launch(ActivityLogin.class), 1).findViewById(R.id.main_nav_menu);
        // The establishment on row 1 has no online lessons, so the on-demand entry is hidden.
        assertFalse(nav.getMenu().getItem(1).isVisible());
    }

    @Test
    public void aLessonIsNotPlayedWithoutAMembershipSession() {
        MainActivity main = logIn(launch(ActivityLogin.class), 3);
        lessonCard(openOnDemand(main), "Yoga para empezar").performClick();
        accept();
        TextView message = dialogView(R.id.textViewInfoDialogRequestBad);
        // Without an active membership for the discipline, the confirmation leads to this message
        // instead of the player.
        assertEquals("No cuentas con alguna membresía activa para esta disciplina", message.getText().toString());
        // The key is absent, which shows that no view was ever recorded.
        assertFalse(backend.db().has("videoViews"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void readsNotificationsAndMarksOneAsRead() {
        MainActivity main = logIn(launch(ActivityLogin.class), 0);
        BottomNavigationView nav = main.findViewById(R.id.main_nav_menu);
        // The menu title carries the unread count, and the seed starts it at 2.
        waitFor("unread badge", () -> "Social(2)".contentEquals(nav.getMenu().getItem(3).getTitle()));
        nav.setSelectedItemId(R.id.nav_social);
        View row = tapItem(laidOut(main, R.id.socialNotificaciones), 1, 0);
        assertTrue(texts(row), texts(row).contains("Membresía por vencer\n10/05 09:00\nTu plan vence pronto"));
        // Once opened, a notification hides its status icon and shows its full description, up to
        // 200 lines.
        assertEquals(View.GONE, row.findViewById(R.id.imgStatus).getVisibility());
        assertEquals(200, ((TextView) row.findViewById(R.id.textViewDescripcion)).getMaxLines());
        // The badge drops to 1 only after the mark-as-read request returns.
        waitFor("badge lowered", () -> "Social(1)".contentEquals(nav.getMenu().getItem(3).getTitle()));
        // Only the notification with notificationUserId 3 is expected to read "0"; all the
        // member's other notifications must still read "1".
        for (var n : backend.db().getAsJsonArray("notifications"))
            if (n.getAsJsonObject().get("userId").getAsInt() == 101)
                assertEquals(n.toString(), n.getAsJsonObject().get("notificationUserId").getAsInt() == 3 ? "0" : "1",
                        n.getAsJsonObject().get("statusNtUser").getAsString());
    }

    /** J44 with no connection: opening a notification shows the error and the unread count stays. */
    @Test
    public void aNotificationOpenedOfflineShowsTheErrorAndStaysUnread() throws Exception {
        MainActivity main = logIn(launch(ActivityLogin.class), 0);
        BottomNavigationView nav = main.findViewById(R.id.main_nav_menu);
        waitFor("unread badge", () -> "Social(2)".contentEquals(nav.getMenu().getItem(3).getTitle()));
        nav.setSelectedItemId(R.id.nav_social);
        RecyclerView notifications = laidOut(main, R.id.socialNotificaciones);
        // Notifications are loaded before going offline, so only the mark-as-read request fails.
        waitFor("notifications", () -> notifications.getAdapter() != null && notifications.getAdapter().getItemCount() > 1);
        goOffline();
        tapItem(notifications, 1, 0);
        waitFor("error", () -> "error de servidor".equals(toast()));
        finishTasks();
        assertEquals("Social(2)", nav.getMenu().getItem(3).getTitle().toString());
        // Both the menu title and the stored unread count stay at 2, showing that nothing was
        // decremented locally.
        assertEquals("2", new PreferencesUser(main).getNotificationsUnread());
    }

    @Test
    public void readsTheNewsExpandsATextAndOpensItsLink() {
        MainActivity main = logIn(launch(ActivityLogin.class), 0);
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_social);
        TabLayout tabs = laidOut(main, R.id.myTabSocial);
        assertEquals("NOTICIAS", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting tab 1 must also move the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.myPageSocial)).getCurrentItem());
        RecyclerView news = laidOut(main, R.id.socialNews);
        View first = tapItem(news, 0, R.id.textDesc);
        // Tapping the description expands it to 100 lines.
        assertEquals(100, ((TextView) first.findViewById(R.id.textDesc)).getMaxLines());
        assertTrue(texts(first).contains("Nuevo horario de verano"));
        first.findViewById(R.id.image).performClick();
        // The image opens the news link in a view intent on the Backend's pages path.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(FitcoApp.preUrl + "pages/horarios", open.getDataString());
        tapItem(news, 1, R.id.image);
        // The second news item has no link, so tapping its image shows a toast instead of starting
        // anything.
        assertEquals("La noticia no cuenta con link de direccionamiento", toast());
    }

    @Test
    public void offlineSocialTellsOfTheFailureInsteadOfNoNotificationsOrNews() throws Exception {
        MainActivity main = logIn(launch(ActivityLogin.class), 0);
        // Login-time requests are finished while still online, so only the Social tab's loads
        // fail.
        finishTasks();
        goOffline();
        ShadowToast.reset();
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_social);
        ((TabLayout) laidOut(main, R.id.myTabSocial)).getTabAt(1).select();
        laidOut(main, R.id.socialNews);
        // Each list load, notifications and news, shows one toast. At least one is the server
        // error, and neither empty-list message appears.
        waitFor("two messages", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("error de servidor"));
        assertFalse(ShadowToast.showedToast("No hay notificaciones") || ShadowToast.showedToast("No se encontraron Noticias"));
    }

    @Test
    public void aGuestReadsTheCentresNewsAndStaysAGuest() {
        // startI enters without credentials. The centre list is then filtered by "centro" before
        // the first result is picked.
        launch(ActivityLogin.class).findViewById(R.id.startI).performClick();
        RecyclerView centers = dialogView(R.id.recyclerVwListBranchOffice);
        type(latestDialog().findViewById(R.id.editTextFilterCenters), "centro");
        latestDialog().findViewById(R.id.buttonFiltrerCenters).performClick();
        tapItem(centers, 0, R.id.cardVwCellItemVisita);
        MainActivity main = next(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_social);
        ((TabLayout) laidOut(main, R.id.myTabSocial)).getTabAt(1).select();
        assertTrue(texts(tapItem(laidOut(main, R.id.socialNews), 0, 0)).contains("Nuevo horario de verano"));
        // Reading news as a guest must not start any activity, such as the login screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The chosen centre stays stored as the current establishment.
        assertEquals("1", new PreferencesEstablishment(main).getId());
    }

    /**
     * Works like AppTest.next but returns the intent without building the activity, so a test can
     * check its extras and build the activity itself.
     */
    private static Intent nextIntent(Class<?> type) {
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }
}
