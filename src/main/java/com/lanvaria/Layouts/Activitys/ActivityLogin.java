/*
 * Shows the login screen full-bleed, with the action bar hidden, and puts a new FragmentLogin into
 * the containerLogin view each time the activity is created.
 */
package com.lanvaria.Layouts.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Layouts.Fragments.Inicio.FragmentLogin;
import com.lanvaria.R;

import java.util.Objects;

public class ActivityLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        (Objects.requireNonNull(getSupportActionBar())).hide();
        goFragmentLogin();
    }

    public void goFragmentLogin(){
        FragmentLogin fragmentLogin = FragmentLogin.newInstance(new Bundle());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so each call, including one after recreation, leaves a single
        // login fragment in the container instead of stacking copies.
        fragmentTransaction.replace(R.id.containerLogin, fragmentLogin);
        fragmentTransaction.commit();
    }
}
