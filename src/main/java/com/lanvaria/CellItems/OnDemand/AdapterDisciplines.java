/*
 * Shows one row per discipline, each with the discipline's name and a nested RecyclerView of its
 * online lessons. The constructor snapshots the map's keys into an array, which fixes the row
 * order and count. Each bind gives the nested list a new AdapterOnlineLessons over that
 * discipline's lessons. All nested lists share one RecycledViewPool.
 */
package com.lanvaria.CellItems.OnDemand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.OnDemand.Holders.HolderDisciplines;
import com.lanvaria.Items.ItemLessonsOnline;
import com.lanvaria.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AdapterDisciplines extends RecyclerView.Adapter<HolderDisciplines> {


    /**--------------------------------------------------------------------------
     * *                   DECLARACION DE VARIABLES QUE SE UTILIZAN
     * --------------------------------------------------------------------------**/
    private Activity activity;

    private String[] listDisciplines;

    private Map<String, ArrayList<ItemLessonsOnline> > listOnlineLessonsByDiscipline;

    private RecyclerView.RecycledViewPool viewPool;


    private AdapterOnlineLessons adapterOnlineLessons;



    public AdapterDisciplines(Activity activity, Map<String, ArrayList<ItemLessonsOnline> > listOnlineLessonsByDiscipline) {

        this.activity = activity;

        this.listOnlineLessonsByDiscipline =  listOnlineLessonsByDiscipline;

        Set<String> set = listOnlineLessonsByDiscipline.keySet();

        // The row order follows the map's key iteration order, and keys added to the map later are
        // not counted.
        listDisciplines = set.toArray(new String[set.size()]);

        // One pool for every nested list lets lesson cells scrolled out of one discipline row be
        // reused by another.
        viewPool = new RecyclerView.RecycledViewPool();

    }


    public HolderDisciplines onCreateViewHolder(ViewGroup parent, int viewType) {


        View vwAdapter = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_on_demand_disciplines, parent, false);

        // The holder receives the application context rather than the activity.
        return new HolderDisciplines(vwAdapter, activity.getApplicationContext());
    }

    public void onBindViewHolder(HolderDisciplines holderDisciplines, final int position) {

        String disciplineName = listDisciplines[position];

        holderDisciplines.txvDisciplineName.setText(disciplineName);
        holderDisciplines.rcvOnlineLessons.setRecycledViewPool(viewPool);

        // The field keeps only the adapter created by the most recent bind.
        adapterOnlineLessons = new AdapterOnlineLessons(activity, listOnlineLessonsByDiscipline.get(disciplineName));
        holderDisciplines.rcvOnlineLessons.setAdapter(adapterOnlineLessons);

    }

    public int getItemCount() {
        return listDisciplines.length;
    }



}
