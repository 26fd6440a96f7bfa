/*
 * Collects sign-up details and submits them with the establishment id that arrives in the fragment
 * arguments. onCreateView styles the fields, makes this fragment the click listener for the
 * background, the terms link, the checkbox and the register button, and reads idEstablishment.
 * onClick validates the fields in a fixed order and checks connectivity and terms acceptance
 * before handing everything to SetSignUp. The terms link opens FitcoApp.termAndConditions in a
 * viewer.
 */
package com.lanvaria.Layouts.Fragments.Inicio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Setters.SetSignUp;

import java.util.Objects;

public class FragmentReg extends Fragment implements View.OnClickListener {

    private Activity activity;
    private EditText name, lastName, phone, email, password, confirmPassword;
    private CheckBox checkBoxTerms;
    /**
     * Stays null when the fragment is created without arguments or with an empty bundle, and
     * SetSignUp then receives null.
     */
    private String idEstablishment;

    public static FragmentReg newInstance(Bundle args) {
        FragmentReg fragment = new FragmentReg();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_reg, container, false);

        activity = getActivity();

        Typeface OpenSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface OpenSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        LinearLayout princLayout = (LinearLayout) view.findViewById(R.id.princLayout);
        princLayout.setOnClickListener(this);

        // The first-name field uses the view id textViewClase.
        name = (EditText) view.findViewById(R.id.textViewClase);
        name.setTypeface(OpenSansRegular);

        lastName = (EditText) view.findViewById(R.id.lastName);
        lastName.setTypeface(OpenSansRegular);

        email = (EditText) view.findViewById(R.id.mail1);
        email.setTypeface(OpenSansRegular);

        phone = (EditText) view.findViewById(R.id.phone);
        phone.setTypeface(OpenSansRegular);

        password = (EditText) view.findViewById(R.id.password1);
        password.setTypeface(OpenSansRegular);

        confirmPassword = (EditText) view.findViewById(R.id.ConfirmPassword);
        confirmPassword.setTypeface(OpenSansRegular);

        TextView terminos = (TextView) view.findViewById(R.id.terminos);
        terminos.setTypeface(OpenSansBold);
        terminos.setOnClickListener(this);

        TextView condiciones = (TextView) view.findViewById(R.id.condiciones);
        condiciones.setTypeface(OpenSansRegular);

        checkBoxTerms = (CheckBox) view.findViewById(R.id.checkBoxTerms);
        // Checkbox taps reach onClick but match no branch. Its state is read only when the
        // register button is pressed.
        checkBoxTerms.setOnClickListener(this);

        Button reg = (Button) view.findViewById(R.id.reg);
        reg.setTypeface(OpenSansBold);
        reg.setOnClickListener(this);

        // Null and empty bundles are both collapsed to null, so the lookup below only runs when
        // the bundle holds something.
        Bundle objetobundle = getArguments();
        if(objetobundle == null || objetobundle.equals("")){
            objetobundle=null;
        } else if(objetobundle.isEmpty()){
            objetobundle=null;
        }

        if (objetobundle != null) {
            // getString returns null if the bundle lacks this key.
            idEstablishment = objetobundle.getString("idEstablishment");
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Functions myfunc = new Functions(activity);
        int id = v.getId();
        if (id == R.id.reg) {
            // Only the first failing check shows an error. The order is name, last name, email,
            // password, confirmation, then email format. Phone is never validated, so an empty
            // phone is sent as an empty string.
            if (myfunc.validateNullEdtTxt(name.getText().toString())) {
                name.setError(getString(R.string.error_6));
                name.requestFocus();
            } else if (myfunc.validateNullEdtTxt(lastName.getText().toString())) {
                lastName.setError(getString(R.string.error_7));
                lastName.requestFocus();
            } else if (myfunc.validateNullEdtTxt(email.getText().toString())) {
                email.setError(getString(R.string.error_3));
                email.requestFocus();
            } else if (myfunc.validateNullEdtTxt(password.getText().toString())) {
                password.setError(getString(R.string.error_4));
                password.requestFocus();
            } else if (myfunc.validateNullEdtTxt(confirmPassword.getText().toString())) {
                confirmPassword.setError(getString(R.string.error_8));
                confirmPassword.requestFocus();
            } else if (myfunc.validarEmail(email.getText().toString())) {
                email.setError(getString(R.string.error_5));
                email.requestFocus();
            } else {
                // Connectivity is checked before terms acceptance. Offline users see the toast
                // even if the terms box is unchecked.
                if (myfunc.isOnline()) {
                    if (!checkBoxTerms.isChecked()) {
                        // The dialog has no action beyond closing it, and the registration is not
                        // sent.
                        AlertDialog.Builder mbuilder = new AlertDialog.Builder(activity);
                        mbuilder.setTitle("Términos y condiciones");
                        mbuilder.setMessage("Debe leer y aceptar los términos y condiciones");
                        mbuilder.setCancelable(false);
                        mbuilder.setPositiveButton("Aceptar", null);
                        mbuilder.show();
                    } else if (Objects.equals(password.getText().toString(), confirmPassword.getText().toString())) {
                        new SetSignUp(activity, idEstablishment, name.getText().toString(), lastName.getText().toString(),
                                phone.getText().toString(), email.getText().toString(), password.getText().toString()).execute();
                    } else {
                        confirmPassword.setError(getString(R.string.error_9));
                        confirmPassword.requestFocus();
                    }
                } else {
                    Toast.makeText(activity, "Lo sentimos, no tienes acceso a internet ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.princLayout) {
            myfunc.hideTheKeyboard(name);
            myfunc.hideTheKeyboard(lastName);
            myfunc.hideTheKeyboard(email);
            myfunc.hideTheKeyboard(phone);
            myfunc.hideTheKeyboard(password);
            myfunc.hideTheKeyboard(confirmPassword);
        } else if (id == R.id.terminos) {

            // The terms address comes from FitcoApp and is opened with an ACTION_VIEW intent.
            Uri uriTerms = Uri.parse(FitcoApp.termAndConditions);

            Intent termsIntent = new Intent(Intent.ACTION_VIEW, uriTerms);
            startActivity(termsIntent);
        }
    }
}
