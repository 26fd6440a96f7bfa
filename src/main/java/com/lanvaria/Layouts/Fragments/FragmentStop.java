/*
 * Shows a stop screen with a message, a description and one button that sends the user back to
 * login. onCreateView inflates the layout, applies the Open Sans regular font to all three widgets
 * and wires the button to Functions.redirectToLogin.
 */
package com.lanvaria.Layouts.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;

public class FragmentStop extends Fragment {
    View viewFragmentStop;
    Context context;
    FragmentManager fm;
    Functions functions;
    Button buttonReg;
    TextView textViewSent, textViewDesc;
    Activity activity;

    /**
     * A null bundle leaves the fragment's arguments unset instead of storing null.
     */
    public static FragmentStop newInstance(Bundle args) {
        FragmentStop fragment = new FragmentStop();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewFragmentStop = inflater.inflate(R.layout.fragment_stop, container, false);

        activity = getActivity();

        // Kept as a field because the button's click listener below uses this helper after
        // onCreateView has returned.
        functions = new Functions(activity);

        context = viewFragmentStop.getContext();

        fm = getFragmentManager();

        // The font is loaded from the app's assets each time the view is created and is shared by
        // the two texts and the button.
        Typeface OpenSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        textViewSent = (TextView) viewFragmentStop.findViewById(R.id.textViewSent);
        textViewSent.setTypeface(OpenSansRegular);
        textViewDesc = (TextView) viewFragmentStop.findViewById(R.id.textViewDesc);
        textViewDesc.setTypeface(OpenSansRegular);
        buttonReg = (Button) viewFragmentStop.findViewById(R.id.buttonReg);
        buttonReg.setTypeface(OpenSansRegular);

        buttonReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only action on this screen is sending the user to the login flow.
                functions.redirectToLogin();
            }
        });

        return viewFragmentStop;
    }

}
