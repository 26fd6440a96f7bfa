/*
 * Holds the views of a subscription plan cell that CellPlanSuscription fills: name, monthly and
 * total price, duration, the general session count, the physical, live and on-demand rows, a
 * highlighted monthly price and the clickable frame. The constructor finds each view by id once.
 * It applies OpenSans SemiBold to the name and OpenSans Regular to the price and duration texts.
 */
package com.lanvaria.CellItems.Store.Holders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderPlanSuscription extends RecyclerView.ViewHolder {
    String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
    /**
     * These typefaces are built in field initializers, which run once super(itemView) has assigned
     * itemView. Every holder loads both faces from assets again.
     */
    Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSans);
    String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
    Typeface tfsb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansSemiBold);

    public TextView txvPlanName;
    public TextView txvPlanPriceMontly;
    public TextView txvPlanPriceTotal;
    public TextView txvPlanDuration;
    public TextView txvTotalSessions;
    /**
     * CellPlanSuscription shows exactly one of these two containers per item: general when a
     * single total applies, and custom for the three channel rows.
     */
    public LinearLayout llytCustomSessions, llytGeneralSessions;
    public LinearLayout llytPhysicalSessions;
    public TextView txvPhysicalSessions;
    public LinearLayout llytLiveSessions;
    public TextView txvLiveSessions;
    public LinearLayout llytOnDemandSessions;
    public TextView txvOnDemandSessions;
    public TextView txvPlanPriceMonthlyVisual;
    /**
     * The card frame that receives the click listener starting the payment flow.
     */
    public FrameLayout cvPlanSubscription;

    public HolderPlanSuscription(@NonNull View itemView) {
        super(itemView);

        txvPlanName = itemView.findViewById(R.id.txvPlanName);
        txvPlanName.setTypeface(tfsb);

        txvPlanPriceMontly = itemView.findViewById(R.id.txvPlanPriceMonthly);
        txvPlanPriceMontly.setTypeface(tf);

        txvPlanPriceTotal = itemView.findViewById(R.id.txvPlanPriceTotal);
        txvPlanPriceTotal.setTypeface(tf);

        txvPlanDuration = itemView.findViewById(R.id.txvPlanDuration);
        txvPlanDuration.setTypeface(tf);

        // The session views get no typeface here and keep the layout's font.
        txvTotalSessions = itemView.findViewById(R.id.txvTotalSessions);
        llytCustomSessions = itemView.findViewById(R.id.llytCustomSessions);
        llytGeneralSessions = itemView.findViewById(R.id.llytGeneralSessions);

        llytPhysicalSessions = itemView.findViewById(R.id.llytPhysicalSessions);
        txvPhysicalSessions = itemView.findViewById(R.id.txvPhysicalSessions);

        llytLiveSessions = itemView.findViewById(R.id.llytLiveSessions);
        txvLiveSessions = itemView.findViewById(R.id.txvLiveSessions);

        llytOnDemandSessions = itemView.findViewById(R.id.llytOnDemandSessions);
        txvOnDemandSessions = itemView.findViewById(R.id.txvOnDemandSessions);

        txvPlanPriceMonthlyVisual = itemView.findViewById(R.id.txvPlanPriceMonthlyVisual);
        txvPlanPriceMonthlyVisual.setTypeface(tf);

        cvPlanSubscription = itemView.findViewById(R.id.cvPlanSubscription);
    }
}
