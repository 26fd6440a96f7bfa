/*
 * Holds the views of a single-payment plan cell: name, a months row and a days row for duration,
 * general and per-channel session blocks, price and a clickable frame. The constructor looks up
 * each view by id once. It applies OpenSans SemiBold to the name and OpenSans Regular to the
 * duration and price texts, while session views keep the layout's font.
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

public class HolderPlanSinglePayment extends RecyclerView.ViewHolder {
    String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
    /**
     * Field initializers run after super(itemView) has set itemView, so its context's assets are
     * reachable here. Each holder instance loads its own two typefaces.
     */
    Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSans);
    String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
    Typeface tfsb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansSemiBold);

    public TextView txvPlanName;
    /**
     * llMonths and llDays wrap the two duration texts, so a binder can show or hide each row as a
     * whole.
     */
    public LinearLayout llMonths;
    public TextView txvPlanDurationMonths;
    public LinearLayout llDays;
    public TextView txvPlanDurationDays;
    public TextView txvTotalSessions;
    public LinearLayout llytCustomSessions, llytGeneralSessions;
    public LinearLayout llytPhysicalSessions;
    public TextView txvPhysicalSessions;
    public LinearLayout llytLiveSessions;
    public TextView txvLiveSessions;
    public LinearLayout llytOnDemandSessions;
    public TextView txvOnDemandSessions;
    public TextView txvPlanPrice;
    /**
     * The whole cell frame, so a binder can attach one click listener to the full card.
     */
    public FrameLayout cvPlanSinglePayment;

    public HolderPlanSinglePayment(@NonNull View itemView) {
        super(itemView);

        txvPlanName = itemView.findViewById(R.id.txvPlanName);
        txvPlanName.setTypeface(tfsb);

        llMonths = itemView.findViewById(R.id.llMonths);
        txvPlanDurationMonths = itemView.findViewById(R.id.txvPlanDurationMonths);
        txvPlanDurationMonths.setTypeface(tf);

        llDays = itemView.findViewById(R.id.llDays);
        txvPlanDurationDays = itemView.findViewById(R.id.txvPlanDurationDays);
        txvPlanDurationDays.setTypeface(tf);

        txvTotalSessions = itemView.findViewById(R.id.txvTotalSessions);
        llytCustomSessions = itemView.findViewById(R.id.llytCustomSessions);
        llytGeneralSessions = itemView.findViewById(R.id.llytGeneralSessions);

        llytPhysicalSessions = itemView.findViewById(R.id.llytPhysicalSessions);
        txvPhysicalSessions = itemView.findViewById(R.id.txvPhysicalSessions);

        llytLiveSessions = itemView.findViewById(R.id.llytLiveSessions);
        txvLiveSessions = itemView.findViewById(R.id.txvLiveSessions);

        llytOnDemandSessions = itemView.findViewById(R.id.llytOnDemandSessions);
        txvOnDemandSessions = itemView.findViewById(R.id.txvOnDemandSessions);

        txvPlanPrice = itemView.findViewById(R.id.txvPlanPrice);
        txvPlanPrice.setTypeface(tf);

        cvPlanSinglePayment = itemView.findViewById(R.id.cvPlanSinglePayment);
    }
}
