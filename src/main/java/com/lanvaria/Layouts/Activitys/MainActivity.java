/*
 * Hosts the app's five main sections as fragments in one container and switches between them by
 * hiding and showing, driven by the bottom navigation menu. The fragment manager and the active
 * field are the shared state: onCreate adds the five fragments, or recovers them by tag, and the
 * listener hides active and shows the chosen one. For non-invited users it also loads unread
 * notifications and registers the device's Firebase token with the user's stored data. It creates
 * the notification channel on API 26+, sends every activity result on to all fragments, and opens
 * the social tab when started with the "flag" extra.
 */
package com.lanvaria.Layouts.Activitys;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanvaria.Layouts.Fragments.OnDemand.FragmentOnDemand;
import com.lanvaria.Layouts.Fragments.Perfil.FragmentPerfil;
import com.lanvaria.Layouts.Fragments.Reservar.FragmentPrincipal;
import com.lanvaria.Layouts.Fragments.Social.FragmentSocial;
import com.lanvaria.Layouts.Fragments.Tienda.FragmentTienda;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesFilter;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetNotificationsUnread;
import com.lanvaria.WebServices.Setters.SetDeviceUser;

import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity-Log";

    FragmentPrincipal fragmentPrincipal = new FragmentPrincipal();
    FragmentOnDemand fragmentOnDemand = new FragmentOnDemand();
    FragmentTienda fragmentTienda = new FragmentTienda();
    FragmentSocial fragmentSocial = new FragmentSocial();
    FragmentPerfil fragmentPerfil = new FragmentPerfil();
    /**
     * One manager serves onCreate, the navigation listener and onActivityResult; every fragment
     * lookup and transaction goes through it.
     */
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * The only fragment meant to be visible; the listener hides whatever this points to before
     * showing the next, so it must track the shown fragment or two stay visible at once.
     */
    Fragment active = fragmentPrincipal;
    Activity activity;

    public static final int MODULE_RESERVES = 0;
    public static final int MODULE_ON_DEMAND = 1;
    public static final int MODULE_STORE = 2;
    public static final int MODULE_SOCIAL = 3;
    public static final int MODULE_PROFILE = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every fragment the manager holds gets the result, hidden ones included, so each fragment
        // has to check requestCode itself before acting on it.
        List<Fragment> fragments = fm.getFragments();
        // reenviamos el resultado a todos los fragmentos
        for(Fragment fragment : fragments) {
            fragment.onActivityResult( requestCode, resultCode, data );
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.main_nav_menu);
        // Set before the calls below that pass it on: to GetNotificationsUnread, and to
        // SetDeviceUser in saveDeviceUser's callback.
        MainActivity.this.activity = MainActivity.this;

        Context context = getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        // Menu position 1 is shown only when the establishment has online lessons enabled; this
        // works by index, so reordering the menu changes which item it hides.
        navView.getMenu().getItem(1).setVisible(preferencesEstablishment.getStatusOnlineLessons());

        // Los usuarios invitados no consultan notificaciones ni registran el dispositivo
        if (!preferencesUser.isUserInvited()){
            new GetNotificationsUnread(activity,fm).execute();
            saveDeviceUser();
        }
        PreferencesFilter preferencesFilter = new PreferencesFilter(context,PreferencesFilter.VIEW_RESERVE_LESSONS);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // All five fragments are added in a single transaction. Only fragmentPrincipal stays
        // shown, matching the initial value of active. A recreated activity gets them back from
        // the manager by tag, and active is the one that was shown.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            //OJO EL ORDEN ES EL QUE MOSTRARA EN INICIAL EL MODULO
            transaction.add(R.id.main_container, fragmentPerfil, "5").hide(fragmentPerfil);
            transaction.add(R.id.main_container, fragmentSocial, "4").hide(fragmentSocial);
            transaction.add(R.id.main_container, fragmentTienda, "3").hide(fragmentTienda);
            transaction.add(R.id.main_container, fragmentOnDemand, "2").hide(fragmentOnDemand);
            transaction.add(R.id.main_container, fragmentPrincipal, "1");
            transaction.commit();
        } else {
            // findFragmentByTag returns null for an unknown tag, so these tags must stay the same
            // as those given in the add calls above.
            fragmentPerfil = (FragmentPerfil) fm.findFragmentByTag("5");
            fragmentSocial = (FragmentSocial) fm.findFragmentByTag("4");
            fragmentTienda = (FragmentTienda) fm.findFragmentByTag("3");
            fragmentOnDemand = (FragmentOnDemand) fm.findFragmentByTag("2");
            fragmentPrincipal = (FragmentPrincipal) fm.findFragmentByTag("1");
            // Normally only one fragment is unhidden and it becomes active; the order of this
            // array matters only if several are visible, in which case the last one wins.
            for (Fragment fragment : new Fragment[]{fragmentPerfil, fragmentSocial, fragmentTienda, fragmentOnDemand, fragmentPrincipal}) {
                if (!fragment.isHidden()) active = fragment;
            }
        }

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; creating one again with an existing id
            // does not add a second channel, so this can run on every onCreate.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName,NotificationManager.IMPORTANCE_LOW));
        }

        Intent intent = getIntent();
        // Selecting through the view fires the listener registered above, which does the hide and
        // show; a missing extra reads as false and the initial section stays.
        if (intent.getBooleanExtra("flag", false)) {
            navView.setSelectedItemId(R.id.nav_social);
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Hide and show happen in one transaction; an id matching none of the five leaves
            // active unchanged, so the same fragment is hidden and shown again in that commit.
            // Returning true lets the menu mark the item as selected.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(active);
            int itemId = item.getItemId();
            if (itemId == R.id.nav_reservar) {
                active = fragmentPrincipal;
            } else if (itemId == R.id.nav_on_demand) {
                active = fragmentOnDemand;
            } else if (itemId == R.id.nav_tienda) {
                active = fragmentTienda;
            } else if (itemId == R.id.nav_social) {
                active = fragmentSocial;
            } else if (itemId == R.id.nav_perfil) {
                active = fragmentPerfil;
            }
            transaction.show(active);
            transaction.commit();
            return true;
        }

    };

    /**
     * Asks Firebase for the instance id asynchronously; on success sends its token with the user's
     * stored id, name, last name and email through SetDeviceUser, and on failure only logs, so
     * nothing is retried here.
     */
    private void saveDeviceUser() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                // requireNonNull throws if a successful task carries no result, rather than
                // passing a null token on.
                String token = Objects.requireNonNull(task.getResult()).getToken();
                Context context = getApplicationContext();
                PreferencesUser preferencesUser = new PreferencesUser(context);
                String idUser = preferencesUser.getId();
                String nameUser = preferencesUser.getName();
                String lastNameUser = preferencesUser.getLastName();
                String emailUser = preferencesUser.getEmail();
                new SetDeviceUser(activity,idUser,nameUser,lastNameUser,emailUser,token).execute();
            }
        });
    }
}
