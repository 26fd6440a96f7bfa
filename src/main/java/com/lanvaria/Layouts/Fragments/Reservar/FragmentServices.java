/*
 * Shows the services list: it inflates the layout, finds the RecyclerView and starts GetServices,
 * passing the activity, this fragment's manager and the list. The request starts on every view
 * creation, so each new view triggers a fresh fetch. newInstance attaches extras only when
 * non-null.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetServices;

public class FragmentServices extends Fragment {

    //Elementos UI
    private Activity activity;
    private FragmentManager fm;
    private RecyclerView RVServices;

    public static FragmentServices newInstance(Bundle extras) {
        FragmentServices fragment = new FragmentServices();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);

        activity = getActivity();
        fm = getFragmentManager();

        RVServices = view.findViewById(R.id.RVServices);
        // Fixed size tells RecyclerView that content changes won't alter its own dimensions, so it
        // skips re-measuring itself.
        RVServices.setHasFixedSize(true);

        new GetServices(activity,fm,RVServices).execute();

        return view;
    }
}
