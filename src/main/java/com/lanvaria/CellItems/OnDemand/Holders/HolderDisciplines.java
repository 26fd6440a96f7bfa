/*
 * Holds the views of one discipline row: a semibold name label and a nested horizontal
 * RecyclerView of online lessons, set up once when the holder is built so binding code only has to
 * fill them.
 */
package com.lanvaria.CellItems.OnDemand.Holders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderDisciplines extends RecyclerView.ViewHolder {

    public TextView txvDisciplineName;
    public RecyclerView rcvOnlineLessons;
    public LinearLayout llytDisciplines;

    public HolderDisciplines(View itemView, Context context) {
        super(itemView);

        llytDisciplines = (LinearLayout) itemView.findViewById(R.id.llytDisciplines);

        // The font file is read from assets each time a holder is built; it is not shared between
        // holders.
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/OpenSans/OpenSans-SemiBold.ttf");

        txvDisciplineName = (TextView) itemView.findViewById(R.id.txvDisciplineName);
        txvDisciplineName.setTypeface(font);

        rcvOnlineLessons = (RecyclerView) itemView.findViewById(R.id.rcvOnlineLessons);
        rcvOnlineLessons.setHasFixedSize(true);
        // With nested scrolling off, this inner list does not pass scroll events up to an
        // enclosing scrolling parent.
        rcvOnlineLessons.setNestedScrollingEnabled(false);
        rcvOnlineLessons.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcvOnlineLessons.setItemAnimator(new DefaultItemAnimator());
    }
}
