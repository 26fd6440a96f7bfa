/*
 * Drives the login screen: email and password sign-in, a password-reset link, sign-up, and a
 * branch picker shown in a full-screen dialog. onCreateView styles the widgets, registers this
 * fragment as the single click listener and clears stored data through Functions. onClick then
 * branches on the tapped view id. Network work is handed to SetLogin, SetAccesToken and
 * GetAllEstablishments. Whether search controls appear, here and in FragmentPreR, depends on
 * FitcoApp.organizationIdBrandedApps being empty.
 */
package com.lanvaria.Layouts.Fragments.Inicio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Getters.GetAllEstablishments;
import com.lanvaria.WebServices.Setters.SetAccesToken;
import com.lanvaria.WebServices.Setters.SetLogin;

import java.util.Objects;

public class FragmentLogin extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by onClick, so clicks are only handled once the view exists.
     */
    private Activity activity;
    private FragmentManager fm;
    /**
     * Read on every sign-in attempt and passed to the keyboard-hiding helper.
     */
    private EditText email, password;

    /**
     * A null bundle leaves the arguments unset.
     */
    public static FragmentLogin newInstance(Bundle args) {
        FragmentLogin fragment = new FragmentLogin();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_login, container, false);

        //Inicializar vars
        activity = getActivity();
        fm = getFragmentManager();

        // Regular is used for the text fields and links, and bold for the two start buttons.
        Typeface OpenSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface OpenSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        // Tapping the background routes to onClick, which hides the keyboard for both fields.
        LinearLayout princLayout = view.findViewById(R.id.princLayout);
        princLayout.setOnClickListener(this);

        Button btnStartN = view.findViewById(R.id.startN);
        btnStartN.setOnClickListener(this);
        btnStartN.setTypeface(OpenSansBold);

        Button btnStartI = view.findViewById(R.id.startI);
        btnStartI.setOnClickListener(this);
        btnStartI.setTypeface(OpenSansBold);

        email = view.findViewById(R.id.email);
        email.setTypeface(OpenSansRegular);

        password = view.findViewById(R.id.password);
        password.setTypeface(OpenSansRegular);

        TextView forget = view.findViewById(R.id.forget);
        forget.setOnClickListener(this);
        forget.setTypeface(OpenSansRegular);

        TextView create = view.findViewById(R.id.create);
        create.setOnClickListener(this);
        create.setTypeface(OpenSansRegular);

        // Runs on every view creation, so returning to this screen through the back stack clears
        // the data again.
        Functions myfunc = new Functions(activity);
        myfunc.clearData();

        return view;
    }

    @Override
    public void onClick(View view) {
        // A fresh helper is built per click, bound to the host activity.
        Functions myfunc = new Functions(activity);
        int id = view.getId();
        // Checks run in order and stop at the first failure. An empty email gets error_3 before
        // the format check can give error_5, and an empty password gets error_4. Only when every
        // check passes and Functions.isOnline is true does SetLogin receive the raw texts.
        if (id == R.id.startN) {
            myfunc.hideTheKeyboard(email);
            myfunc.hideTheKeyboard(password);
            if (myfunc.validateNullEdtTxt(email.getText().toString())) {
                email.setError(getString(R.string.error_3));
                email.requestFocus();
            } else if (myfunc.validateNullEdtTxt(password.getText().toString())) {
                password.setError(getString(R.string.error_4));
                password.requestFocus();
            } else if (myfunc.validarEmail(email.getText().toString())) {
                email.setError(getString(R.string.error_5));
                email.requestFocus();
            } else {
                if (myfunc.isOnline()) {
                    new SetLogin(activity, email.getText().toString(), password.getText().toString()).execute();
                } else {
                    Toast.makeText(activity, "Lo sentimos, no tienes acceso a internet ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.forget) {
            // Opens the password-reset page in whatever app handles ACTION_VIEW for this URI.
            Uri uriForget = Uri.parse("http://www.gym-app.example/password/forgot_password");

            Intent forgetIntent = new Intent(Intent.ACTION_VIEW, uriForget);
            startActivity(forgetIntent);
        } else if (id == R.id.princLayout) {
            myfunc.hideTheKeyboard(email);
            myfunc.hideTheKeyboard(password);
        } else if (id == R.id.create) {
            // The token request is started with the FitcoApp client values, then navigation to
            // FragmentPreR follows at once. This branch does not check isOnline first.
            new SetAccesToken(activity, FitcoApp.clientId, FitcoApp.clientSecret, FitcoApp.audience).execute();
            goFragmentPreReg();
        } else if (id == R.id.startI) {
            // Unlike the create branch, this one needs a connection before it starts the token
            // request and opens the picker.
            if (myfunc.isOnline()) {
                new SetAccesToken(activity, FitcoApp.clientId, FitcoApp.clientSecret, FitcoApp.audience).execute();

                final Dialog dialogEstablishment = new Dialog(activity);
                dialogEstablishment.setContentView(R.layout.dialog_list_all_estabilishments);
                // requireNonNull fails fast if the dialog has no window. Later calls reuse the
                // same window without checking it again.
                Objects.requireNonNull(dialogEstablishment.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialogEstablishment.getWindow().setBackgroundDrawableResource(R.drawable.button_degrad);
                dialogEstablishment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                final RecyclerView recyclerVwListBranchOffice = dialogEstablishment.findViewById(R.id.recyclerVwListBranchOffice);

                // The search bar starts hidden and is shown only when no organization id is set.
                RelativeLayout rlSearchCenter = (RelativeLayout) dialogEstablishment.findViewById(R.id.rlSearchCenter);
                rlSearchCenter.setVisibility(View.GONE);
                // Stays empty in the branded case, so the first listing is unfiltered.
                String wordToFilter = "";

                if (FitcoApp.organizationIdBrandedApps.isEmpty()) {
                    rlSearchCenter.setVisibility(View.VISIBLE);
                    final EditText searchCenter = (EditText) dialogEstablishment.findViewById(R.id.editTextFilterCenters);
                    searchCenter.setFocusable(true);
                    LinearLayout linearLayoutPrinc = (LinearLayout) dialogEstablishment.findViewById(R.id.layoutPrinc);
                    // The listener set on the next line replaces this one, so a tap on the dialog
                    // background only hides the keyboard for the search field.
                    linearLayoutPrinc.setOnClickListener(this);
                    linearLayoutPrinc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myfunc.hideTheKeyboard(searchCenter);
                        }
                    });
                    ImageView buttonFiltrerCenters = (ImageView) dialogEstablishment.findViewById(R.id.buttonFiltrerCenters);
                    buttonFiltrerCenters.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap on the filter icon starts a new establishment query using
                            // the current search text.
                            new GetAllEstablishments(activity, fm, recyclerVwListBranchOffice, searchCenter.getText().toString()).execute();
                        }
                    });
                    myfunc.hideTheKeyboard(searchCenter);
                    // Read right after the dialog is built, so it holds whatever text the field
                    // starts with.
                    wordToFilter = searchCenter.getText().toString();
                }

                // Fills the dialog's list before it is shown.
                new GetAllEstablishments(activity, fm, recyclerVwListBranchOffice, wordToFilter).execute();

                dialogEstablishment.show();
            } else {
                Toast.makeText(activity, "Lo sentimos, no tienes acceso a internet ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps this screen for FragmentPreR inside containerLogin. Adding the transaction to the back
     * stack lets Back return to login.
     */
    private void goFragmentPreReg(){
        FragmentPreR fragmentPreR = FragmentPreR.newInstance(new Bundle());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerLogin, fragmentPreR);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
