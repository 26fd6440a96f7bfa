/*
 * Shows the on-demand lessons screen. onCreateView inflates the layout, sets click handling on the
 * QR image and on secundaryLayout, and starts GetOnDemandOnlineLessons with the activity, fragment
 * manager and the RecyclerView to use. It keeps the Functions helper it builds in a field so that
 * onClick can open the QR dialog later.
 */
package com.lanvaria.Layouts.Fragments.OnDemand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetOnDemandOnlineLessons;

public class FragmentOnDemand extends Fragment implements View.OnClickListener {
    private Activity activity;
    private Context context;
    private FragmentManager fm;
    private Functions functions;

    /**
     * Factory used in place of the constructor; a null bundle leaves the fragment with no
     * arguments set.
     */
    public static FragmentOnDemand newInstance(Bundle arguments) {
        FragmentOnDemand fragment = new FragmentOnDemand();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand, container, false);
        activity = getActivity();
        context = view.getContext();
        fm = getFragmentManager();
        functions = new Functions(activity);
        Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        LinearLayout secundaryLayout = view.findViewById(R.id.secundaryLayout);
        secundaryLayout.setOnClickListener(this);
        ImageView imageViewPrincipalQR = view.findViewById(R.id.imageViewPrincipalQR);
        imageViewPrincipalQR.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rcvDisciplines);
        // Tells RecyclerView that its own size does not change when the adapter content changes,
        // so item updates do not resize the list.
        recyclerView.setHasFixedSize(true);
        // The task is started on every view creation, so each return to this fragment requests the
        // lessons again.
        new GetOnDemandOnlineLessons(activity, fm, recyclerView).execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the QR image has an action; a click whose id is secundaryLayout matches no branch
        // and does nothing.
        if (id != R.id.secundaryLayout) {
            if (id == R.id.imageViewPrincipalQR) {
                functions.showDialogCodeQr();
            }
        }
    }
}
