// Stand-in for Firebase Instance ID (com.google.firebase.iid), a push-token service that cannot be had here:
// gives a token made once per install (a random UUID kept in the app's SharedPreferences) in an
// already completed Task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "stand_in_firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    /** Kept here only when no application context can be found. */
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Completes at once with a locally stored random UUID, unlike Firebase, whose task may finish
     * later with a registration token issued by its servers.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        Context context = applicationContext();
        if (context == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return Tasks.forResult(new InstanceIdResult(token));
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, stored).apply();
        }
        return Tasks.forResult(new InstanceIdResult(stored));
    }

    /** The caller passes no context, so the running application is asked for, as Firebase does. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
