/*
 * Runs the store screen, which has a filter field, a QR button, a search button and two tabs,
 * memberships and products, backed by FragmentButtonsTienda and FragmentTiendaProductos. Both
 * pages receive stripeCheckoutCall as their checkout callback. It starts a subscription or one-off
 * payment request that presents the shared PaymentSheet, and the sheet reports back to
 * onPaymentSheetResult, which opens a success dialog on completion. Selecting a tab records the
 * store view through PreferencesFilter, and the search button reads that view back to choose
 * between a product search and a membership search. onCreateView must run first, since it sets the
 * activity, context, widgets and payment sheet the other methods use.
 */
package com.lanvaria.Layouts.Fragments.Tienda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.WriterException;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesFilter;
import com.lanvaria.WebServices.Getters.GetSearchMemberships;
import com.lanvaria.WebServices.Getters.GetSearchProducts;
import com.lanvaria.WebServices.Getters.GetStripeCheckoutPaymentIntent;
import com.lanvaria.WebServices.Getters.GetStripeCheckoutSubscriptionIntent;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentTienda extends Fragment implements View.OnClickListener{

    /**
    * * Globales.
    **/
    private Functions functions;
    private Activity activity;
    private Context context;
    /**
     * Taken from getFragmentManager(), the manager this fragment lives in rather than its child
     * manager; it is handed to the search getters.
     */
    private FragmentManager fm;
    private TabLayout myTabTienda;
    private EditText editTextFilter;

    /**
     * Created at the end of onCreateView and passed to the intent getters by stripeCheckoutCall,
     * so it must exist before any checkout starts.
     */
    PaymentSheet paymentSheet;


    public static FragmentTienda newInstance(Bundle args){
        FragmentTienda fragmentTienda = new FragmentTienda();
        if (args != null){
            fragmentTienda.setArguments(args);
        }
        return fragmentTienda;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tienda, container, false);

        /**
         * * Globales.
         **/
        activity = getActivity();
        // Context of the inflated view, used for PreferencesFilter and for the checkout getters.
        context = view.getContext();
        fm = getFragmentManager();
        functions = new Functions(activity);
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        /**
         * * Widgets.
         **/
        TextView textViewReservar = view.findViewById(R.id.textViewReservar);
        textViewReservar.setTypeface(openSansBold);

        editTextFilter = view.findViewById(R.id.editTextFilter);
        editTextFilter.setTypeface(openSansRegular);

        LinearLayout secundaryLayout = view.findViewById(R.id.secundaryLayout);
        secundaryLayout.setOnClickListener(this);

        myTabTienda = view.findViewById(R.id.myTabTienda);
        ViewPager myPageTienda = view.findViewById(R.id.myPageTienda);

        ImageView buttonFiltrerMarket = view.findViewById(R.id.buttonFiltrerMarket);
        buttonFiltrerMarket.setOnClickListener(this);

        //onclick_QRCODE imageViewTiendaQR
        ImageView imageViewTiendaQR = view.findViewById(R.id.imageViewTiendaQR);
        imageViewTiendaQR.setOnClickListener(this);


        /**
         *
         * * Calls.
         **/
        //LlAMADO AL TABLAYOUT
        myTabTienda.setupWithViewPager(myPageTienda);
        // Also registers both pages' checkout callbacks, so it has to run before the pager creates
        // any page.
        SetUpViewPager(myPageTienda);
        // Position 0 is the memberships page and any other position is products, mirroring the
        // order in which SetUpViewPager adds them.
        myTabTienda.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(tab.getPosition()==0){
                    new PreferencesFilter(context,PreferencesFilter.VIEW_STORE_MEMBERSHIPS,null);
                }else{
                    new PreferencesFilter(context,PreferencesFilter.VIEW_STORE_PRODUCTS,null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Log.i("FragmentTienda","onTabUnselected: "+tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("FragmentTienda","onTabReselected: "+tab.getPosition());
            }
        });
        changeTabsFont();

    /*
    * STRIPE PAYMENT SHEET
    *
    * */
        paymentSheet = new PaymentSheet(this, this::onPaymentSheetResult);

        return  view;
    }

    /**
     * Canceled and failed results are only logged, while a completed payment is logged and opens
     * the success dialog. Any other result type is ignored.
     */
    private void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult)
    {
        if (paymentSheetResult instanceof PaymentSheetResult.Canceled){
            Log.d("FragmentTienda","Canceled");
        }else if (paymentSheetResult instanceof PaymentSheetResult.Failed){
            Log.e("FragmentTienda","Got error: ", ((PaymentSheetResult.Failed) paymentSheetResult).getError());
        }else if (paymentSheetResult instanceof PaymentSheetResult.Completed){
            Log.e("FragmentTienda","Completed");
            showDialogHurra();
        }
    }

    /**
     * Fits IStripeCheckoutOnTap, so both pages and search results can call it. plan chooses the
     * request: true starts a subscription intent that uses only priceId, and false starts a
     * one-off payment intent that also sends stripeAccount and idClub. plan is unboxed, so it must
     * not be null.
     */
    private void stripeCheckoutCall (
            String priceId,
            String stripeAccount,
            String idClub,
            Boolean plan
    )
    {
        if (plan) {
            new GetStripeCheckoutSubscriptionIntent(activity, context, this.paymentSheet,priceId).execute();
        } else {
            new GetStripeCheckoutPaymentIntent(activity, context, this.paymentSheet,priceId,stripeAccount,idClub).execute();
        }
    }

    /// <summary>
    /// Setup to share the ViewPager with Fragmentos
    /// </summary>
    private void SetUpViewPager(ViewPager viewPager) {
        // Pages use the child manager, so they belong to this fragment. Callbacks are set before
        // setAdapter because each page passes its callback on only when its view is created.
        MyViewPageAdapter Adapter = new MyViewPageAdapter(getChildFragmentManager());
        FragmentButtonsTienda preciosTienda = new FragmentButtonsTienda();
        preciosTienda.setStripeCheckoutOnTap(this::stripeCheckoutCall);
        FragmentTiendaProductos productosTienda = new FragmentTiendaProductos();
        productosTienda.setStripeCheckoutOnTap(this::stripeCheckoutCall);
        Adapter.AddFragmentPage(preciosTienda, "MEMBRESÍAS");
        Adapter.AddFragmentPage(productosTienda, "PRODUCTOS");
        viewPager.setAdapter(Adapter);
    }

    /**
     * Finds every TextView inside each tab view of the strip and makes it bold. It is called after
     * the adapter is set so the tabs already exist.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) myTabTienda.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {

                    Typeface openSansBold = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

                    ((TextView) tabViewChild).setTypeface(openSansBold);
                }
            }
        }
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.secundaryLayout) {
            Functions functions = new Functions(activity);
            functions.hideTheKeyboard(editTextFilter);
        } else if (id == R.id.imageViewTiendaQR) {
            showDialogCodeQr();
        } else if (id == R.id.buttonFiltrerMarket) {
            PreferencesFilter preferencesFilter = new PreferencesFilter(context);
            String text = editTextFilter.getText().toString();
            if (preferencesFilter.getTypeViewStore() == PreferencesFilter.VIEW_STORE_PRODUCTS) {
                new GetSearchProducts(activity, fm, text, this::stripeCheckoutCall).execute();
            } else {
                new GetSearchMemberships(activity, fm, preferencesFilter.getIsSuscriptionMembership() ? 1 : 0, this::stripeCheckoutCall).execute(text);
            }
        }
    }



    /**
     * Full-screen dialog on a transparent window showing the QR bitmap from functions. On
     * WriterException the trace is printed and the dialog still opens with an empty image.
     */
    private void showDialogCodeQr() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_code_qr);

        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageViewCodeQr = dialog.findViewById(R.id.imageQR);
        Button btnCodeClose = dialog.findViewById(R.id.btnCodeClose);

        try {
            imageViewCodeQr.setImageBitmap(functions.encodeAsBitmap());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        btnCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /// <summary>
    /// Class of ViewPager adapter
    /// </summary>
    public class MyViewPageAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists kept aligned by AddFragmentPage; index i in each list is the same page.
         */
        private List<Fragment> MyFragment = new ArrayList<>();
        private List<String> MyPageTittle = new ArrayList<>();

        MyViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        void AddFragmentPage(Fragment PageFragment, String PageTittle) {
            MyFragment.add(PageFragment);
            MyPageTittle.add(PageTittle);
        }

        @Override
        public Fragment getItem(int i) {
            return MyFragment.get(i);
        }

        @Override
        public int getCount() {
            // Fixed at two, so exactly two pages must be added before setAdapter, or getItem and
            // getPageTitle throw IndexOutOfBoundsException.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyPageTittle.get(position);
        }
    }

    /**
     * Shown only from onPaymentSheetResult after a completed payment. It fills the screen over a
     * transparent window, and the close text dismisses it.
     */
    private void showDialogHurra() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);

        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        TextView textViewHurra = dialog.findViewById(R.id.textViewTitleHurra);
        textViewHurra.setTypeface(openSansBold);

        TextView textViewInfoRequest = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfoRequest.setTypeface(openSansRegular);

        textViewInfoRequest.setText("Tu compra ha sido exitosa");

        TextView textViewCloseRequest = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textViewCloseRequest.setTypeface(openSansBold);


        textViewCloseRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
