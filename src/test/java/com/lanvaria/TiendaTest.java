/*
 * Exercises the store module through its screens. Each test logs the seeded member in at a chosen
 * account row, opens the store tab and taps plans, coupons, payment choices and card forms. It
 * then checks dialog texts and the memberships, invoices and payments recorded in backend.db().
 * The account row fixes which checkout path a purchase takes. The private helpers wrap the waiting
 * this needs, because lists, rows and dialogs appear only after asynchronous loads. The approval
 * switches for card payments, Kushki and PaymentSheet are set inside tests through static calls
 * and cleared after each one, so every test starts with payments declined and no sheet result.
 */
package com.lanvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kushkipagos.android.Kushki;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J33-J43: the store (plans, subscriptions, products, coupons, checkouts, search). */
public class TiendaTest extends AppTest {
    @After
    public void resetBilling() {
        // This runs after every test, passing or failing, so an approval or sheet result set in
        // one test cannot carry into the next.
        Backend.approveCardPayments(false);
        Kushki.approveForTests(false);
        PaymentSheet.setResultForTests(null);
    }

    /** Logs the seeded member in at account row {@code row} (0: 101 Stripe, 1: 102 PayU, 2: 103 Kushki, 3: 104 PaymentSheet). */
    private static MainActivity logInAt(int row) {
        // The credentials are the same for every row. Only the centre row picked in the dialog
        // changes the account, so a test's checkout path is decided here.
        Activity login = launch(ActivityLogin.class);
        type(login.findViewById(R.id.email), EMAIL);
        type(login.findViewById(R.id.password), PASSWORD);
        login.findViewById(R.id.startN).performClick();
        tapItem(dialogView(R.id.recyclerVwListBranchOffice), row, R.id.cardVwCellItemVisita);
        return next(MainActivity.class);
    }

    /** Opens the store module; returns the single-payment plan list once loaded. */
    private static RecyclerView store(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_tienda);
        // Passing null as old accepts any list that already has an adapter.
        return list(main, R.id.RVTiendaPagoUnico, null);
    }

    /** The list {@code id} once it has an adapter (and is not {@code old}, when a screen is rebuilt). */
    private static RecyclerView list(MainActivity main, int id, RecyclerView old) {
        // A one-slot array lets the lambda hand the found view out, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] l = new RecyclerView[1];
        // The old check matters once a purchase rebuilds the screen. The discarded list still has
        // an adapter, so without this check the wait would return it at once.
        waitFor("list " + id, () -> (l[0] = main.findViewById(id)) != null && l[0] != old && l[0].getAdapter() != null);
        return l[0];
    }

    /** Row {@code position} of a list, once laid out (without tapping it). */
    private static View row(RecyclerView list, int position) {
        // Each try measures and lays the list out at a fixed 1080 by 6000 pixels, so a view holder
        // for position exists even if nothing else laid it out. The tall height leaves room for
        // several rows, and the wait ends once that holder is found.
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for a shown dialog whose texts hold {@code text}; returns it. */
    private static Dialog dialogWith(String text) {
        Dialog[] d = new Dialog[1];
        // Among dialogs still showing whose texts contain text, reduce((a, b) -> b) keeps the last
        // one, which is the most recently shown match. With no match the result is null and the
        // wait tries again.
        waitFor("dialog with " + text, () -> (d[0] = ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing()
                && texts(x.getWindow().getDecorView()).contains(text)).reduce((a, b) -> b).orElse(null)) != null);
        return d[0];
    }

    /** The latest dialog, once it shows view {@code id}. */
    private static Dialog dialogOf(int id) {
        // dialogView is called only for its wait and its result is dropped. The dialog holding
        // that view is taken as latestDialog.
        dialogView(id);
        return latestDialog();
    }

    /** Types a code in the coupon dialog and validates it. */
    private static void validate(EditText code, String text) {
        type(code, text);
        // The validate button is looked up from the code field's root view, so it must sit in the
        // same dialog window.
        code.getRootView().findViewById(R.id.btnValidateCoupon).performClick();
    }

    /** Tap on a plan with on-site payment on: the payment-method dialog, online or on site. */
    private static void choose(int radio) {
        ((RadioButton) dialogView(radio)).setChecked(true);
        // After the radio is set, the dialog's button sends the choice. In these tests
        // rdbOnlinePayment leads to the coupon step and rdbPhysicalPayment to an on-site purchase.
        latestDialog().findViewById(R.id.btnChoosePaymentMethod).performClick();
    }

    /** Submits the card form and returns the error shown on {@code field}. */
    private static CharSequence submit(Dialog form, int field) {
        // One click may flag several fields, but only field's error is returned. getError gives
        // null when none is set, so callers that pass it through String.valueOf see "null", and an
        // empty error reads as "".
        form.findViewById(R.id.btnProcesarPago).performClick();
        return ((TextView) form.findViewById(field)).getError();
    }

    private static void set(Dialog form, int field, String text) {
        // field must exist in form, because the found view is passed straight to type.
        type(form.findViewById(field), text);
    }

    /** Fills a valid card form (Luhn-valid number) and submits it. */
    private static void pay(Dialog form, String document) {
        set(form, R.id.edtTxtTitularTarjeta, "Ana Torres");
        set(form, R.id.edtNumDoc, document);
        set(form, R.id.edtTxtNumberTarjeta, "4111111111111111");
        set(form, R.id.edtExpirationDate, "1230");
        set(form, R.id.edtTxtCodeSeguridad, "123");
        ((CheckBox) form.findViewById(R.id.chkLegalSection)).setChecked(true);
        // The legal box is set with setChecked rather than clicked, so a second pay on the same
        // form leaves it checked instead of toggling it off.
        form.findViewById(R.id.btnProcesarPago).performClick();
    }

    /** The member's memberships in the stand-in's state, as "planId:typeMembership:recurrent". */
    private String memberships(int userId) {
        // Each matching record adds "planId:typeMembership:recurrent " with a trailing space, in
        // array order. For example, plan 3 with type 2 and recurrent 0 gives "3:2:0 ". A record
        // without recurrent leaves that part empty. With no match the result is "", which tests
        // use to prove nothing was recorded.
        StringBuilder b = new StringBuilder();
        for (JsonElement e : backend.db().getAsJsonArray("memberships")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsInt() == userId)
                b.append(m.get("planId").getAsString()).append(':').append(m.get("typeMembership").getAsString())
                        .append(':').append(m.has("recurrent") ? m.get("recurrent").getAsString() : "").append(' ');
        }
        return b.toString();
    }

    @Test
    public void singlePaymentPlansShowDurationSessionsAndPrice() {
        // Account row 0 sees three single-payment plans. Row 1 is the pack, and row 0 is the
        // monthly plan, whose unlimited sessions show as the infinity sign.
        RecyclerView plans = store(logInAt(0));
        assertEquals(3, plans.getAdapter().getItemCount());
        String pack = texts(row(plans, 1)), monthly = texts(row(plans, 0));
        assertTrue(pack, pack.contains("Pack 10 clases") && pack.contains("60") && pack.contains("10") && pack.contains("S/ 90.00"));
        assertTrue(monthly, monthly.contains("Mensual Ilimitado") && monthly.contains("\u221E") && monthly.contains("S/ 150.00"));
        assertRowsReadTheSameWhenReused(plans);
    }

    @Test
    public void subscriptionPlansShowMonthlyPrice() {
        MainActivity main = logInAt(0);
        store(main);
        // btnSuscripcion switches the store to subscriptions, whose list has its own view id.
        main.findViewById(R.id.btnSuscripcion).performClick();
        String plan = texts(row(list(main, R.id.RVTiendaSuscripcion, null), 0));
        assertTrue(plan, plan.contains("Suscripción mensual") && plan.contains("S/ 120.00"));
    }

    @Test
    public void productsTabListsProductsAndBuyOpensTheCardForm() {
        MainActivity main = logInAt(0);
        store(main);
        ((TabLayout) main.findViewById(R.id.myTabTienda)).getTabAt(1).select();
        RecyclerView products = list(main, R.id.tiendaProductos, null);
        String product = texts(row(products, 1));
        // The expected text has the price and the buy label separated by a newline, as texts
        // returns them for this row.
        assertTrue(product, product.contains("Toalla deportiva") && product.contains("S/ 35.00\nCOMPRAR"));
        tapItem(products, 1, R.id.btnComprarProductos);
        // The card form opened by buying a product must show that product's price.
        assertTrue(texts(dialogView(R.id.btnProcesarPago).getRootView()).contains("S/ 35.00"));
    }

    @Test
    public void couponValidationRejectsUnknownCodeAndLowersTheTotal() {
        // Row 1 is the 90.00 pack. Choosing online payment then opens the coupon dialog.
        tapItem(store(logInAt(0)), 1, R.id.cvPlanSinglePayment);
        choose(R.id.rdbOnlinePayment);
        EditText code = dialogView(R.id.edtCoupon);
        validate(code, "NOVALE");
        dialogWith("El cupón fue inválido");
        // An unknown code leaves the field enabled, so another code can be tried.
        assertTrue(code.isEnabled());
        validate(code, "desc20");
        Button pay = dialogWith("El cupón fue válido. Tienes 20% de descuento").findViewById(R.id.btnGoToPurchase);
        assertEquals("Ir a pagar", pay.getText().toString());
        pay.performClick();
        // A 20% discount on 90.00 gives 90 × 0.8 = 72.00, which must be the amount shown after
        // going to pay.
        dialogWith("S/ 72.00");
    }

    @Test
    public void freePlanAndFullCouponCheckOutAtZero() {
        MainActivity main = logInAt(0);
        RecyclerView plans = store(main);
        // Row 2 is free, so one tap checks out with no payment dialog and records plan 3 with type
        // 2 and recurrent 0.
        tapItem(plans, 2, R.id.cvPlanSinglePayment);
        dialogWith("Tu compra se realizó con éxito");
        // endsWith checks only the newest record, because the member may already hold others.
        assertTrue(memberships(101).endsWith(" 3:2:0 "));
        // The purchase rebuilds the store, so the old list is passed in to wait for its
        // replacement. The free plan is no longer offered, leaving two plans.
        plans = list(main, R.id.RVTiendaPagoUnico, plans);
        assertEquals(2, plans.getAdapter().getItemCount());

        tapItem(plans, 0, R.id.cvPlanSinglePayment);
        choose(R.id.rdbOnlinePayment);
        // A full-discount code replaces the go-to-pay step with btnProcessPurchase, which
        // completes the purchase at zero.
        validate(dialogView(R.id.edtCoupon), "GRATIS100");
        dialogWith("Tienes 100% de descuento").findViewById(R.id.btnProcessPurchase).performClick();
        dialogWith("Tu compra se realizó con éxito");
        waitFor("membership", () -> memberships(101).endsWith("1:0:0 "));
    }

    @Test
    public void payOnSiteRecordsAPendingInvoiceAndRefusesASecondWhileOwing() {
        MainActivity main = logInAt(0);
        RecyclerView plans = store(main);
        // On-site payment for the pack records an unpaid invoice instead of charging a card.
        tapItem(plans, 1, R.id.cvPlanSinglePayment);
        choose(R.id.rdbPhysicalPayment);
        dialogWith("Tu compra se ha realizado con éxito");
        JsonObject invoice = null;
        // The loop keeps the last invoice, which is the one just created.
        for (JsonElement e : backend.db().getAsJsonArray("invoices")) invoice = e.getAsJsonObject();
        // price and paid are JSON numbers printed by Gson as 90.0 and 0.0, while onsite is read as
        // a string.
        assertEquals("Pack 10 clases 90.0 0.0 1", invoice.get("name").getAsString() + " " + invoice.get("price") + " "
                + invoice.get("paid") + " " + invoice.get("onsite").getAsString());

        // A second on-site purchase while the invoice is unpaid is refused, and the refusal shows
        // the centre's contact address.
        tapItem(list(main, R.id.RVTiendaPagoUnico, plans), 0, R.id.cvPlanSinglePayment);
        choose(R.id.rdbPhysicalPayment);
        dialogWith("No se pudo realizar la compra, cuentas con un monto pendiente");
        dialogWith("contacto@activa.test");
    }

    @Test
    public void payUCardFormChecksEachFieldThenDeclinesUnlessApproved() {
        // Row 1 goes straight to a card form, with no payment-method choice and no coupon step.
        MainActivity main = logInAt(1);
        tapItem(store(main), 0, R.id.cvPlanSinglePayment);
        Dialog form = dialogOf(R.id.btnProcesarPago);
        // Each submit stops at the first empty or invalid field, so filling fields one at a time
        // walks the errors in order: holder, document, card number, expiry, security code, then
        // the legal box.
        assertEquals("Ingresa el nombre del titular", String.valueOf(submit(form, R.id.edtTxtTitularTarjeta)));
        set(form, R.id.edtTxtTitularTarjeta, "Ana Torres");
        assertEquals("Ingresa tu número de documento", String.valueOf(submit(form, R.id.edtNumDoc)));
        set(form, R.id.edtNumDoc, "1234567");
        // Seven document digits are too short here. The eight that follow pass.
        assertEquals("El número de documento es demasiado corto", String.valueOf(submit(form, R.id.edtNumDoc)));
        set(form, R.id.edtNumDoc, "45678912");
        assertEquals("Ingresa el número de la tarjeta", String.valueOf(submit(form, R.id.edtTxtNumberTarjeta)));
        set(form, R.id.edtTxtNumberTarjeta, "4111111111111111");
        // The number field regroups the digits in fours as they are typed.
        assertEquals("4111 1111 1111 1111", ((EditText) form.findViewById(R.id.edtTxtNumberTarjeta)).getText().toString());
        assertEquals("Ingresa la fecha de vencimiento", String.valueOf(submit(form, R.id.edtExpirationDate)));
        set(form, R.id.edtExpirationDate, "1325");
        // Month 13 in "1325" is refused. "1230" passes and is shown as 12/30.
        assertEquals("La fecha de vencimiento debe ser MM/AA", String.valueOf(submit(form, R.id.edtExpirationDate)));
        set(form, R.id.edtExpirationDate, "1230");
        assertEquals("12/30", ((EditText) form.findViewById(R.id.edtExpirationDate)).getText().toString());
        assertEquals("Ingresa el código de seguridad", String.valueOf(submit(form, R.id.edtTxtCodeSeguridad)));
        ((Spinner) form.findViewById(R.id.spinnerCardBrand)).setSelection(2);
        // The brand at index 2 limits the security code to four digits, so typing five keeps four.
        // The loop retries until the brand change has taken effect.
        waitFor("AMEX code length", () -> {
            set(form, R.id.edtTxtCodeSeguridad, "12345");
            return ((EditText) form.findViewById(R.id.edtTxtCodeSeguridad)).getText().length() == 4;
        });
        // With every field valid but the legal box unticked, the legal text view gets an empty
        // error.
        assertEquals("", String.valueOf(submit(form, R.id.txvLegalSection)));

        // Without approval the payment is declined and no membership is stored.
        pay(form, "45678912");
        dialogWith("Los datos ingresados son incorrectos");
        assertEquals("", memberships(102));
        // The same form is reused after approval. pay refills every field and leaves the legal box
        // checked.
        Backend.approveCardPayments(true);
        pay(form, "45678912");
        dialogWith("Tu compra ha sido exitosa");
        waitFor("membership", () -> memberships(102).equals("5:0:0 "));
    }

    /** With no connection a PayU card payment shows the error and is not reported as made. */
    @Test
    public void offlinePayUPaymentShowsTheErrorAndIsNotReported() throws Exception {
        tapItem(store(logInAt(1)), 0, R.id.cvPlanSinglePayment);
        Dialog form = dialogOf(R.id.btnProcesarPago);
        // The form is opened before going offline, so only the payment request fails.
        goOffline();
        pay(form, "45678912");
        waitFor("error", () -> ShadowToast.showedToast("error de servidor"));
        finishTasks();
        // Pending work is finished first, so a late success dialog would still be caught here.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("exitosa")));
        assertEquals("", memberships(102));
    }

    @Test
    public void stripeCardChargeShowsTheRefusalThenRecordsPlanAndSubscription() {
        // Row 0 with online payment: the coupon step is skipped and the card form opens. Without
        // approval the charge ends in the card refusal.
        MainActivity main = logInAt(0);
        tapItem(store(main), 0, R.id.cvPlanSinglePayment);
        choose(R.id.rdbOnlinePayment);
        dialogView(R.id.btnSkipCoupon).performClick();
        Dialog form = dialogOf(R.id.btnProcesarPago);
        pay(form, "45678912");
        dialogWith("Tu tarjeta fue rechazada");
        Backend.approveCardPayments(true);
        pay(form, "45678912");
        dialogWith("Tu compra ha sido exitosa");
        waitFor("membership", () -> memberships(101).endsWith("1:0:0 "));

        // Subscriptions go through the same card form, and the new record carries recurrent 1.
        main.findViewById(R.id.btnSuscripcion).performClick();
        tapItem(list(main, R.id.RVTiendaSuscripcion, null), 0, R.id.cvPlanSubscription);
        pay(dialogOf(R.id.btnProcesarPago), "45678912");
        dialogWith("Tu compra ha sido exitosa.");
        waitFor("subscription", () -> memberships(101).endsWith("4:0:1 "));
    }

    /** With no connection an on-site payment and a subscription each show the error and record nothing. */
    @Test
    public void offlineOnSitePaymentAndSubscriptionShowTheErrorAndRecordNothing() throws Exception {
        MainActivity main = logInAt(0);
        RecyclerView plans = store(main);
        // The memberships and invoice count are captured before going offline, so the end of the
        // test can prove nothing was added.
        String owned = memberships(101);
        int invoices = backend.db().getAsJsonArray("invoices").size();
        goOffline();
        tapItem(plans, 1, R.id.cvPlanSinglePayment);
        choose(R.id.rdbPhysicalPayment);
        // Offline, the on-site purchase ends in its failure dialog instead of creating an invoice.
        dialogWith("Tu compra no pudo ser completada");

        // The base URL is restored to the backend's port so the subscription list and form load
        // online.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        main.findViewById(R.id.btnSuscripcion).performClick();
        tapItem(list(main, R.id.RVTiendaSuscripcion, null), 0, R.id.cvPlanSubscription);
        Dialog form = dialogOf(R.id.btnProcesarPago);
        // Only the subscription payment runs offline.
        goOffline();
        pay(form, "45678912");
        waitFor("error", () -> ShadowToast.showedToast("error de servidor"));
        finishTasks();
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> texts(d.getWindow().getDecorView()))
                .noneMatch(t -> t.contains("con éxito") || t.contains("exitosa")));
        assertEquals(owned, memberships(101));
        assertEquals(invoices, backend.db().getAsJsonArray("invoices").size());
    }

    @Test
    public void paymentSheetCheckoutReportsToTheStoreAfterAZeroCheckoutToo() {
        // The sheet result is set to completed, so every sheet presentation in this test succeeds.
        PaymentSheet.setResultForTests(new PaymentSheetResult.Completed());
        // On row 3 a plan tap opens the coupon dialog directly, with no payment-method choice.
        MainActivity main = logInAt(3);
        RecyclerView plans = store(main);
        // a 100 % coupon rebuilds the plan list; its taps must still reach the PaymentSheet
        tapItem(plans, 0, R.id.cvPlanSinglePayment);
        validate(dialogView(R.id.edtCoupon), "ESTEGRATIS");
        dialogWith("Tienes 100% de descuento").findViewById(R.id.btnProcessPurchase).performClick();
        dialogWith("Tu compra se realizó con éxito");

        // The rebuilt list is awaited. Skipping the coupon goes to the sheet, and its completion
        // must reach the store.
        tapItem(list(main, R.id.RVTiendaPagoUnico, plans), 0, R.id.cvPlanSinglePayment);
        dialogView(R.id.btnSkipCoupon).performClick();
        dialogWith("Tu compra ha sido exitosa");
        // The backend must report exactly one confirmed pending intent, the one from the sheet
        // payment.
        assertEquals(1, backend.confirmPendingIntents());
        // Plan 8 is recorded twice: once from the zero checkout and once from the sheet payment.
        assertEquals("8:0:0 8:0:0 ", memberships(104));

        main.findViewById(R.id.btnSuscripcion).performClick();
        tapItem(list(main, R.id.RVTiendaSuscripcion, null), 0, R.id.cvPlanSubscription);
        // A subscription tap goes straight to the sheet. The wait lasts until one intent is
        // confirmed, after which a recurrent plan 9 record must exist.
        waitFor("subscription intent", () -> backend.confirmPendingIntents() == 1);
        assertTrue(memberships(104).endsWith("9:0:1 "));
    }

    @Test
    public void kushkiCardFormChecksChileanDocumentAndAddressThenDeclinesUnlessApproved() {
        // Row 2's card form adds an address field, which dialogOf waits for.
        MainActivity main = logInAt(2);
        RecyclerView plans = store(main);
        tapItem(plans, 0, R.id.cvPlanSinglePayment);
        choose(R.id.rdbOnlinePayment);
        dialogView(R.id.btnSkipCoupon).performClick();
        Dialog form = dialogOf(R.id.edtAddress);
        assertEquals("Ingresa el nombre del titular", String.valueOf(submit(form, R.id.edtTxtTitularTarjeta)));
        set(form, R.id.edtTxtTitularTarjeta, "Ana Torres");
        set(form, R.id.edtNumDoc, "12345678");
        // Eight digits with no dash are too short for this form.
        assertEquals("El número de documento es demasiado corto", String.valueOf(submit(form, R.id.edtNumDoc)));
        // None of these values has the required shape of digits, a dash and one check character,
        // so each gives the format error. The assert message names the value that failed.
        for (String bad : new String[]{"123456789", "1234567k-9", "123456-78k", "12-345678-9"}) {
            set(form, R.id.edtNumDoc, bad);
            assertEquals(bad, "El RUT debe tener el formato 12345678-9", String.valueOf(submit(form, R.id.edtNumDoc)));
        }
        set(form, R.id.edtNumDoc, "1234567-k");
        // A "k" as the check character is accepted, so the address check comes next.
        assertEquals("Ingresa tu dirección", String.valueOf(submit(form, R.id.edtAddress)));
        set(form, R.id.edtAddress, "Av. Providencia 1234");
        assertEquals("Ingresa el número de la tarjeta", String.valueOf(submit(form, R.id.edtTxtNumberTarjeta)));
        set(form, R.id.edtTxtNumberTarjeta, "4111111111111111");
        set(form, R.id.edtExpirationDate, "0019");
        // Month 00 is refused.
        assertEquals("La fecha de vencimiento debe ser MM/AA", String.valueOf(submit(form, R.id.edtExpirationDate)));
        set(form, R.id.edtExpirationDate, "1230");
        assertEquals("Ingresa el código de seguridad", String.valueOf(submit(form, R.id.edtTxtCodeSeguridad)));
        set(form, R.id.edtTxtCodeSeguridad, "123");
        assertEquals("", String.valueOf(submit(form, R.id.txvLegalSection)));
        ((CheckBox) form.findViewById(R.id.chkLegalSection)).setChecked(true);
        // Ticking the box clears the legal error.
        assertNull(((TextView) form.findViewById(R.id.txvLegalSection)).getError());
        form.findViewById(R.id.btnProcesarPago).performClick();
        // Both approval switches are off, so the payment is declined and nothing is recorded.
        dialogWith("Transacción declinada");
        assertEquals("", memberships(103));

        // Both switches are turned on before the retry through a fresh form.
        Kushki.approveForTests(true);
        Backend.approveCardPayments(true);
        // The old form is gone, so the plan is tapped again. pay fills every field except the
        // address, which is set just before it.
        tapItem(plans, 0, R.id.cvPlanSinglePayment);
        choose(R.id.rdbOnlinePayment);
        dialogView(R.id.btnSkipCoupon).performClick();
        form = dialogOf(R.id.edtAddress);
        set(form, R.id.edtAddress, "Av. Providencia 1234");
        pay(form, "12345678-9");
        dialogWith("Tu compra ha sido exitosa");
        waitFor("membership", () -> memberships(103).equals("6:0:0 "));
    }

    /** The item of the latest Stripe intent the stand-in holds ("plan 8", "product 5"), once it holds {@code count}. */
    private String intent(int count) {
        // Waits for exactly count payment entries, then reads entry count - 1. A JSON-null planId
        // marks a product purchase. For example, with three entries, the third, with planId null
        // and productId 5, gives "product 5".
        waitFor(count + " intents", () -> backend.db().has("payments") && backend.db().getAsJsonArray("payments").size() == count);
        JsonObject p = backend.db().getAsJsonArray("payments").get(count - 1).getAsJsonObject();
        return p.get("planId").isJsonNull() ? "product " + p.get("productId") : "plan " + p.get("planId");
    }

    @Test
    public void searchFindsPlansOfTheChosenViewAndProductsWhichCheckOutThroughTheSheet() {
        MainActivity main = logInAt(3);
        store(main);
        // Fragment "3" is the store. Its own search field and button are used.
        View tienda = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        type(tienda.findViewById(R.id.editTextFilter), "este");
        tienda.findViewById(R.id.buttonFiltrerMarket).performClick();
        // On the single-payment view the search opens a dialog of single-payment plans, and "este"
        // matches exactly one.
        RecyclerView found = dialogView(R.id.RVSearchMemberships);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Planes de Pago Único"));
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(row(found, 0)).contains("Mensual Este"));
        tapItem(found, 0, R.id.cvPlanSinglePayment);
        // No sheet result is set yet, so the sheet does not complete. An intent for plan 8 is
        // created, but no success dialog may show.
        dialogView(R.id.btnSkipCoupon).performClick();
        assertEquals("plan 8", intent(1));
        finishTasks();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("exitosa")));
        latestDialog().dismiss();

        main.findViewById(R.id.btnSuscripcion).performClick();
        // An empty filter on the subscription view lists the subscription plans.
        type(tienda.findViewById(R.id.editTextFilter), "");
        tienda.findViewById(R.id.buttonFiltrerMarket).performClick();
        dialogWith("Planes de Suscripción");
        tapItem(dialogView(R.id.RVSearchMemberships), 0, R.id.cvPlanSubscription);
        // Tapping the subscription creates the second intent, for plan 9.
        assertEquals("plan 9", intent(2));
        latestDialog().dismiss();

        // From here a completed sheet result makes the product purchase succeed.
        PaymentSheet.setResultForTests(new PaymentSheetResult.Completed());
        ((TabLayout) main.findViewById(R.id.myTabTienda)).getTabAt(1).select();
        type(tienda.findViewById(R.id.editTextFilter), "cuerda");
        tienda.findViewById(R.id.buttonFiltrerMarket).performClick();
        found = dialogView(R.id.RVSearchProducts);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(row(found, 0)).contains("Cuerda de saltar"));
        tapItem(found, 0, R.id.btnComprarProductos);
        assertEquals("product 5", intent(3));
        dialogWith("Tu compra ha sido exitosa");
    }

    @Test
    public void offlineStoreTellsOfTheFailureInsteadOfNoProductsOrACrash() throws Exception {
        MainActivity main = logInAt(3);
        // Earlier loads are finished before going offline, so only the store's own requests fail.
        finishTasks();
        goOffline();
        ((BottomNavigationView) main.findViewById(R.id.main_nav_menu)).setSelectedItemId(R.id.nav_tienda);
        // Plans and products fail with different toasts, and both must appear.
        waitFor("plans' and products' errors", () -> ShadowToast.showedToast("Ocurrió un problema en la aplicación")
                && ShadowToast.showedToast("error de servidor"));
        ((TabLayout) main.findViewById(R.id.myTabTienda)).getTabAt(1).select();
        View tienda = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        type(tienda.findViewById(R.id.editTextFilter), "cuerda");
        // Toasts are reset so the wait sees only the search's error.
        ShadowToast.reset();
        tienda.findViewById(R.id.buttonFiltrerMarket).performClick();
        waitFor("search error", () -> "error de servidor".equals(toast()));

        // Online again for the plans; then the checkout is started with no connection.
        FitcoApp.setPreUrl("http://127.0.0.1:" + backend.port() + "/");
        ((TabLayout) main.findViewById(R.id.myTabTienda)).getTabAt(0).select();
        // btnPago returns to the single-payment view and reloads the plans online.
        main.findViewById(R.id.btnPago).performClick();
        RecyclerView plans = list(main, R.id.RVTiendaPagoUnico, null);
        // Pending loads finish before going offline, so only the checkout request meets the lost
        // connection.
        finishTasks();
        goOffline();
        tapItem(plans, 0, R.id.cvPlanSinglePayment);
        ShadowToast.reset();
        // Skipping the coupon sends the checkout request while offline.
        dialogView(R.id.btnSkipCoupon).performClick();
        waitFor("checkout error", () -> "error de servidor".equals(toast()));
    }

    @Test
    public void expiredSessionInTheStoreReturnsToLogin() {
        MainActivity main = logInAt(0);
        store(main);
        // A new PreferencesSession with these values stores a token the backend rejects.
        new PreferencesSession(main, "caducado", "Bearer");
        // The next request, loading subscriptions, meets the rejected token and must send the app
        // to login with the expiry toast.
        main.findViewById(R.id.btnSuscripcion).performClick();
        next(ActivityLogin.class);
        assertEquals("La sesión ha expirado", toast());
    }

    @Test
    public void expiredSessionInAStoreSearchReturnsToLogin() {
        MainActivity main = logInAt(0);
        store(main);
        new PreferencesSession(main, "caducado", "Bearer");
        View tienda = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        type(tienda.findViewById(R.id.editTextFilter), "mensual");
        // The search is the first request after the token is replaced, so it is the one that meets
        // the rejection.
        tienda.findViewById(R.id.buttonFiltrerMarket).performClick();
        next(ActivityLogin.class);
        assertEquals("La sesión ha expirado", toast());
    }
}
