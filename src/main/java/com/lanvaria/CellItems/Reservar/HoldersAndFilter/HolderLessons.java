/*
 * Holds the views of one lesson row, looking each up once and giving the text views a regular,
 * semibold or bold OpenSans typeface.
 */
package com.lanvaria.CellItems.Reservar.HoldersAndFilter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderLessons extends RecyclerView.ViewHolder{
    public LinearLayout llytLesson;
    public LinearLayout llytTypeLesson;
    public TextView txvDisciplineNameLesson, txvNameLesson, txvInstructorLesson, txvStartHourLesson, txvEndHourLesson, txvCapacityLesson,
                    txvStateLesson;
    public FrameLayout cardVwCellItemClases;

    String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
    /**
     * Field initializers run right after super(itemView) returns and before the constructor body,
     * so the inherited itemView field is already set and its context can open the assets.
     */
    Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSans);

    String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
    Typeface tfb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansBold);

    String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
    Typeface tfsb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansSemiBold);

    public HolderLessons(View itemView) {
        super(itemView);

        // The two LinearLayouts and cardVwCellItemClases get no typeface; they are exposed as
        // public fields for the adapter.
        llytLesson = itemView.findViewById(R.id.llytLesson);
        llytTypeLesson = itemView.findViewById(R.id.llytTypeLesson);
        txvDisciplineNameLesson = itemView.findViewById(R.id.txvDisciplineNameLesson);
        txvDisciplineNameLesson.setTypeface(tfsb);
        txvNameLesson = itemView.findViewById(R.id.txvNameLesson);
        txvNameLesson.setTypeface(tfsb);
        txvInstructorLesson = itemView.findViewById(R.id.txvInstructorLesson);
        txvInstructorLesson.setTypeface(tf);
        txvStartHourLesson = itemView.findViewById(R.id.txvStartHourLesson);
        txvStartHourLesson.setTypeface(tf);
        txvEndHourLesson = itemView.findViewById(R.id.txvEndHourLesson);
        txvEndHourLesson.setTypeface(tf);
        txvCapacityLesson = itemView.findViewById(R.id.txvCapacityLesson);
        txvCapacityLesson.setTypeface(tf);
        txvStateLesson = itemView.findViewById(R.id.txvStateLesson);
        // The only view using the bold typeface.
        txvStateLesson.setTypeface(tfb);

        cardVwCellItemClases = itemView.findViewById(R.id.cardVwCellItemClases);
    }
}
