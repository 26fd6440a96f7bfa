/*
 * Holds one membership row's views for a RecyclerView. The constructor looks up every child view
 * once by id and keeps it in a public field, so binding code can set text and visibility without
 * searching the view tree again. It gives the name the semibold face and the dates, separator and
 * price the regular face; the other text views keep the font set in the layout.
 */
package com.lanvaria.CellItems.Profile.Holders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderMemberships extends RecyclerView.ViewHolder {

    public FrameLayout cvMemberships;
    public TextView txtVwNameMemberships, textViewDateStarMembership, textViewSeparatorDate,
            textViewDateEndMembership, textViewDaysGift, textViewPriceMembership, txvPhysicalSessions,
            txvLiveSessions, txvOnDemandSessions, txvTotalSessions, txvSessionsGift, txvMoreDetail;
    public LinearLayout llytMoreDetail, llytDisciplines, llytServices, llytSessions, llytCustomSessions,
            llytGeneralSessions, llytPhysicalSessions, llytLiveSessions, llytOnDemandSessions;
    public ImageView imgMoreDetail;

    String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
    /**
     * Field initializers run after super(itemView) returns, so itemView is already set when these
     * fonts load. Each new holder reads both font files from assets again.
     */
    Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSans);

    String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
    Typeface tfsb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansSemiBold);

    public HolderMemberships(View itemView) {
        super(itemView);

        cvMemberships = itemView.findViewById(R.id.cvMemberships);
        txtVwNameMemberships = itemView.findViewById(R.id.txtVwNameMemberships);
        txtVwNameMemberships.setTypeface(tfsb);
        textViewDateStarMembership = itemView.findViewById(R.id.textViewDateStarMembership);
        textViewDateStarMembership.setTypeface(tf);
        textViewSeparatorDate = itemView.findViewById(R.id.textViewSeparatorDate);
        textViewSeparatorDate.setTypeface(tf);
        textViewDateEndMembership = itemView.findViewById(R.id.textViewDateEndMembership);
        textViewDateEndMembership.setTypeface(tf);
        // The gift-days text gets no setTypeface call, so it keeps whatever font the layout gives
        // it.
        textViewDaysGift = itemView.findViewById(R.id.textViewDaysGift);
        textViewPriceMembership = itemView.findViewById(R.id.textViewPriceMembership);
        textViewPriceMembership.setTypeface(tf);
        // From here on the layouts, session counts and detail views are only looked up. They get
        // no font, and their text and visibility are left to whoever binds the holder.
        llytMoreDetail = itemView.findViewById(R.id.llytMoreDetail);
        llytDisciplines = itemView.findViewById(R.id.llytDisciplines);
        llytServices = itemView.findViewById(R.id.llytServices);
        llytSessions = itemView.findViewById(R.id.llytSessions);
        llytCustomSessions = itemView.findViewById(R.id.llytCustomSessions);
        llytGeneralSessions = itemView.findViewById(R.id.llytGeneralSessions);
        llytPhysicalSessions = itemView.findViewById(R.id.llytPhysicalSessions);
        txvPhysicalSessions = itemView.findViewById(R.id.txvPhysicalSessions);
        llytLiveSessions = itemView.findViewById(R.id.llytLiveSessions);
        txvLiveSessions = itemView.findViewById(R.id.txvLiveSessions);
        llytOnDemandSessions = itemView.findViewById(R.id.llytOnDemandSessions);
        txvOnDemandSessions = itemView.findViewById(R.id.txvOnDemandSessions);
        txvTotalSessions = itemView.findViewById(R.id.txvTotalSessions);
        txvSessionsGift = itemView.findViewById(R.id.txvSessionsGift);
        txvMoreDetail = itemView.findViewById(R.id.txvMoreDetail);
        imgMoreDetail = itemView.findViewById(R.id.imgMoreDetail);
    }

}
