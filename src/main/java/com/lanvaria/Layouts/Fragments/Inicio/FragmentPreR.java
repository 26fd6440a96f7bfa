/*
 * Lists establishments so the user can pick one before signing up. onCreateView sets up a linear
 * RecyclerView and starts GetSearchEstablishments right away. A search field and filter icon
 * appear only when FitcoApp.organizationIdBrandedApps is empty, and each filter tap runs the query
 * again with the typed text. The activity, fragment manager and list are kept as fields because
 * onClick reuses them.
 */
package com.lanvaria.Layouts.Fragments.Inicio;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Getters.GetSearchEstablishments;

public class FragmentPreR extends Fragment implements View.OnClickListener {

    private Activity activity;
    private RecyclerView RVBranchOffice;
    private FragmentManager fm;
    /**
     * Only assigned in the non-branded case. It is non-null whenever onClick runs, because the
     * listeners are registered only in that same case.
     */
    private EditText searchCenter;
    private LinearLayout layoutContRecy;

    public static FragmentPreR newInstance(Bundle args) {
        FragmentPreR fragment = new FragmentPreR();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View vFragmentSearchB = inflater.inflate(R.layout.fragment_pre_r, container, false);

        //Inicializar vars
        activity = getActivity();
        fm = getFragmentManager();

        Typeface OpenSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface OpenSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        // Hidden by default, so branded apps show the list without a search bar.
        RelativeLayout rlSearchCenter = (RelativeLayout) vFragmentSearchB.findViewById(R.id.rlSearchCenter);
        rlSearchCenter.setVisibility(View.GONE);
        // Remains empty for branded apps, so the first query has no filter.
        String wordToFilter = "";

        // Both the filter icon and the background tap route to onClick. Either tap hides the
        // keyboard, but only the icon triggers a new query.
        if (FitcoApp.organizationIdBrandedApps.isEmpty()) {
            searchCenter = (EditText) vFragmentSearchB.findViewById(R.id.editTextFilter);
            searchCenter.setTypeface(OpenSansRegular);
            ImageView buttonFiltrer = (ImageView) vFragmentSearchB.findViewById(R.id.buttonFiltrer);
            buttonFiltrer.setOnClickListener(this);
            LinearLayout linearLayoutPrinc = (LinearLayout) vFragmentSearchB.findViewById(R.id.princLayout);
            linearLayoutPrinc.setOnClickListener(this);

            // Read once at creation, so the initial query uses the field's starting text.
            wordToFilter = searchCenter.getText().toString();
            rlSearchCenter.setVisibility(View.VISIBLE);
        }

        layoutContRecy = (LinearLayout) vFragmentSearchB.findViewById(R.id.layoutContRecy);

        TextView textViewTitle = (TextView) vFragmentSearchB.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(OpenSansBold);

        RVBranchOffice = (RecyclerView) vFragmentSearchB.findViewById(R.id.RVBranchOffice);
        // The list's own size does not change with its content, which lets RecyclerView skip some
        // layout passes.
        RVBranchOffice.setHasFixedSize(true);  //Optimizar RecyclerView
        LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());   //Crear LinearLayoutManager
        RVBranchOffice.setLayoutManager(llm);          //Añadir LinearLayoutManager
        // The query needs the RecyclerView and its layout manager already set up so it can fill
        // the list.
        new GetSearchEstablishments(activity, fm, wordToFilter, RVBranchOffice).execute();

        layoutContRecy.setVisibility(View.VISIBLE);

        return vFragmentSearchB;
    }

    @Override
    public void onClick(View v) {
        Functions myFunc = new Functions(activity);
        // Runs for any tap that reaches this listener, before the id check.
        myFunc.hideTheKeyboard(searchCenter);
        if (v.getId() == R.id.buttonFiltrer) {
            // Each filter tap starts a new query with the current text and makes sure the list
            // container is visible.
            new GetSearchEstablishments(activity, fm, searchCenter.getText().toString(), RVBranchOffice).execute();
            layoutContRecy.setVisibility(View.VISIBLE);
        }
    }
}
