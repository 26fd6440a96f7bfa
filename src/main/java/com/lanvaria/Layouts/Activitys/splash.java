/*
 * Runs the splash screen in full screen, first checking the Play in-app update service for an
 * immediate update. When the app goes on, it plays two animations, waits about two seconds on a
 * background thread, and opens ActivityLogin for invited users, after clearing stored data, or
 * MainActivity for everyone else, then finishes itself. A non-OK result from the update flow runs
 * the check again, and onResume puts an immediate update already in progress back on screen.
 */
package com.lanvaria.Layouts.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;

/**
 * Checks for an immediate in-app update before anything else. The animation and the move to the
 * next screen start only when no update is offered, the check fails or the update flow cannot start.
 */
public class splash extends AppCompatActivity {

    Thread splashTread;
    private AppUpdateManager appUpdateManager;
    /**
     * Request code that ties the update flow to the result handled in onActivityResult.
     */
    private int REQUEST_CODE = 2020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as the user cancelling, runs the check again; it then either
        // offers the update once more or moves on if none is currently available.
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK){
                Log.e("Fitco", "Update flow failed! Result code: " + resultCode);
                Log.e("Fitco", "Update flow failed! Data: " + data);
                checkUpdate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Fitco", "Resume event");
        // appUpdateManager is created in checkUpdate, called from onCreate, which always runs
        // before onResume, so it is set here.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    Log.e("Fitco", "Verify update" + appUpdateInfo.updateAvailability());
                    // An immediate update left part-way, for example by switching apps, is started
                    // again, so returning to the splash puts the update flow back on screen.
                    if (appUpdateInfo.updateAvailability() ==
                            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    ){
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE
                                    ,this,REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Fitco", "Error durante el proceso de actualización");
                        }
                    }
                });
    }

    private void checkUpdate(){
        // Each call makes a new manager and replaces the field that onResume uses.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
            // Both checks must pass; an update that is available but does not allow the immediate
            // type lets the app continue without updating.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE
                            ,this,REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("Fitco", "Error durante el proceso de actualización");
                    StartAnimations(this);
                }
            }else{
                StartAnimations(this);
            }
        });
        // If the update info cannot be fetched, the app still moves on to the next screen.
        appUpdateInfoTask.addOnFailureListener(e -> {
            Log.v("Fitco",e.toString());
            StartAnimations(this);
        });
    }

    private void StartAnimations(Activity activity) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        RelativeLayout layout = findViewById(R.id.RltvLytSplash);
        layout.clearAnimation();
        layout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.zoom);
        anim.reset();
        ImageView iv = findViewById(R.id.ImgSplash);
        iv.clearAnimation();
        iv.startAnimation(anim);

        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent;
                    Context context = getApplicationContext();
                    PreferencesUser preferencesUser = new PreferencesUser(context);

                    // Invited users have their stored data cleared and are sent to the login
                    // screen; any other user goes straight to the main screen.
                    if (preferencesUser.isUserInvited()){
                        //SE BORRA LA INFORMACION EN MEMORIA CACHE
                        Functions functions = new Functions(activity);
                        functions.clearData();
                        //SE INICIA LA SIGUIENTE VENTANA
                        intent = new Intent(splash.this, ActivityLogin.class);
                    }
                    else{
                        //SE INICIA LA SIGUIENTE VENTANA
                        intent = new Intent(splash.this, MainActivity.class);
                    }
                    // NEW_TASK together with CLEAR_TOP starts the next screen on top of a cleared
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    splash.this.finish();
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs after an interruption too, so the splash closes even when no next
                    // screen was started.
                    splash.this.finish();
                }
            }
        };
        splashTread.start();
    }
}
