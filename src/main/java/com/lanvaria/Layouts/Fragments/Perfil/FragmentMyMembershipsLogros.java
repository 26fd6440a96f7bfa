/*
 * Inflates the memberships achievements layout, applies the regular font to its count text, then
 * starts a background request that fills the count and badges. The view is returned at once,
 * before that request finishes.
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

import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetUserMembershipCount;

/**
 * Achievements tab with the number of memberships the user has had, and their badges.
 */
public class FragmentMyMembershipsLogros extends Fragment {

    /**
     * A null bundle leaves the fragment without arguments, and no arguments are read anywhere in
     * this class.
     */
    public static FragmentMyMembershipsLogros newInstance(Bundle arguments) {
        FragmentMyMembershipsLogros fragment = new FragmentMyMembershipsLogros();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_memberships_logros, container, false);
        // getActivity() is used without a null check, so this relies on the fragment being
        // attached while its view is created.
        Activity activity = getActivity();
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        TextView txtVwNumMemberships = view.findViewById(R.id.textViewProfileNumberMemberships);
        txtVwNumMemberships.setTypeface(faceRegular);

        // GetUserMembershipCount fills the count and badges of this view once it is attached.
        new GetUserMembershipCount(activity, getFragmentManager()).execute();

        return view;
    }
}
