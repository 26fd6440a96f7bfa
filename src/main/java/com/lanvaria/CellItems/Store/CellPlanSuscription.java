/*
 * Adapts a list of membership plans into subscription cards for a RecyclerView. Each bind reads
 * the currency from establishment preferences, formats the plan's total and monthly price, and
 * shows either one general session count or separate physical, live and on-demand rows. Tapping a
 * card runs OnlinePayment. It checks establishment and user preferences, then opens the
 * invited-account dialog, hands the plan id to the Stripe checkout callback, or opens
 * DialogPayment. The adapter holds the list reference it was given, so item count and binding
 * follow that list.
 */
package com.lanvaria.CellItems.Store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Store.Holders.HolderPlanSuscription;
import com.lanvaria.Functionality.DialogPayment;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

public class CellPlanSuscription extends RecyclerView.Adapter<HolderPlanSuscription> {

    Activity activity;
    private ArrayList<ItemMemberships> listPlanSuscription;
    /**
     * Stripe checkout callback. Only the three-argument constructor sets it, and OnlinePayment
     * calls it only when the establishment platform is "6".
     */
    private IStripeCheckoutOnTap _onTap;

    public CellPlanSuscription(Activity activity, ArrayList<ItemMemberships> listPlanSuscription) {
        this.activity = activity;
        this.listPlanSuscription = listPlanSuscription;
    }

    public CellPlanSuscription(Activity activity, ArrayList<ItemMemberships> listPlanSuscription, IStripeCheckoutOnTap _onTap) {
        this(activity, listPlanSuscription);
        this._onTap = _onTap;
    }

    @NonNull
    @Override
    public HolderPlanSuscription onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.cell_store_plan_subscription, parent, false);
        return new HolderPlanSuscription(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderPlanSuscription holder, @SuppressLint("RecyclerView") int position) {
        // A new PreferencesEstablishment is created on each bind, and the currency string it
        // returns prefixes both prices.
        final Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        ItemMemberships membership = listPlanSuscription.get(position);

        holder.txvPlanName.setText(membership.getName());

        String currencyP = preferencesEstablishment.getCurrency();
        // The pattern gives digit grouping and exactly two decimals, using the default locale's
        // symbols. In an English locale, 1234.5 shows as 1,234.50 after the currency string.
        DecimalFormat format = new DecimalFormat("###,###,##0.00");
        // getPrice returns text, and parseFloat throws NumberFormatException if it is not numeric.
        // The monthly figure comes from the item's caculateMonthlyPrice, given this price and the
        // plan's months.
        Float price = Float.parseFloat(membership.getPrice());
        String monthlyPrice = currencyP + format.format(membership.caculateMonthlyPrice(price, membership.getMonths()));
        holder.txvPlanPriceMontly.setText(monthlyPrice);

        String totalPrice = currencyP + format.format(price);
        holder.txvPlanPriceTotal.setText(totalPrice);

        holder.txvPlanDuration.setText(membership.getMonths());

        String typeSessions = membership.getTypeSessions();
        String totalSessions = membership.getTotalSessions();

        // A session type of "2" or any non-null total selects the single general count. Type "2"
        // shows the infinity sign; otherwise the total string is shown as is. For example, type
        // "1" with total "12" shows 12, while type "1" with a null total falls to the per-channel
        // breakdown.
        if (typeSessions.equals("2") || totalSessions != null) {
            holder.llytGeneralSessions.setVisibility(View.VISIBLE);
            holder.llytCustomSessions.setVisibility(View.GONE);

            String sessionLabel = typeSessions.equals("2") ? "∞" : totalSessions;
            holder.txvTotalSessions.setText(sessionLabel);
        } else {
            holder.llytGeneralSessions.setVisibility(View.GONE);
            holder.llytCustomSessions.setVisibility(View.VISIBLE);

            // Each channel row is hidden first and shown again only when it is unlimited or its
            // count is above zero. This matters because recycled holders keep the visibility set
            // by the previous item. Counts go through Integer.parseInt, which throws on null or
            // non-numeric text.
            holder.llytPhysicalSessions.setVisibility(View.GONE);
            boolean isUnlimited = membership.isUnlimitedPhysicalSessions();
            int totalSessionsPhysical = Integer.parseInt(membership.getTotalPhysicalSessions());

            if (isUnlimited || totalSessionsPhysical > 0) {
                holder.llytPhysicalSessions.setVisibility(View.VISIBLE);
                String sessionLabel = isUnlimited ? "∞" : String.valueOf(totalSessionsPhysical);
                holder.txvPhysicalSessions.setText(sessionLabel);
            }

            holder.llytLiveSessions.setVisibility(View.GONE);
            boolean isUnlimitedLive = membership.isUnlimitedLiveSessions();
            int totalSessionsLive = Integer.parseInt(membership.getTotalLiveSessions());

            if (isUnlimitedLive || totalSessionsLive > 0) {
                holder.llytLiveSessions.setVisibility(View.VISIBLE);
                String sessionLabel = isUnlimitedLive ? "∞" : String.valueOf(totalSessionsLive);
                holder.txvLiveSessions.setText(sessionLabel);
            }

            holder.llytOnDemandSessions.setVisibility(View.GONE);
            boolean isUnlimitedOnDemand = membership.isUnlimitedOnDemandSessions();
            int totalSessionsOnDemand = Integer.parseInt(membership.getTotalOnDemandSessions());

            if (isUnlimitedOnDemand || totalSessionsOnDemand > 0) {
                holder.llytOnDemandSessions.setVisibility(View.VISIBLE);
                // Same rule as the physical and live rows, with the condition written inverted.
                String sessionLabel = !isUnlimitedOnDemand ? String.valueOf(totalSessionsOnDemand) : "∞";
                holder.txvOnDemandSessions.setText(sessionLabel);
            }
        }

        // Repeats the monthly price with a "/MES" suffix and a trailing line break for the
        // highlighted price view.
        holder.txvPlanPriceMonthlyVisual.setText(monthlyPrice + "/MES\n");

        // The lambda keeps the position this bind received, which is why the RecyclerView lint
        // check on that parameter is suppressed.
        holder.cvPlanSubscription.setOnClickListener(view -> {
            OnlinePayment(position);
        });
    }

    /**
     * The establishment's recurrent-client status gates everything; when it is false, only a short
     * toast appears. When it is true, an invited user gets the stop dialog. Platform "6" sends the
     * plan id to the Stripe callback, and any other platform value opens DialogPayment for the
     * plan with that platform.
     */
    private void OnlinePayment(int position) {
        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        String platformEstablishment = preferencesEstablishment.getPlatform();
        boolean statusRecurrent = preferencesEstablishment.getStatusRecurrentClient();

        if (statusRecurrent) {
            if (preferencesUser.isUserInvited()){
                showDialogStop();
            } else if (platformEstablishment.equals("6")) {
                // Plan taps put the id in the first argument and pass true, whereas product taps
                // in CellProducts pass the id third with false.
                _onTap.onStripeCheckoutOnTap(listPlanSuscription.get(position).getId(), null, null, true);
            } else {
                DialogPayment dialogPayment = new DialogPayment(activity, listPlanSuscription.get(position), platformEstablishment);
                dialogPayment.showDialogPayment(null);
            }
        } else {
            Toast.makeText(activity, "El centro no cuenta con venta online", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return listPlanSuscription.size();
    }
    /**
     * Builds a full-screen dialog for invited accounts and applies the OpenSans Regular face from
     * assets to its title, description and button. The button calls Functions.redirectToLogin.
     */
    private void showDialogStop(){
        Dialog dlg = new Dialog(activity);
        dlg.setContentView(R.layout.dialog_account_invited);
        // The window fills the screen. requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(dlg.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a transparent window background, only the views inflated from
        // dialog_account_invited are drawn.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        TextView textViewSent =  dlg.findViewById(R.id.textViewSent);
        TextView textViewDesc =  dlg.findViewById(R.id.textViewDesc);
        Button buttonReg = dlg.findViewById(R.id.buttonReg);
        textViewSent.setTypeface(tf);
        textViewDesc.setTypeface(tf);
        buttonReg.setTypeface(tf);
        buttonReg.setOnClickListener(view -> {
            Functions functions = new Functions(activity);
            functions.redirectToLogin();
        });
        dlg.show();
    }
}
