/*
 * Builds and shows a full-screen card-payment dialog for one item, choosing the form and the
 * submission path from the platform code given at construction. showDialogPayment stores the
 * FragmentManager and then dispatches: "0" and "3" open the PayU/Stripe form, "4" opens the Kushki
 * form, and any other value only shows a toast. Both forms fill the same item summary, which is
 * either a plain item or a type 1 plan with monthly price and session breakdown. Both also set up
 * document-number input from the establishment's PayU country code, build an optional
 * legal-consent line from stored URLs, and check the fields in a fixed order when the process
 * button is tapped. Valid input becomes a Card whose expiration is rewritten from MM/YY to
 * 20YY/MM, and the Card is handed to a web-service task together with the open dialog.
 */
package com.lanvaria.Functionality;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Functionality.Formatters.ExpirationDateFormatWatcher;
import com.lanvaria.Functionality.Formatters.FourDigitCardFormatWatcher;
import com.lanvaria.Items.ItemToBuy;
import com.lanvaria.Layouts.Fragments.Tienda.FragmentTiendaPagoUnico;
import com.lanvaria.Models.Card;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.WebServices.Getters.GetKushkiToken;
import com.lanvaria.WebServices.Setters.SetPaymentPayU;
import com.lanvaria.WebServices.Setters.SetPaymentRecurrent;
import com.lanvaria.WebServices.Setters.SetPaymentStripe;

import java.text.DecimalFormat;
import java.util.Objects;

/**
 * One instance serves one payment flow for one item. fm is assigned only in showDialogPayment, and
 * both private builders are reached only through that method, so fm is always set before either
 * form uses it.
 */
public class DialogPayment {

    /*
    * Typefaces
    * */
    Typeface tf, tfb, tfsb;

    /**
     * Used as the dialog context, as the source of the font assets and string resources, and as
     * the first argument of every web-service task started from the forms.
     */
    Activity activity;
    public FragmentManager fm;
    ItemToBuy objItem;
    /**
     * Platform code string. In showDialogPayment "0" and "3" select the PayU/Stripe form and "4"
     * selects the Kushki form; inside that form "3" goes to the Stripe or recurrent task and "0"
     * goes to the PayU task.
     */
    String platform;

    /**
     * Compared with getCurrencyPayu() to pick the document-number rules. Chile allows digits, '-'
     * and 'k' up to 10 characters with a minimum of 9, Colombia allows up to 14 characters, and
     * any other code allows up to 12; non-Chile codes need at least 8.
     */
    private final String COUNTRY_COLOMBIA = "CO";
    private final String COUNTRY_CHILE = "CL";

    /**
     * Constructor
     * @param activity  Activity. Context
     * @param objItem   ItemToBuy. Item a ser comprado
     * @param platform  String. Plataforma para procesar el pago
     * */
    public DialogPayment(Activity activity, ItemToBuy objItem, String platform){
        // Fonts are loaded once per instance from the activity assets. tf is applied to the input
        // fields and the process button, and tfb to the item name, price, descriptions and plan
        // texts.
        this.activity = activity;
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        tfb = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        tfsb = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-SemiBold.ttf");
        this.objItem = objItem;
        this.platform = platform;
    }

    /**
     * <h1>showDialogPayment</h1>
     * <p>Muestra el formulario para procesar el pago</p>
     * @param fm    FragmentManager.
     * @see FragmentManager
     * */
    public void showDialogPayment(FragmentManager fm) {
        // Stored before dispatch because the Kushki form passes fm to GetKushkiToken and the
        // PayU/Stripe form uses it to replace the store fragment after a one-time purchase.
        this.fm = fm;
        // Switching on a String throws NullPointerException if platform is null, so callers must
        // pass a non-null code.
        switch (platform) {
            case "0":
            case "3":
                showDialogPaymentPayUStripe();
                break;
            case "4":
                showDialogPaymentKushki();
                break;
            // Any code other than "0", "3" or "4" opens no dialog; the user only sees this short
            // toast.
            default:
                Toast.makeText(activity, "El centro no cuenta con venta online", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the Kushki form, which adds an address field next to the document number inside
     * llytExtraInfo. When every check passes it builds a Card and starts GetKushkiToken with it,
     * and it does nothing further while the merchant credential is empty.
     */
    private void showDialogPaymentKushki(){
        final Functions functions = new Functions(activity);

        // The transparent window background and MATCH_PARENT size let the layout's own background
        // fill the screen instead of the default dialog frame.
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_process_payment);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(d.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Preferences are read through the application context; the currency further down comes
        // from a second PreferencesEstablishment over the same context.
        Context context = activity.getApplicationContext();
        final PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        /*
         * TextView: Name Item
         */
        TextView txvNombreProducto = (TextView) d.findViewById(R.id.txtWvNombreProducto);
        txvNombreProducto.setTypeface(tfb);
        txvNombreProducto.setText(objItem.getName());

        /*
         * TextView: Precio producto de listado, también del monto total de compra
         */
        String currency = new PreferencesEstablishment(activity.getApplicationContext()).getCurrency();
        // The pattern groups thousands and always prints two decimals, with symbols taken from the
        // default locale. For example, currency "$" and total "1234.5" give "$1,234.50" under an
        // English locale. Float.parseFloat throws on a null or non-numeric total, which would stop
        // the dialog from being built.
        DecimalFormat formatDecimal = new DecimalFormat("###,###,##0.00");
        String priceProducto = currency + formatDecimal.format(Float.parseFloat(objItem.getTotal()));

        TextView txvPriceProducto = (TextView) d.findViewById(R.id.txtVwPriceProducto);
        txvPriceProducto.setTypeface(tfb);
        txvPriceProducto.setText(priceProducto);

        /*
         * TextView: Descripción del Item
         */
        TextView txvTypeDescription = (TextView) d.findViewById(R.id.txtVwTypeDescripcion);
        txvTypeDescription.setTypeface(tfb);
        txvTypeDescription.setText(objItem.getDescription());

        /*
         * TextView: Descripción del Plan / Paquete para el nuevo diseño
         * */

        if (objItem.getType() == 1){

            // Type 1 items are plans: the generic name, price and description views are hidden,
            // and the plan block shows the name, total, monthly price, months and sessions
            // instead.
            txvNombreProducto.setVisibility(View.GONE);
            txvPriceProducto.setVisibility(View.GONE);
            txvTypeDescription.setVisibility(View.GONE);

            //PlanName
            TextView txvPlanName = (TextView) d.findViewById(R.id.txtVwPlanName);
            txvPlanName.setTypeface(tfb);
            txvPlanName.setText(objItem.getName());

            //Price Product
            TextView txvTotalPlanPrice = (TextView) d.findViewById(R.id.txtVwTotalPlanPrice);
            txvTotalPlanPrice.setText(priceProducto);

            //Monthly Plan Price
            String priceMonthlyProducto = currency + formatDecimal.format(Float.parseFloat(objItem.getTotal())/Integer.parseInt(objItem.getMonths()));
            TextView txvMonthlyPlanPrice = (TextView) d.findViewById(R.id.txtVwMonthlyPlanPrice);
            txvMonthlyPlanPrice.setText(priceMonthlyProducto);
            txvMonthlyPlanPrice.setTypeface(tfb);

            //Meses del Plan
            TextView txtPlanMonth = (TextView) d.findViewById(R.id.txtVwPlanMonth);
            txtPlanMonth.setText(objItem.getMonths());

            //Descripción de Sesiones
            final String typeOfSessions = objItem.getTypeSessions();
            final String totalSessions = objItem.getTotalSessions();

            final LinearLayout llytGeneralSessions = (LinearLayout) d.findViewById(R.id.llytGeneralSessions);
            final LinearLayout llytCustomSessions = (LinearLayout) d.findViewById(R.id.llytCustomSessions);
            final LinearLayout llytPhysicalSessions = (LinearLayout) d.findViewById(R.id.llytPhysicalSessions);
            final LinearLayout llytLiveSessions = (LinearLayout) d.findViewById(R.id.llytLiveSessions);
            final LinearLayout llytOnDemandSessions = (LinearLayout) d.findViewById(R.id.llytOnDemandSessions);

            final TextView txvTotalSessions = (TextView) d.findViewById(R.id.txvTotalSessions);
            final TextView txvPhysicalSessions = (TextView) d.findViewById(R.id.txvPhysicalSessions);
            final TextView txvLiveSessions = (TextView) d.findViewById(R.id.txvLiveSessions);
            final TextView txvOnDemandSessions = (TextView) d.findViewById(R.id.txvOnDemandSessions);

            // Session type "2" or any non-null totalSessions shows one general count. With "2" the
            // infinity sign wins even when totalSessions has a number; otherwise the per-channel
            // rows below are used.
            if(typeOfSessions.equals("2") || totalSessions != null) {

                llytGeneralSessions.setVisibility(View.VISIBLE);
                llytCustomSessions.setVisibility(View.GONE);

                //Sesiones Generales
                txvTotalSessions.setText((typeOfSessions.equals("2")) ? "\u221E" : totalSessions);

            }else{

                // Each channel row is hidden first and shown only when that channel is unlimited
                // or has a count above zero. The count string is parsed with Integer.parseInt even
                // when the channel is unlimited, so it must still be numeric.
                llytGeneralSessions.setVisibility(View.GONE);
                llytCustomSessions.setVisibility(View.VISIBLE);

                //Reset
                llytPhysicalSessions.setVisibility(View.GONE);
                // Example: not unlimited with "0" leaves the row hidden, "5" shows 5, and
                // unlimited shows the infinity sign whatever the count.
                boolean physicalUnlimited = objItem.isUnlimitedPhysicalSessions();
                int physicalSessions = Integer.parseInt(objItem.getTotalPhysicalSessions());
                if (physicalUnlimited || physicalSessions > 0) {
                    llytPhysicalSessions.setVisibility(View.VISIBLE);
                    txvPhysicalSessions.setText(physicalUnlimited ? "\u221E" : String.valueOf(physicalSessions));
                }

                //Reset
                llytLiveSessions.setVisibility(View.GONE);
                boolean liveUnlimited = objItem.isUnlimitedLiveSessions();
                int liveSessions = Integer.parseInt(objItem.getTotalLiveSessions());
                if (liveUnlimited || liveSessions > 0) {
                    llytLiveSessions.setVisibility(View.VISIBLE);
                    txvLiveSessions.setText(liveUnlimited ? "\u221E" : String.valueOf(liveSessions));
                }

                //Reset
                llytOnDemandSessions.setVisibility(View.GONE);
                boolean onDemandUnlimited = objItem.isUnlimitedOnDemandSessions();
                int onDemandSessions = Integer.parseInt(objItem.getTotalOnDemandSessions());
                if (onDemandUnlimited || onDemandSessions > 0) {
                    llytOnDemandSessions.setVisibility(View.VISIBLE);
                    // The ternary is written the other way round from the two rows above, but the
                    // result is the same: a count when limited, the infinity sign when unlimited.
                    txvOnDemandSessions.setText(!onDemandUnlimited ? String.valueOf(onDemandSessions) : "\u221E");
                }
            }

        }else{
            // Non-plan items keep the generic name, price and description and hide the whole plan
            // block.
            LinearLayout llyVwPlanDescription = (LinearLayout) d.findViewById(R.id.llyVwPlanDescription);
            llyVwPlanDescription.setVisibility(View.GONE);
        }

        final EditText edtTxtTitularTarjeta = d.findViewById(R.id.edtTxtTitularTarjeta);
        edtTxtTitularTarjeta.setTypeface(tf);
        // Declared final without a value so the lambdas can capture it; it is assigned once the
        // view is looked up below.
        final EditText edtTxtCodeSeguridad;
        final EditText edtNumDoc = d.findViewById(R.id.edtNumDoc);
        edtNumDoc.setTypeface(tf);
        final EditText etAddress = d.findViewById(R.id.edtAddress);
        etAddress.setTypeface(tf);


        LinearLayout llytExtraInfo = d.findViewById(R.id.llytExtraInfo);

        // The document and address fields appear only when the item needs billing. The submit
        // checks test this same visibility, so these fields are required exactly when they are
        // shown.
        llytExtraInfo.setVisibility(objItem.getHasBilling() ? View.VISIBLE : View.GONE);

        // Read once and captured by the submit listener. A null value would throw at the switch,
        // and the later checks call equals on it.
        final String currencyPayU = preferencesEstablishment.getCurrencyPayu();

        // The default maximum of 12 applies to any country code other than the two constants.
        int lengthNumberDocument = 12;

        switch (currencyPayU){
            case COUNTRY_CHILE:
                edtNumDoc.setHint("12345678-9");
                edtNumDoc.setInputType(InputType.TYPE_CLASS_TEXT);
                // For Chile the field accepts only digits, '-' and lowercase 'k', and the hint
                // shows the expected pattern.
                edtNumDoc.setKeyListener(DigitsKeyListener.getInstance("0123456789-k"));
                lengthNumberDocument = 10;
                break;
            case COUNTRY_COLOMBIA:
                lengthNumberDocument = 14;
                break;
        }

        // setEms sizes the field to that many characters, and the LengthFilter caps typed or
        // pasted input. setFilters replaces any filters already on the field.
        edtNumDoc.setEms(lengthNumberDocument);
        edtNumDoc.setFilters(new InputFilter[] {new InputFilter.LengthFilter(lengthNumberDocument)});

        /*
         * EditText: Numero tarjeta
         */
        final EditText edtTxtNumberTarjeta = (EditText) d.findViewById(R.id.edtTxtNumberTarjeta);
        edtTxtNumberTarjeta.setTypeface(tf);
        // Spaces in this field are stripped before the number is put into the Card, so whatever
        // spacing the watcher keeps does not reach the payment request.
        edtTxtNumberTarjeta.addTextChangedListener(new FourDigitCardFormatWatcher());

        /*
         * EditText: Fecha Expiracion Tarjeta
         */
        final EditText edtExpirationDate = (EditText) d.findViewById(R.id.edtExpirationDate);
        edtExpirationDate.setTypeface(tf);
        // Whatever the watcher produces, submission still requires the exact MM/YY form checked
        // further down.
        edtExpirationDate.addTextChangedListener(new ExpirationDateFormatWatcher());

        /*
         * EditText: Código de seguridad
         */
        edtTxtCodeSeguridad = (EditText) d.findViewById(R.id.edtTxtCodeSeguridad);
        edtTxtCodeSeguridad.setTypeface(tf);

        /*
         * LinearLayout: General View
         */
        LinearLayout llytPrincipal = (LinearLayout) d.findViewById(R.id.princeLayout);
        // Tapping the background hides the keyboard for every input in this form, including the
        // address field.
        llytPrincipal.setOnClickListener(view -> {
            functions.hideTheKeyboard(edtTxtTitularTarjeta);
            functions.hideTheKeyboard(edtNumDoc);
            functions.hideTheKeyboard(etAddress);
            functions.hideTheKeyboard(edtTxtNumberTarjeta);
            functions.hideTheKeyboard(edtExpirationDate);
            functions.hideTheKeyboard(edtTxtCodeSeguridad);
        });

        // Both URLs must be non-null, because isEmpty is called on them. An empty string means
        // that link is left out.
        final String URL_TERMS_AND_CONDITIONS = preferencesEstablishment.getUrlTermsAndConditions();
        final String URL_PRIVACY_POLICIES = preferencesEstablishment.getUrlPrivacyPolicies();

        LinearLayout legalSectionLayout = (LinearLayout) d.findViewById(R.id.llLegalSection);
        CheckBox legalSectionCheckBox = (CheckBox) d.findViewById(R.id.chkLegalSection);
        TextView legalSectionTextView = (TextView) d.findViewById(R.id.txvLegalSection);

        // Any change to the checkbox, ticked or unticked, clears the error that a failed submit
        // put on the legal text.
        legalSectionCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            legalSectionTextView.setError(null);
        });

        String terminosYCondiciones = "";

        // Hidden by default and shown only when at least one URL exists. Its visibility later
        // decides whether the checkbox must be ticked before paying.
        legalSectionLayout.setVisibility(View.GONE);

        // Example: with both URLs the text reads "He leído y acepto los Términos y Condiciones y
        // las Políticas de Privacidad del centro", each name linked. With only the privacy URL the
        // joining " y " is skipped. URLs are inserted as-is into single-quoted href attributes.
        if (!URL_TERMS_AND_CONDITIONS.isEmpty() || !URL_PRIVACY_POLICIES.isEmpty()) {

            legalSectionLayout.setVisibility(View.VISIBLE);

            if (!URL_TERMS_AND_CONDITIONS.isEmpty()) {
                terminosYCondiciones += "los <b><a href='" + URL_TERMS_AND_CONDITIONS + "'>Términos y Condiciones</a></b>";
            }

            if (!URL_PRIVACY_POLICIES.isEmpty()) {
                if (terminosYCondiciones.length() > 0) {
                    terminosYCondiciones += " y ";
                }
                terminosYCondiciones += "las <b><a href='" + URL_PRIVACY_POLICIES + "'>Políticas de Privacidad</a></b>";
            }

            legalSectionTextView.setText(Html.fromHtml("He leído y acepto " + terminosYCondiciones + " del centro"));
            // LinkMovementMethod makes the anchors in the parsed HTML respond to taps, so the
            // links open instead of only showing as styled text.
            legalSectionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /*
         * Button Close
         */
        Button btnClose = (Button) d.findViewById(R.id.btnProcessPaymentClose);
        // Closing dismisses the dialog without any payment request.
        btnClose.setOnClickListener(view -> d.dismiss());

        /*
         * Button: Procesar Pago
         */
        Button btnProcesarPago = (Button) d.findViewById(R.id.btnProcesarPago);
        btnProcesarPago.setTypeface(tf);
        // Checks run in order: holder name, then document (empty, minimum length, Chile format)
        // and address while the extra block is visible, then card number, expiration (empty, then
        // format), security code and consent. The first failure marks its field, focuses it and
        // stops; only a full pass starts the token request.
        btnProcesarPago.setOnClickListener(view -> {

            functions.hideTheKeyboard(edtTxtTitularTarjeta);
            functions.hideTheKeyboard(edtNumDoc);
            functions.hideTheKeyboard(etAddress);
            functions.hideTheKeyboard(edtTxtNumberTarjeta);
            functions.hideTheKeyboard(edtExpirationDate);
            functions.hideTheKeyboard(edtTxtCodeSeguridad);

            String fullname = edtTxtTitularTarjeta.getText().toString().trim();
            String numDoc = edtNumDoc.getText().toString();
            String address = etAddress.getText().toString().trim();
            String numberCard = edtTxtNumberTarjeta.getText().toString();
            String expirationDate = edtExpirationDate.getText().toString();
            String codeSeguridad = edtTxtCodeSeguridad.getText().toString();


            if(functions.validateNullEdtTxt(fullname)){
                edtTxtTitularTarjeta.setError(activity.getString(R.string.error_11));
                edtTxtTitularTarjeta.requestFocus();
                functions.showTheKeyboard(edtTxtTitularTarjeta);

            }else if(llytExtraInfo.getVisibility() == View.VISIBLE && functions.validateNullEdtTxt(numDoc)){
                edtNumDoc.setError(activity.getString(R.string.error_no_number_document));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(llytExtraInfo.getVisibility() == View.VISIBLE && ((!currencyPayU.equals(COUNTRY_CHILE) && numDoc.length() < 8) || (currencyPayU.equals(COUNTRY_CHILE) && numDoc.length() < 9))){
                edtNumDoc.setError(activity.getString(R.string.error_minimun_length_number_document));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(llytExtraInfo.getVisibility() == View.VISIBLE && currencyPayU.equals(COUNTRY_CHILE) && ((numDoc.split("k",-1).length-1 > 1) ||
                    (numDoc.contains("k") && numDoc.indexOf("k") < 8) ||
                    (numDoc.split("-",-1).length-1 > 1) ||
                    (numDoc.indexOf("-") != 7 && numDoc.indexOf("-") != 8))){
                // Chile format fails on more than one 'k', a 'k' before index 8, more than one
                // '-', or a '-' not at index 7 or 8. split with limit -1 keeps trailing empty
                // parts, so the part count minus one is the occurrence count. "12345678-k" passes,
                // "1234567k-9" fails.
                edtNumDoc.setError(activity.getString(R.string.error_format_number_document_chile));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(llytExtraInfo.getVisibility() == View.VISIBLE && functions.validateNullEdtTxt(address)){
                etAddress.setError(activity.getString(R.string.error_no_address));
                etAddress.requestFocus();
                functions.showTheKeyboard(etAddress);

            }else if(functions.validateNullEdtTxt(numberCard)){
                edtTxtNumberTarjeta.setError(activity.getString(R.string.error_12));
                edtTxtNumberTarjeta.requestFocus();
                functions.showTheKeyboard(edtTxtNumberTarjeta);

            }else if (functions.validateNullEdtTxt(expirationDate)) {
                edtExpirationDate.setError(activity.getString(R.string.error_no_expiration_date_card));
                edtExpirationDate.requestFocus();
                functions.showTheKeyboard(edtExpirationDate);

            }else if (!expirationDate.matches("(?:0[1-9]|1[0-2])/[2-9][0-9]")) {
                // The pattern accepts months 01 to 12 and two-digit years 20 to 99. "07/27"
                // passes; "7/27", "13/25" and "07/19" fail. It is not compared with the current
                // date.
                edtExpirationDate.setError(activity.getString(R.string.error_incorrect_expiration_date_card));
                edtExpirationDate.requestFocus();
                functions.showTheKeyboard(edtExpirationDate);

            }else if(functions.validateNullEdtTxt(codeSeguridad)){
                edtTxtCodeSeguridad.setError(activity.getString(R.string.error_13));
                edtTxtCodeSeguridad.requestFocus();
                functions.showTheKeyboard(edtTxtCodeSeguridad);

            } else if (legalSectionLayout.getVisibility() == View.VISIBLE && !legalSectionCheckBox.isChecked()) {
                // An empty error string still shows the error icon on the legal text. Focus moves
                // there, and no keyboard is opened because the text is not editable.
                legalSectionTextView.setError("");
                legalSectionTextView.requestFocus();
            }else{

                // Read only after every check passes. It must be non-null, because equals is
                // called on it, and an empty value shows a toast instead of sending anything.
                String publicMerchantId = preferencesEstablishment.getCredentialKushki();

                // The format check guarantees exactly two parts. For example, "07/27" splits into
                // "07" and "27" and is rewritten as "2027/07" for the Card, while the raw month
                // and year also go separately to GetKushkiToken.
                String[] expiration = expirationDate.split("/");

                expirationDate = "20"+expiration[1]+"/"+expiration[0];

                // Only this form sets the holder address on the Card; the PayU/Stripe form has no
                // address field.
                Card card = new Card();
                card.setCardHolder(fullname);
                card.setHolderDocumentNumber(numDoc);
                card.setHolderAddress(address);
                // Spaces are removed so only the card digits reach the Card.
                card.setCardNumber(numberCard.replace(" ",""));
                card.setCardExpirationDate(expirationDate);
                card.setCardSecurityCode(codeSeguridad);

                if (!publicMerchantId.equals("")){
                    // The dialog is not dismissed here; it is passed to the task with fm, the
                    // card, the split expiration and the item.
                    new GetKushkiToken(activity, fm, card, expiration[0], expiration[1], objItem, d).execute();
                } else {
                    Toast.makeText(activity, "Tu centro no tiene habilitado la compra online", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Shown only after all views and listeners are set, so the first interaction already has
        // its handlers.
        d.show();

    }

    /**
     * Builds the PayU/Stripe form. Unlike the Kushki form it has no address field, wraps the
     * document field in llytNumDoc, and adds card type and brand spinners, with the brand setting
     * the security-code length. It routes the Card to a task by platform and reloads the store
     * fragment for one-time items.
     */
    private void showDialogPaymentPayUStripe(){

        final Functions functions = new Functions(activity);

        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_process_payment_pay_u_stripe);
        // Window sizing and transparent background match the Kushki form.
        Objects.requireNonNull(d.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = activity.getApplicationContext();
        final PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        /*
         * TextView: Name Item
         */
        TextView txvNombreProducto = (TextView) d.findViewById(R.id.txtWvNombreProducto);
        txvNombreProducto.setTypeface(tfb);
        txvNombreProducto.setText(objItem.getName());

        /*
         * TextView: Precio producto de listado, también del monto total de compra
         */
        String currency = new PreferencesEstablishment(activity.getApplicationContext()).getCurrency();
        DecimalFormat formatDecimal = new DecimalFormat("###,###,##0.00");
        // Same formatting as the Kushki form: currency symbol plus the total with grouping and two
        // decimals.
        String priceProducto = currency + formatDecimal.format(Float.parseFloat(objItem.getTotal()));

        TextView txvPriceProducto = (TextView) d.findViewById(R.id.txtVwPriceProducto);
        txvPriceProducto.setTypeface(tfb);
        txvPriceProducto.setText(priceProducto);

        /*
         * TextView: Descripción del Item
         */
        TextView txvTypeDescription = (TextView) d.findViewById(R.id.txtVwTypeDescripcion);
        txvTypeDescription.setTypeface(tfb);
        txvTypeDescription.setText(objItem.getDescription());

        /*
         * TextView: Descripción del Plan / Paquete para el nuevo diseño
         * */

        if (objItem.getType() == 1){

            txvNombreProducto.setVisibility(View.GONE);
            txvPriceProducto.setVisibility(View.GONE);
            txvTypeDescription.setVisibility(View.GONE);

            //PlanName
            TextView txvPlanName = (TextView) d.findViewById(R.id.txtVwPlanName);
            txvPlanName.setTypeface(tfb);
            txvPlanName.setText(objItem.getName());

            //Price Product
            TextView txvTotalPlanPrice = (TextView) d.findViewById(R.id.txtVwTotalPlanPrice);
            txvTotalPlanPrice.setText(priceProducto);

            //Monthly Plan Price
            String priceMonthlyProducto = currency + formatDecimal.format(Float.parseFloat(objItem.getTotal())/Integer.parseInt(objItem.getMonths()));
            TextView txvMonthlyPlanPrice = (TextView) d.findViewById(R.id.txtVwMonthlyPlanPrice);
            txvMonthlyPlanPrice.setText(priceMonthlyProducto);
            txvMonthlyPlanPrice.setTypeface(tfb);

            //Meses del Plan
            TextView txtPlanMonth = (TextView) d.findViewById(R.id.txtVwPlanMonth);
            txtPlanMonth.setText(objItem.getMonths());

            //Descripción de Sesiones
            final String typeOfSessions = objItem.getTypeSessions();
            final String totalSessions = objItem.getTotalSessions();

            final LinearLayout llytGeneralSessions = (LinearLayout) d.findViewById(R.id.llytGeneralSessions);
            final LinearLayout llytCustomSessions = (LinearLayout) d.findViewById(R.id.llytCustomSessions);
            final LinearLayout llytPhysicalSessions = (LinearLayout) d.findViewById(R.id.llytPhysicalSessions);
            final LinearLayout llytLiveSessions = (LinearLayout) d.findViewById(R.id.llytLiveSessions);
            final LinearLayout llytOnDemandSessions = (LinearLayout) d.findViewById(R.id.llytOnDemandSessions);

            final TextView txvTotalSessions = (TextView) d.findViewById(R.id.txvTotalSessions);
            final TextView txvPhysicalSessions = (TextView) d.findViewById(R.id.txvPhysicalSessions);
            final TextView txvLiveSessions = (TextView) d.findViewById(R.id.txvLiveSessions);
            final TextView txvOnDemandSessions = (TextView) d.findViewById(R.id.txvOnDemandSessions);

            // Same choice as the Kushki form: session type "2" or a non-null total shows one
            // general count, otherwise the per-channel rows.
            if(typeOfSessions.equals("2") || totalSessions != null) {

                llytGeneralSessions.setVisibility(View.VISIBLE);
                llytCustomSessions.setVisibility(View.GONE);

                //Sesiones Generales
                txvTotalSessions.setText((typeOfSessions.equals("2")) ? "\u221E" : totalSessions);

            }else{

                llytGeneralSessions.setVisibility(View.GONE);
                llytCustomSessions.setVisibility(View.VISIBLE);

                //Reset
                llytPhysicalSessions.setVisibility(View.GONE);
                boolean physicalUnlimited = objItem.isUnlimitedPhysicalSessions();
                // Each channel count is parsed even when that channel is unlimited, so a
                // non-numeric value throws here.
                int physicalSessions = Integer.parseInt(objItem.getTotalPhysicalSessions());
                if (physicalUnlimited || physicalSessions > 0) {
                    llytPhysicalSessions.setVisibility(View.VISIBLE);
                    txvPhysicalSessions.setText(physicalUnlimited ? "\u221E" : String.valueOf(physicalSessions));
                }

                //Reset
                llytLiveSessions.setVisibility(View.GONE);
                boolean liveUnlimited = objItem.isUnlimitedLiveSessions();
                int liveSessions = Integer.parseInt(objItem.getTotalLiveSessions());
                if (liveUnlimited || liveSessions > 0) {
                    llytLiveSessions.setVisibility(View.VISIBLE);
                    txvLiveSessions.setText(liveUnlimited ? "\u221E" : String.valueOf(liveSessions));
                }

                //Reset
                llytOnDemandSessions.setVisibility(View.GONE);
                boolean onDemandUnlimited = objItem.isUnlimitedOnDemandSessions();
                int onDemandSessions = Integer.parseInt(objItem.getTotalOnDemandSessions());
                if (onDemandUnlimited || onDemandSessions > 0) {
                    llytOnDemandSessions.setVisibility(View.VISIBLE);
                    txvOnDemandSessions.setText(!onDemandUnlimited ? String.valueOf(onDemandSessions) : "\u221E");
                }
            }

        }else{
            LinearLayout llyVwPlanDescription = (LinearLayout) d.findViewById(R.id.llyVwPlanDescription);
            llyVwPlanDescription.setVisibility(View.GONE);
        }

        final EditText edtTxtTitularTarjeta = d.findViewById(R.id.edtTxtTitularTarjeta);
        edtTxtTitularTarjeta.setTypeface(tf);
        final EditText edtTxtCodeSeguridad;
        final EditText edtNumDoc = d.findViewById(R.id.edtNumDoc);
        edtNumDoc.setTypeface(tf);

        LinearLayout llytNumDoc = d.findViewById(R.id.llytNumDoc);
        // This container's visibility gates all three document checks on submit, the same way
        // llytExtraInfo does in the Kushki form.
        llytNumDoc.setVisibility(objItem.getHasBilling() ? View.VISIBLE : View.GONE);

        final String currencyPayU = preferencesEstablishment.getCurrencyPayu();

        int lengthNumberDocument = 12;

        // Same country rules as the Kushki form: Chile gets the restricted characters and 10
        // maximum, Colombia 14, and any other code 12.
        switch (currencyPayU){
            case COUNTRY_CHILE:
                edtNumDoc.setHint("12345678-9");
                edtNumDoc.setInputType(InputType.TYPE_CLASS_TEXT);
                edtNumDoc.setKeyListener(DigitsKeyListener.getInstance("0123456789-k"));
                lengthNumberDocument = 10;
                break;
            case COUNTRY_COLOMBIA:
                lengthNumberDocument = 14;
                break;
        }

        edtNumDoc.setEms(lengthNumberDocument);
        edtNumDoc.setFilters(new InputFilter[] {new InputFilter.LengthFilter(lengthNumberDocument)});

        /*
         * EditText: Numero tarjeta
         */
        final EditText edtTxtNumberTarjeta = (EditText) d.findViewById(R.id.edtTxtNumberTarjeta);
        edtTxtNumberTarjeta.setTypeface(tf);
        edtTxtNumberTarjeta.addTextChangedListener(new FourDigitCardFormatWatcher());

        /*
         * EditText: Fecha Expiracion Tarjeta
         */
        final EditText edtExpirationDate = (EditText) d.findViewById(R.id.edtExpirationDate);
        edtExpirationDate.setTypeface(tf);
        edtExpirationDate.addTextChangedListener(new ExpirationDateFormatWatcher());

        /*
         * EditText: Código de seguridad
         */
        edtTxtCodeSeguridad = (EditText) d.findViewById(R.id.edtTxtCodeSeguridad);
        edtTxtCodeSeguridad.setTypeface(tf);

        /*
         * Spinner: Tipo de Tarjeta
         */
        final Spinner spinnerTypeTarjeta = (Spinner) d.findViewById(R.id.spinnerTypeTarjeta);
        // The selected label from this resource array is translated to the card type code on
        // submit, so the exact label texts matter.
        ArrayAdapter<CharSequence> tarjetas = ArrayAdapter.createFromResource(activity, R.array.tarjetasType, android.R.layout.simple_spinner_item);
        tarjetas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeTarjeta.setAdapter(tarjetas);

        /*
         * Spinner: Marca de la Tarjeta
         */
        final Spinner spinnerCardBrand = d.findViewById(R.id.spinnerCardBrand);
        ArrayAdapter<CharSequence> cardsBrand = ArrayAdapter.createFromResource(activity, R.array.card_brand, android.R.layout.simple_spinner_item);
        cardsBrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCardBrand.setAdapter(cardsBrand);

        // Choosing "AMEX" sets a 4-digit security code, and any other brand sets 3. Each selection
        // clears the typed code, so a code entered before changing the brand has to be typed
        // again.
        spinnerCardBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String brandSelected = adapterView.getItemAtPosition(i).toString();

                switch (brandSelected) {
                    case "AMEX":
                        edtTxtCodeSeguridad.setEms(4);
                        edtTxtCodeSeguridad.setHint("0000");
                        edtTxtCodeSeguridad.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
                        edtTxtCodeSeguridad.setText("");
                        break;
                    default:
                        edtTxtCodeSeguridad.setEms(3);
                        edtTxtCodeSeguridad.setHint("000");
                        edtTxtCodeSeguridad.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
                        edtTxtCodeSeguridad.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /*
         * LinearLayout: General View
         */
        LinearLayout llytPrincipal = (LinearLayout) d.findViewById(R.id.llytPaymentView);
        // The background tap hides the keyboard for the five inputs this form has.
        llytPrincipal.setOnClickListener(view -> {

            functions.hideTheKeyboard(edtTxtTitularTarjeta);
            functions.hideTheKeyboard(edtNumDoc);
            functions.hideTheKeyboard(edtTxtNumberTarjeta);
            functions.hideTheKeyboard(edtExpirationDate);
            functions.hideTheKeyboard(edtTxtCodeSeguridad);
        });

        // Same consent setup as the Kushki form: the section appears only when at least one URL is
        // non-empty.
        final String URL_TERMS_AND_CONDITIONS = preferencesEstablishment.getUrlTermsAndConditions();
        final String URL_PRIVACY_POLICIES = preferencesEstablishment.getUrlPrivacyPolicies();

        LinearLayout legalSectionLayout = (LinearLayout) d.findViewById(R.id.llLegalSection);
        CheckBox legalSectionCheckBox = (CheckBox) d.findViewById(R.id.chkLegalSection);
        TextView legalSectionTextView = (TextView) d.findViewById(R.id.txvLegalSection);

        legalSectionCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            legalSectionTextView.setError(null);
        });

        String terminosYCondiciones = "";

        legalSectionLayout.setVisibility(View.GONE);

        if (!URL_TERMS_AND_CONDITIONS.isEmpty() || !URL_PRIVACY_POLICIES.isEmpty()) {

            legalSectionLayout.setVisibility(View.VISIBLE);

            if (!URL_TERMS_AND_CONDITIONS.isEmpty()) {
                terminosYCondiciones += "los <b><a href='" + URL_TERMS_AND_CONDITIONS + "'>Términos y Condiciones</a></b>";
            }

            if (!URL_PRIVACY_POLICIES.isEmpty()) {
                if (terminosYCondiciones.length() > 0) {
                    terminosYCondiciones += " y ";
                }
                terminosYCondiciones += "las <b><a href='" + URL_PRIVACY_POLICIES + "'>Políticas de Privacidad</a></b>";
            }

            legalSectionTextView.setText(Html.fromHtml("He leído y acepto " + terminosYCondiciones + " del centro"));
            legalSectionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /*
         * Button Close
         */
        Button btnClose = (Button) d.findViewById(R.id.btnProcessPaymentClose);
        btnClose.setOnClickListener(view -> d.dismiss());

        /*
         * Button: Procesar Pago
         */
        Button btnProcesarPago = (Button) d.findViewById(R.id.btnProcesarPago);
        btnProcesarPago.setTypeface(tf);
        // Same check order as the Kushki form, minus the address, with the document checks gated
        // by llytNumDoc.
        btnProcesarPago.setOnClickListener(view -> {

            functions.hideTheKeyboard(edtTxtTitularTarjeta);
            functions.hideTheKeyboard(edtNumDoc);
            functions.hideTheKeyboard(edtTxtNumberTarjeta);
            functions.hideTheKeyboard(edtExpirationDate);
            functions.hideTheKeyboard(edtTxtCodeSeguridad);

            String fullname = edtTxtTitularTarjeta.getText().toString().trim();
            String numDoc = edtNumDoc.getText().toString();
            String numberCard = edtTxtNumberTarjeta.getText().toString();
            String expirationDate = edtExpirationDate.getText().toString();
            String codeSeguridad = edtTxtCodeSeguridad.getText().toString();


            if(functions.validateNullEdtTxt(fullname)){
                edtTxtTitularTarjeta.setError(activity.getString(R.string.error_11));
                edtTxtTitularTarjeta.requestFocus();
                functions.showTheKeyboard(edtTxtTitularTarjeta);

            }else if(llytNumDoc.getVisibility() == View.VISIBLE && functions.validateNullEdtTxt(numDoc)){
                edtNumDoc.setError(activity.getString(R.string.error_no_number_document));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(llytNumDoc.getVisibility() == View.VISIBLE && ((!currencyPayU.equals(COUNTRY_CHILE) && numDoc.length() < 8) || (currencyPayU.equals(COUNTRY_CHILE) && numDoc.length() < 9))){
                edtNumDoc.setError(activity.getString(R.string.error_minimun_length_number_document));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(llytNumDoc.getVisibility() == View.VISIBLE && currencyPayU.equals(COUNTRY_CHILE) && ((numDoc.split("k",-1).length-1 > 1) ||
                    (numDoc.contains("k") && numDoc.indexOf("k") < 8) ||
                    (numDoc.split("-",-1).length-1 > 1) ||
                    (numDoc.indexOf("-") != 7 && numDoc.indexOf("-") != 8))){
                edtNumDoc.setError(activity.getString(R.string.error_format_number_document_chile));
                edtNumDoc.requestFocus();
                functions.showTheKeyboard(edtNumDoc);

            }else if(functions.validateNullEdtTxt(numberCard)){
                edtTxtNumberTarjeta.setError(activity.getString(R.string.error_12));
                edtTxtNumberTarjeta.requestFocus();
                functions.showTheKeyboard(edtTxtNumberTarjeta);

            }else if (functions.validateNullEdtTxt(expirationDate)) {
                edtExpirationDate.setError(activity.getString(R.string.error_no_expiration_date_card));
                edtExpirationDate.requestFocus();
                functions.showTheKeyboard(edtExpirationDate);

            }else if (!expirationDate.matches("(?:0[1-9]|1[0-2])/[2-9][0-9]")) {
                // Month 01 to 12 and year 20 to 99 only; for example, "12/30" passes and "00/30"
                // fails.
                edtExpirationDate.setError(activity.getString(R.string.error_incorrect_expiration_date_card));
                edtExpirationDate.requestFocus();
                functions.showTheKeyboard(edtExpirationDate);

            }else if(functions.validateNullEdtTxt(codeSeguridad)){
                edtTxtCodeSeguridad.setError(activity.getString(R.string.error_13));
                edtTxtCodeSeguridad.requestFocus();
                functions.showTheKeyboard(edtTxtCodeSeguridad);

            } else if (legalSectionLayout.getVisibility() == View.VISIBLE && !legalSectionCheckBox.isChecked()) {
                // Consent is required only while the legal section is visible; the empty error
                // string just shows the marker.
                legalSectionTextView.setError("");
                legalSectionTextView.requestFocus();

            } else {

                // After the format check the split always yields month and year. For example,
                // "11/29" becomes "2029/11" before it goes into the Card.
                String[] expiration = expirationDate.split("/");

                expirationDate = "20" + expiration[1] + "/" + expiration[0];

                // Spanish labels "Débito" and "Crédito" become "DEBIT" and "CREDIT"; any other
                // label is passed unchanged.
                String tipoTarjeta = spinnerTypeTarjeta.getSelectedItem().toString();
                if (tipoTarjeta.equals("Débito")) {
                    tipoTarjeta = "DEBIT";
                } else if (tipoTarjeta.equals("Crédito")) {
                    tipoTarjeta = "CREDIT";
                }

                Card card = new Card();
                card.setCardType(tipoTarjeta);
                // The brand is the spinner label as shown, the same value that set the
                // security-code length.
                card.setCardBrand(spinnerCardBrand.getSelectedItem().toString());
                card.setCardHolder(fullname);
                card.setHolderDocumentNumber(numDoc);
                card.setCardNumber(numberCard.replace(" ",""));
                card.setCardExpirationDate(expirationDate);
                card.setCardSecurityCode(codeSeguridad);

                // Platform "3" sends type 1 plans to SetPaymentRecurrent, with an empty string as
                // its second argument, and other types to SetPaymentStripe. "0" goes to
                // SetPaymentPayU. Only these two codes ever reach this form.
                if (platform.equals("3")) {
                    if (objItem.getType() == 1) {
                        new SetPaymentRecurrent(activity, "", card, objItem, d).execute();
                    } else {
                        new SetPaymentStripe(activity, card, objItem, d).execute();
                    }

                } else if (platform.equals("0")) {
                    new SetPaymentPayU(activity, card, objItem, d).execute();
                }

                //Solo si es pago único recargar la sección de tienda
                if (objItem.getType() == 0){
                    // For type 0 items the store container gets a fresh FragmentTiendaPagoUnico
                    // right after the payment task is started, not after its result. Any type
                    // other than 0 or 1 triggers neither a recurrent task nor this reload.
                    FragmentTiendaPagoUnico fragment = FragmentTiendaPagoUnico.newInstance(new Bundle());
                    FragmentTransaction fr = fm.beginTransaction();
                    fr.replace(R.id.containerButtonsTienda, fragment);
                    fr.commit();
                }
            }
        });

        // Shown after all wiring, as in the Kushki form.
        d.show();
    }
}
