/*
 * Inflates the notifications page and, for a signed-in user, starts a request for all of that
 * user's notifications, which fills the given list. For invited users no request is made and the
 * list stays empty.
 */
package com.lanvaria.Layouts.Fragments.Social;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetNotificationsRequestAllNotificationsByUser;

/**
 * "NOTIFICACIONES" page of FragmentSocial: the user's notifications, which are marked as read when
 * tapped.
 */
public class FragmentSocialNotifications extends Fragment {

    /**
     * A public no-argument constructor, which the framework needs to recreate the page.
     */
    public FragmentSocialNotifications() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_notificaciones, container, false);
        Activity activity = getActivity();

        RecyclerView socialNotificaciones = view.findViewById(R.id.socialNotificaciones);

        // Invited users have no notifications of their own, as in MainActivity.
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
        if (!preferencesUser.isUserInvited()) {
            // Passes the stored user id as text, unlike the attendance tab, which parses it to
            // int.
            new GetNotificationsRequestAllNotificationsByUser(activity, getFragmentManager(), socialNotificaciones, preferencesUser.getId()).execute();
        }

        return view;
    }
}
