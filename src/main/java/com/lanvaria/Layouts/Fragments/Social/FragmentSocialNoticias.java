/*
 * Inflates the news page and starts a request for all news of the establishment saved in
 * preferences, passing the list for the request to fill. The request runs again every time the
 * view is created.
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
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.WebServices.Getters.GetNewsRequestAllNewsByEstablishment;

/**
 * "NOTICIAS" page of FragmentSocial: the news of the user's establishment.
 */
public class FragmentSocialNoticias extends Fragment {

    /**
     * A public no-argument constructor, which the fragment framework needs to recreate this page.
     */
    public FragmentSocialNoticias() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_noticias, container, false);
        Activity activity = getActivity();

        RecyclerView socialNews = view.findViewById(R.id.socialNews);

        // Reads the establishment id saved earlier; the request goes out with whatever that
        // preference holds.
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        new GetNewsRequestAllNewsByEstablishment(activity, getFragmentManager(), socialNews, preferencesEstablishment.getId()).execute();

        return view;
    }
}
