/*
 * Turns the entered card details into a Kushki payment token in the background and, on success,
 * hands the token to the task that records the payment. onPreExecute shows a non-cancelable
 * payment loading dialog. doInBackground builds the Kushki Card and client from the
 * establishment's stored currency and credential. It requests a subscription token when the item's
 * type is 1, and an amount-bound token otherwise. onPostExecute picks the follow-up task.
 * dialogReload is not dismissed here but passed to whichever follow-up or logging task runs, while
 * dialogBefore is dismissed here.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Items.ItemToBuy;
import com.lanvaria.Layouts.Fragments.Tienda.FragmentTiendaPagoUnico;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.WebServices.Setters.GenerateKushkiLogs;
import com.lanvaria.WebServices.Setters.SetKushkiPayment;
import com.lanvaria.WebServices.Setters.SetStorePaymentKushkiSubscription;
import com.kushkipagos.android.Card;
import com.kushkipagos.android.Kushki;
import com.kushkipagos.android.KushkiEnvironment;
import com.kushkipagos.android.KushkiException;
import com.kushkipagos.android.Transaction;

public class GetKushkiToken extends AsyncTask<Card, Void, Transaction> {

    Activity activity;
    FragmentManager fm;
    /**
     * App-side card model. Its holder, number and security code go into the Kushki Card; its
     * holder document number and address go to the one-time payment task.
     */
    private com.lanvaria.Models.Card card;
    /**
     * The expiry month and year are passed to the Kushki Card constructor as given.
     */
    private String expiryMonth;
    private String expiryYear;
    private ItemToBuy item;
    private Dialog dialogReload = null;
    /**
     * Dialog opened before this task; dismissed at the end of onPostExecute.
     */
    private Dialog dialogBefore;

    public GetKushkiToken(Activity activity, FragmentManager fm, com.lanvaria.Models.Card card, String expiryMonth, String expiryYear, ItemToBuy item, Dialog dialogBefore) {
        this.activity = activity;
        this.fm = fm;
        this.card = card;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.item = item;
        this.dialogBefore = dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogReload=new Dialog(activity,R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload_payment);
        dialogReload.show();
    }

    @Override
    protected Transaction doInBackground(Card... cards) {

        String cardHolder = card.getCardHolder();
        String cardNumber = card.getCardNumber();
        String cardSecurityCode = card.getCardSecurityCode();
        Card cardKushki = new Card(cardHolder, cardNumber, cardSecurityCode, expiryMonth, expiryYear);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String currencyCode = preferencesEstablishment.getCurrencyStripe();
        // Double quotes are stripped from the stored credential before it is given to the Kushki
        // client.
        String secret = preferencesEstablishment.getCredentialKushki().replaceAll("\"", "");
        // The client targets KushkiEnvironment.PRODUCTION with the establishment's stored currency
        // code.
        Kushki kushki = new Kushki(secret, currencyCode, KushkiEnvironment.PRODUCTION, false);

        try {
            Transaction transaction = null;
            //Si es suscripcion o cobro unico generamos el token de forma distinta
            if(item.getType() == 1){
                transaction = kushki.requestSubscriptionToken(cardKushki);
            }else{
                // The amount comes from the item's total string; for example, "25.50" becomes
                // 25.5. Only KushkiException is caught below.
                transaction = kushki.requestToken(cardKushki, Double.parseDouble(item.getTotal()));
            }

            return transaction;
        } catch (KushkiException e) {
            e.printStackTrace();
            String exceptionCode = "Exception";
            String exceptionMessage = e.getMessage();
            // The failure is logged through GenerateKushkiLogs with the code "Exception", and null
            // is returned so onPostExecute skips the payment steps.
            new GenerateKushkiLogs(activity, exceptionCode, exceptionMessage, cardHolder, item.getName(), dialogReload).execute();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Transaction transaction) {
        String cardHolder = card.getCardHolder();
        String documentNumber = card.getHolderDocumentNumber();
        String billingAddress = card.getHolderAddress();

        // Null means the token request threw; logging was already started in doInBackground.
        if (transaction != null) {
            /* Comprobar si la transacción fue exitosa */
            if (transaction.isSuccessful()) {
                //si es suscripcion registramos el pago de la suscripcion con el token
                if (item.getType() == 1) {
                    // For a subscription, the token, the full card model and the item go to the
                    // subscription payment task.
                    new SetStorePaymentKushkiSubscription(activity, transaction.getToken(), card, item, dialogReload).execute();
                }else{//si es pago unico registramos el pago con el token
                    new SetKushkiPayment(activity, transaction.getToken(), cardHolder, documentNumber, billingAddress, item, dialogReload).execute();

                    //regresamos a la vista de pago unico
                    if(item.getType() == 0) {
                        // Only type 0 navigates back to the one-time payment view; other types
                        // besides 1 record the payment without replacing the fragment.
                        Bundle bundle = new Bundle();
                        Fragment fragment = FragmentTiendaPagoUnico.newInstance(bundle);
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.containerButtonsTienda, fragment);
                        fragmentTransaction.commit();
                    }
                }
            } else {
                // Algo salió mal con la transacción; se registra el error
                new GenerateKushkiLogs(activity, transaction.getCode(), transaction.getMessage(), cardHolder, item.getName(), dialogReload).execute();
            }
        }

        // Runs on every path, including a null or unsuccessful transaction.
        dialogBefore.dismiss();
    }
}
