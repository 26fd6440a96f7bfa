/*
 * Caches the views of one online lesson cell (a title, an image and two containers), found once by
 * id so binding code can fill them without searching again.
 */
package com.lanvaria.CellItems.OnDemand.Holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderOnlineLessons extends RecyclerView.ViewHolder {

    public ImageView imgOnlineLesson;
    public TextView txvTitleOnlineLesson;
    public RelativeLayout cardVwCellOnlineLesson;
    public LinearLayout llytOnlineLesson;

    /**
     * Each lookup is cast; an id bound to another view type fails here with ClassCastException.
     */
    public HolderOnlineLessons(View itemView) {
        super(itemView);

        llytOnlineLesson = (LinearLayout) itemView.findViewById(R.id.llytOnlineLesson);

        txvTitleOnlineLesson = (TextView) itemView.findViewById(R.id.txvTitleOnlineLesson);

        imgOnlineLesson = (ImageView) itemView.findViewById(R.id.imgOnlineLesson);

        cardVwCellOnlineLesson = (RelativeLayout) itemView.findViewById(R.id.cardVwCellOnlineLesson);
    }
}
