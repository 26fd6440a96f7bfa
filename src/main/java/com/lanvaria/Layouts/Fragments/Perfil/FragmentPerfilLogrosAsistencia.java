/*
 * Inflates the attendance achievements layout, sets the regular font on the attended-lessons
 * count, and starts a background request for the signed-in user that fills the counters and
 * badges. The view is returned before that request completes.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetTrainingAssistence;

/**
 * Achievements tab with the lessons the user attended out of those reserved, and their badges.
 */
public class FragmentPerfilLogrosAsistencia extends Fragment {

    /**
     * A null bundle leaves the fragment without arguments, and none are read in this class.
     */
    public static FragmentPerfilLogrosAsistencia newInstance(Bundle arguments) {
        FragmentPerfilLogrosAsistencia fragment = new FragmentPerfilLogrosAsistencia();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil_logros_asistencia, container, false);
        Activity activity = getActivity();
        // The manager that holds this fragment, handed to the request together with the activity.
        FragmentManager fragmentManager = getFragmentManager();
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        TextView txtVwNumAsist = view.findViewById(R.id.textViewProfileAchievementsAssistedNumberLessons);
        txtVwNumAsist.setTypeface(faceRegular);

        // GetTrainingAssistence fills the counters and badges of this view once it is attached.
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
        // The stored user id is read as text and parsed to int; a missing or non-numeric id makes
        // parseInt throw NumberFormatException, and view creation then fails.
        new GetTrainingAssistence(activity, fragmentManager, Integer.parseInt(preferencesUser.getId())).execute();

        return view;
    }
}
