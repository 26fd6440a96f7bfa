/*
 * Renders a list of single-payment membership plans as cards and runs the purchase flow when a
 * card is tapped. Binding fills in name, duration, session counts and a currency-formatted price.
 * A tap goes one of three ways: a zero price goes straight to checkoutZeroPayment; if on-site
 * payment is enabled, a chooser offers physical or online payment; otherwise it goes to
 * OnlinePayment. OnlinePayment blocks invited users, can offer a coupon step, then hands off
 * either to the Stripe callback or to DialogPayment. After a successful zero payment or a physical
 * payment, goFragmentPlanSinglePayment replaces the store container with a new fragment through
 * the shared FragmentManager and passes the same callback along.
 */
package com.lanvaria.CellItems.Store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Store.Holders.HolderPlanSinglePayment;
import com.lanvaria.Functionality.DialogPayment;
import com.lanvaria.Functionality.DialogResponseTransaction;
import com.lanvaria.Functionality.ExpandAndCollapseViewUtil;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.Layouts.Fragments.Tienda.FragmentTiendaPagoUnico;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Setters.SetPaymentPhysical;
import com.lanvaria.WebServices.Setters.SetStoreCoupon;
import com.lanvaria.WebServices.Setters.SetStorePaymentZero;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the hosting activity, fragment manager, plan list and an optional Stripe callback, all
 * shared by binding and by the payment helpers below.
 */
public class CellPlanSinglePayment extends RecyclerView.Adapter<HolderPlanSinglePayment> {

    /**
     * Stays null when the three-argument constructor is used; every Stripe branch checks it and
     * falls back to DialogPayment when it is null.
     */
    private IStripeCheckoutOnTap _onTap;

    /**
     * Delegates to the three-argument constructor first so the other fields are set before the
     * callback is stored.
     */
    public CellPlanSinglePayment(Activity activity, FragmentManager manager, ArrayList<ItemMemberships> list,
                                 IStripeCheckoutOnTap _onTap) {
        this(activity, manager, list);
        this._onTap = _onTap;
    }

    /**
     * Serves as the dialog and inflation context; preferences are read through its application
     * context instead.
     */
    Activity activity;
    /**
     * Used both by DialogPayment.showDialogPayment and by the fragment replacement after a
     * completed purchase.
     */
    private FragmentManager fm;
    /**
     * Kept by reference, so getItemCount reflects later changes made to the caller's list.
     */
    private ArrayList<ItemMemberships> listPlanSinglePayment;
    /**
     * Passed to ExpandAndCollapseViewUtil.expand when revealing the coupon result and purchase
     * sections.
     */
    private final int DURATION_ANIMATION = 250;

    public CellPlanSinglePayment(Activity activity, FragmentManager fm, ArrayList<ItemMemberships> listPlanSinglePayment) {
        this.activity = activity;
        this.fm = fm;
        this.listPlanSinglePayment = listPlanSinglePayment;
    }

    @NonNull
    @Override
    public HolderPlanSinglePayment onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached, because RecyclerView attaches
        // the view itself.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.cell_store_plan_single_payments, parent, false);
        return new HolderPlanSinglePayment(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderPlanSinglePayment holder, int position) {

        final Context ctx = activity.getApplicationContext();
        PreferencesEstablishment userPref = new PreferencesEstablishment(ctx);

        final ItemMemberships membershipItem = listPlanSinglePayment.get(position);

        /** Show plan name */
        holder.txvPlanName.setText(membershipItem.getName());

        /** Show total months */
        final String totalMonths = membershipItem.getMonths();
        // The literal text "null" marks a missing value. getMonths must return a non-null string
        // here, since equals is called on it.
        if (totalMonths.equals("null")) {
            holder.llMonths.setVisibility(View.GONE);
        } else {
            holder.llMonths.setVisibility(View.VISIBLE);
            holder.txvPlanDurationMonths.setText(totalMonths);
        }

        /** Show total days */
        final String totalDays = membershipItem.getDays();
        if (totalDays.equals("null")) {
            holder.llDays.setVisibility(View.GONE);

        } else {
            holder.llDays.setVisibility(View.VISIBLE);
            holder.txvPlanDurationDays.setText(totalDays);
        }

        /** About sessions */
        String typeSession = membershipItem.getTypeSessions();
        String totalSessions = membershipItem.getTotalSessions();

        // Example: typeSession "2" shows ∞ whatever totalSessions holds; typeSession "1" with
        // totalSessions "10" shows 10. Only when the type is not "2" and totalSessions is null is
        // the per-kind breakdown shown. typeSession itself must be non-null.
        if (typeSession.equals("2") || totalSessions != null) {

            holder.llytGeneralSessions.setVisibility(View.VISIBLE);
            holder.llytCustomSessions.setVisibility(View.GONE);

            String txvGeneralSessions = ((typeSession.equals("2")) ? "\u221E" : totalSessions);
            holder.txvTotalSessions.setText(txvGeneralSessions);

        } else {
            holder.llytGeneralSessions.setVisibility(View.GONE);
            holder.llytCustomSessions.setVisibility(View.VISIBLE);

            /** Physical sessions */
            holder.llytPhysicalSessions.setVisibility(View.GONE);
            boolean physicalSessionsUnlimited = membershipItem.isUnlimitedPhysicalSessions();
            // The count is parsed before the unlimited flag is checked, so it must be an integer
            // string even for unlimited plans, or parseInt throws NumberFormatException.
            int physicalSessions = Integer.parseInt(membershipItem.getTotalPhysicalSessions());

            // A row appears when its kind is unlimited or has a positive count; zero or negative
            // counts keep it hidden.
            if (physicalSessionsUnlimited || physicalSessions > 0) {
                holder.llytPhysicalSessions.setVisibility(View.VISIBLE);
                String txvPhysicalSessions = physicalSessionsUnlimited ? "\u221E" :
                        String.valueOf(physicalSessions);
                holder.txvPhysicalSessions.setText(txvPhysicalSessions);
            }

            /** Live sessions */
            holder.llytLiveSessions.setVisibility(View.GONE);
            boolean liveSessionsUnlimited = membershipItem.isUnlimitedLiveSessions();
            int liveSessions = Integer.parseInt(membershipItem.getTotalLiveSessions());

            if (liveSessionsUnlimited || liveSessions > 0) {
                holder.llytLiveSessions.setVisibility(View.VISIBLE);
                String txvLiveSessions = liveSessionsUnlimited ? "\u221E" :
                        String.valueOf(liveSessions);
                holder.txvLiveSessions.setText(txvLiveSessions);
            }

            /** On demand sessions */
            holder.llytOnDemandSessions.setVisibility(View.GONE);
            boolean onDemandSessionsUnlimited = membershipItem.isUnlimitedOnDemandSessions();
            int onDemandSessions = Integer.parseInt(membershipItem.getTotalOnDemandSessions());

            if (onDemandSessionsUnlimited || onDemandSessions > 0) {
                holder.llytOnDemandSessions.setVisibility(View.VISIBLE);
                String txvOnDemandSessions = onDemandSessionsUnlimited ? "\u221E" :
                        String.valueOf(onDemandSessions);
                holder.txvOnDemandSessions.setText(txvOnDemandSessions);
            }
        }

        /** Show price */
        final DecimalFormat formatoDecimal = new DecimalFormat("###,###,##0.00");
        String txvPrice = userPref.getCurrency()
                + formatoDecimal.format(Float.parseFloat(membershipItem.getPrice()));
        holder.txvPlanPrice.setText(txvPrice);

        /** Store Payment */
        holder.cvPlanSinglePayment.setOnClickListener(v -> {

            // A free plan skips the chooser and the coupon step. It passes no coupon dialog, so
            // checkoutZeroPayment has nothing to close.
            if (Float.parseFloat(membershipItem.getPrice()) == 0.0f) {
                final Dialog dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
                dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogReload.setCancelable(false);
                dialogReload.setContentView(R.layout.dialog_reload);

                checkoutZeroPayment(membershipItem, dialogReload, null);
            } else {
                // The platform string picks the online route later; "6" together with a non-null
                // callback sends the purchase to the Stripe callback.
                String paymentMethod = userPref.getPlatform();
                boolean reservationPayment = userPref.getStatusOnsitePaymentMembership();

                if (!reservationPayment) {
                    OnlinePayment(membershipItem, paymentMethod);
                } else {
                    // The chooser lets the user pay on site or continue with the online flow.
                    final Dialog dialogPaymentMethods = new Dialog(activity);
                    dialogPaymentMethods.setContentView(R.layout.dialog_payment_method);
                    Objects.requireNonNull(dialogPaymentMethods.getWindow()).setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    RadioGroup rdgPaymentMethods = dialogPaymentMethods
                            .findViewById(R.id.rdgPaymentMethods);

                    Button btnCloseDialog = dialogPaymentMethods.findViewById(R.id.btnCloseDialog);
                    btnCloseDialog.setOnClickListener(v1 -> dialogPaymentMethods.dismiss());

                    Button btnChoosePaymentMethod = dialogPaymentMethods
                            .findViewById(R.id.btnChoosePaymentMethod);

                    btnChoosePaymentMethod.setOnClickListener(v12 -> {
                        dialogPaymentMethods.dismiss();

                        // With nothing checked the id is -1, which does not match the physical
                        // option, so the user falls through to OnlinePayment.
                        int selectedPaymentMethod = rdgPaymentMethods.getCheckedRadioButtonId();
                        if (selectedPaymentMethod == R.id.rdbPhysicalPayment) {
                            // The request starts asynchronously, and the fragment is replaced
                            // right after execute returns, without waiting for the request's
                            // result.
                            new SetPaymentPhysical(
                                    activity,
                                    membershipItem.getId(),
                                    membershipItem.getPrice(),
                                    membershipItem.getIsTestPlan()
                            ).execute();

                            goFragmentPlanSinglePayment();
                        } else {
                            OnlinePayment(membershipItem, paymentMethod);
                        }
                    });

                    dialogPaymentMethods.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPlanSinglePayment.size();
    }

    /**
     * Chooses between the invited-user stop dialog, the coupon step and direct hand-off to Stripe
     * or DialogPayment, based on stored user and establishment preferences.
     */
    private void OnlinePayment(ItemMemberships membershipItem, String paymentMethod) {

        final Context ctx = activity.getApplicationContext();

        boolean isUserInvited = new PreferencesUser(ctx).isUserInvited();
        // Invited accounts never reach any payment dialog; they get the stop dialog with a login
        // button instead.
        if (isUserInvited) {
            showDialogStop();
        } else {
            /** Dialog reload */
            final Dialog dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
            dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogReload.setCancelable(false);
            dialogReload.setContentView(R.layout.dialog_reload);

            boolean modalCoupon = new PreferencesEstablishment(ctx).getStatusCoupon();
            if (modalCoupon) {
                /** Coupon dialog */
                final Dialog couponDialog = new Dialog(activity);
                couponDialog.setContentView(R.layout.dialog_store_coupon);
                Objects.requireNonNull(couponDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(couponDialog.getWindow()).setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                Button btnCloseDialog = couponDialog.findViewById(R.id.btnCloseDialog);
                btnCloseDialog.setOnClickListener(v -> couponDialog.dismiss());

                EditText edtCoupon = couponDialog.findViewById(R.id.edtCoupon);

                LinearLayout llytResult = couponDialog.findViewById(R.id.llytResult);
                TextView txvResult = couponDialog.findViewById(R.id.txvResult);

                LinearLayout llytPurchase = couponDialog.findViewById(R.id.llytPurchase);
                Button btnGoToPurchase = couponDialog.findViewById(R.id.btnGoToPurchase);
                Button btnProcessPurchase = couponDialog.findViewById(R.id.btnProcessPurchase);

                /** Skip coupon */
                Button btnSkipCoupon = couponDialog.findViewById(R.id.btnSkipCoupon);
                // Skipping follows the same routing as the no-coupon branch, with no coupon code
                // passed to Stripe.
                btnSkipCoupon.setOnClickListener(v -> {
                    couponDialog.dismiss();

                    // Objects.equals keeps a null payment method from throwing; it simply selects
                    // DialogPayment.
                    if (Objects.equals(paymentMethod, "6") && this._onTap != null) {
                        this._onTap.onStripeCheckoutOnTap(
                                membershipItem.getId(), (String) null,
                                (String) null, false);
                    } else {
                        new DialogPayment(activity, membershipItem, paymentMethod).showDialogPayment(fm);
                    }
                });

                Button btnValidateCoupon = couponDialog.findViewById(R.id.btnValidateCoupon);
                btnValidateCoupon.setOnClickListener(v -> {
                    final String typedCoupon = edtCoupon.getText().toString();
                    // An empty code sends no request; focus returns to the field.
                    if (typedCoupon.isEmpty()) {
                        edtCoupon.requestFocus();
                    } else {
                        // The field stays disabled while the request runs, so the code that was
                        // sent matches what is shown. Only the invalid-coupon case turns it back
                        // on.
                        edtCoupon.setEnabled(false);
                        dialogReload.show();

                        new SetStoreCoupon(activity) {
                            @Override
                            protected void onPostExecute(final JSONObject response) {
                                super.onPostExecute(response);

                                if (response != null) {
                                    // Starting at 400 means a response whose httpCode cannot be
                                    // read is handled as an invalid coupon.
                                    int httpCode = 400;
                                    float percentage = 0.0f;

                                    try {
                                        httpCode = response.getInt("httpCode");

                                        if (httpCode == 200) {
                                            JSONObject jsonData = response.getJSONObject("response");
                                            percentage = Float.parseFloat(jsonData.getString("discount"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    switch (httpCode) {
                                        case 200:
                                            // After a valid coupon both skip and re-validate are
                                            // disabled, so the user can only continue through the
                                            // purchase buttons.
                                            btnSkipCoupon.setEnabled(false);

                                            btnValidateCoupon.setEnabled(false);
                                            txvResult.setText(String.format(
                                                    "El cupón fue válido. Tienes %1$.0f%% de descuento",
                                                    percentage
                                            ));

                                            /** Set discount values of the item membership */

                                            membershipItem.setDiscountCode(typedCoupon);

                                            // Example: price "500" at 20% gives discount 100 and
                                            // total 400, stored as "100.00" and "400.00". With
                                            // "#.00" a value under one loses its leading zero, so
                                            // 0.5 becomes ".50". From 100% upward, only the
                                            // process button stays, and discount and total are not
                                            // set.
                                            if (percentage < 100.0f) {
                                                btnProcessPurchase.setVisibility(View.GONE);
                                                
                                                DecimalFormat format = new DecimalFormat("#.00");
                                                float price = Float.parseFloat(membershipItem.getPrice());
                                                float discountValue = (percentage / 100) * price;
                                                membershipItem.setDiscountValue(
                                                        format.format(discountValue)
                                                );

                                                float planTotal = price - discountValue;
                                                membershipItem.setTotal(format.format(planTotal));
                                                
                                            } else {
                                                btnGoToPurchase.setVisibility(View.GONE);
                                            }

                                            ExpandAndCollapseViewUtil.expand(llytResult, DURATION_ANIMATION);
                                            ExpandAndCollapseViewUtil.expand(llytPurchase, DURATION_ANIMATION);
                                            break;

                                        // The field is enabled again so the user can correct the
                                        // code and retry.
                                        case 400:
                                            ExpandAndCollapseViewUtil.expand(llytResult, DURATION_ANIMATION);
                                            txvResult.setText("El cupón fue inválido. Revise si el código " +
                                                    "esta escrito correctamente");

                                            edtCoupon.setEnabled(true);
                                            break;

                                        // An expired session sends the user to login and abandons
                                        // the purchase.
                                        case 401:
                                            new Functions(CellPlanSinglePayment.this.activity).redirectToLogin();
                                            Toast.makeText(CellPlanSinglePayment.this.activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                                            break;

                                        default:
                                            Toast.makeText(
                                                    CellPlanSinglePayment.this.activity,
                                                    "Ocurrió un problema durante la transacción",
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                            break;
                                    }
                                }

                                // Runs after every outcome, including a null response, so the
                                // progress dialog never stays on screen.
                                if (dialogReload.isShowing()) {
                                    dialogReload.dismiss();
                                }
                            }
                        }.execute(typedCoupon);
                    }
                });

                // The Stripe path gets the code from the field, which stays disabled after
                // validation. DialogPayment gets the item with its discount fields already set.
                btnGoToPurchase.setOnClickListener(v -> {
                    couponDialog.dismiss();

                    if (Objects.equals(paymentMethod, "6") && this._onTap != null) {
                        String coupon_code = edtCoupon.getText().toString();

                        this._onTap.onStripeCheckoutOnTap(membershipItem.getId(), coupon_code, null, false);
                    } else {
                        new DialogPayment(activity, membershipItem, paymentMethod).showDialogPayment(fm);
                    }
                });

                // The coupon dialog is passed so that it is closed only after the free checkout
                // succeeds; on failure it stays open.
                btnProcessPurchase.setOnClickListener(v -> checkoutZeroPayment(
                        membershipItem, dialogReload, couponDialog));

                couponDialog.show();
            } else {
                // Without the coupon step, routing is the same as skipping a coupon.
                if (Objects.equals(paymentMethod, "6") && this._onTap != null) {
                    this._onTap.onStripeCheckoutOnTap(membershipItem.getId(),
                            (String) null, (String) null, false);
                } else {
                    new DialogPayment(activity, membershipItem, paymentMethod).showDialogPayment(fm);
                }
            }
        }
    }

    /**
     * Shows the progress dialog, sends the zero-amount purchase, then reports the HTTP code and
     * always dismisses the progress dialog. The switch unboxes httpCode, so the task must deliver
     * a non-null code.
     */
    private void checkoutZeroPayment(final ItemMemberships membershipItem, final Dialog dialogReload,
                                     final Dialog couponDialog) {
        dialogReload.show();

        new SetStorePaymentZero(activity, membershipItem) {
            @Override
            protected void onPostExecute(Integer httpCode) {
                super.onPostExecute(httpCode);

                final DialogResponseTransaction responseTransaction =
                        new DialogResponseTransaction(CellPlanSinglePayment.this.activity);

                switch (httpCode) {
                    case 200:
                        // The coupon dialog is null on the free-plan path and may already be
                        // dismissed, so both are checked.
                        if (couponDialog != null && couponDialog.isShowing()) {
                            couponDialog.dismiss();
                        }

                        responseTransaction.showDialogHurra(
                                "¡Hurra!", "Tu compra se realizó con éxito");

                        // Reloads the store section through the shared fragment manager after a
                        // successful purchase.
                        CellPlanSinglePayment.this.goFragmentPlanSinglePayment();
                        break;

                    case 400:
                        responseTransaction.showDialogBadRequest(
                                "¡Lo sentimos!",
                                "Ocurrió un problema durante la operación",
                                R.mipmap.iconsad
                        );
                        break;

                    case 401:
                        new Functions(CellPlanSinglePayment.this.activity).redirectToLogin();
                        Toast.makeText(CellPlanSinglePayment.this.activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Toast.makeText(
                                CellPlanSinglePayment.this.activity,
                                "Ocurrió un problema durante la transacción",
                                Toast.LENGTH_SHORT).show();
                        break;
                }

                if (dialogReload.isShowing()) {
                    dialogReload.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Builds a full-screen, transparent-background dialog for invited accounts. Its only action
     * leads to login, and the font is loaded from assets on each call.
     */
    private void showDialogStop() {
        final Dialog dialogAccountInvited = new Dialog(activity);
        dialogAccountInvited.setContentView(R.layout.dialog_account_invited);
        Objects.requireNonNull(dialogAccountInvited.getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialogAccountInvited.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /** Font */
        Typeface fontRegular = Typeface.createFromAsset(
                activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        TextView txvSent = dialogAccountInvited.findViewById(R.id.textViewSent);
        TextView txvDesc = dialogAccountInvited.findViewById(R.id.textViewDesc);
        Button btnRegister = dialogAccountInvited.findViewById(R.id.buttonReg);

        txvSent.setTypeface(fontRegular);
        txvDesc.setTypeface(fontRegular);
        btnRegister.setTypeface(fontRegular);

        btnRegister.setOnClickListener(v -> new Functions(activity).redirectToLogin());

        dialogAccountInvited.show();
    }

    /**
     * Replaces the store button container with a fresh fragment built from an empty bundle. It is
     * public and is also called after physical payments.
     */
    public void goFragmentPlanSinglePayment() {

        /** Param */
        Bundle fragmentParam = new Bundle();

        /** Fragment */
        FragmentTiendaPagoUnico fragment =
                FragmentTiendaPagoUnico.newInstance(fragmentParam);
        // Forwarding the callback lets the replacement fragment keep the same Stripe checkout
        // hand-off.
        fragment.setStripeCheckoutOnTap(_onTap);

        /** Transaction */
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.containerButtonsTienda, fragment);
        // commit schedules the replacement rather than running it at once.
        transaction.commit();
    }
}
