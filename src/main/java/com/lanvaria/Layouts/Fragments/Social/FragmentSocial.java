/*
 * Builds the social screen: a title, a filter field, a QR button and a tab strip over a pager
 * holding two child fragments, notifications and news. onCreateView inflates the layout, looks up
 * the widgets, applies the OpenSans fonts and wires clicks to onClick. It then links the tabs to
 * the pager, fills the pager through SetUpViewPager and restyles the tab labels. That order
 * matters, because tab label views exist only once the adapter is set, so changeTabsFont has to
 * run last. onClick either hides the keyboard or opens a full-screen dialog showing the QR bitmap
 * produced by Functions.
 */
package com.lanvaria.Layouts.Fragments.Social;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.WriterException;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentSocial extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView and returned to the host; every widget lookup below goes
     * through it.
     */
    View viewFragmentSocial;
    /**************************
     * **Fragmentos y listas * *
     * ************************/
    FragmentManager fm;
    /**************************
     * **TAB LAYOUT*************
     * ************************/
    TabLayout myTabSocial;
    ViewPager myPageSocial;
    ImageView imageViewSocialQR;
    /**************************
     * **Layouts***************
     * ************************/
    RelativeLayout layoutBuscar;
    LinearLayout secundaryLayout;
    Activity activity;

    /**
     * Created in onCreateView from the host activity. The QR dialog reuses it to encode its
     * bitmap, so showDialogCodeQr depends on onCreateView having run first.
     */
    Functions functions;

    /**************************
     * **Widgets****************
     * ************************/
    TextView textViewTitle;
    EditText editTextFilter;
    /**************************
     * **Cosntructor************
     * ************************/
    public FragmentSocial() {
    }

    /**
     * Attaches args only when non-null, so a null bundle leaves getArguments() returning null
     * rather than an empty bundle.
     */
    public static FragmentSocial newInstance(Bundle args) {

        FragmentSocial myFragment = new FragmentSocial();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewFragmentSocial = inflater.inflate(R.layout.fragment_social, container, false);

        /**************************
         * **Instancias*************
         * ************************/
        activity = getActivity();
        functions = new Functions(activity);
        // The pager pages are registered with this fragment's child manager.
        fm = getChildFragmentManager();
        // Both typefaces are loaded from assets each time the view is created; activity is
        // non-null here because onCreateView runs while the fragment is attached.
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        /**************************
         * **Instancias de objetos**
         * ************************/
        this.textViewTitle = viewFragmentSocial.findViewById(R.id.textViewTitle);
        this.editTextFilter = viewFragmentSocial.findViewById(R.id.editTextFilter);
        this.secundaryLayout = viewFragmentSocial.findViewById(R.id.secundaryLayout);
        this.myTabSocial = viewFragmentSocial.findViewById(R.id.myTabSocial);
        this.myPageSocial = viewFragmentSocial.findViewById(R.id.myPageSocial);
        this.layoutBuscar = viewFragmentSocial.findViewById(R.id.layoutBuscar);
        this.imageViewSocialQR = viewFragmentSocial.findViewById(R.id.imageViewSocialQR);

        /**************************
         * **Tipos de letras********
         * ************************/
        textViewTitle.setTypeface(openSansBold);
        editTextFilter.setTypeface(openSansRegular);

        /**************************
         * **Eventos****************
         * ************************/
        secundaryLayout.setOnClickListener(this);
        myTabSocial.setOnClickListener(this);
        imageViewSocialQR.setOnClickListener(this);

        /**************************
         * **Calls******************
         * ************************/
        //LlAMADO AL TABLAYOUT
        myTabSocial.setupWithViewPager(myPageSocial);
        SetUpViewPager(myPageSocial);
        // Must follow SetUpViewPager, since before the adapter is set there are no tab views to
        // restyle.
        changeTabsFont();

        return viewFragmentSocial;
    }

    /// <summary>
    /// Setup to share the ViewPager with Fragmentos
    /// </summary>
    public void SetUpViewPager(ViewPager viewPager) {
        MyViewPageAdapter Adapter = new MyViewPageAdapter(fm);
        Adapter.AddFragmentPage(new FragmentSocialNotifications(), "NOTIFICACIONES");
        Adapter.AddFragmentPage(new FragmentSocialNoticias(), "NOTICIAS");
        viewPager.setAdapter(Adapter);
    }

    /**
     * Walks the TabLayout's first child, the strip holding one view per tab, and then each tab's
     * children. Every TextView found gets the bold typeface, while other children such as icons
     * are left as they are.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) myTabSocial.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {

                    Typeface openSansBold = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

                    ((TextView) tabViewChild).setTypeface(openSansBold);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the background layout and the QR image lead to a branch; a click on the tab layout
        // matches neither and does nothing.
        int id = v.getId();
        if (id == R.id.secundaryLayout) {
            Functions functions = new Functions(activity);
            functions.hideTheKeyboard(editTextFilter);
        } else if (id == R.id.imageViewSocialQR) {
            showDialogCodeQr();
        }
    }

    /**
     * Opens a dialog that fills the screen over a transparent window background, so only the
     * dialog layout's own content is drawn over the fragment.
     */
    public void showDialogCodeQr() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_code_qr);

        // requireNonNull makes a missing window fail at once, and the next line relies on the same
        // window being present.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageViewCodeQr = dialog.findViewById(R.id.imageQR);
        Button btnCodeClose = dialog.findViewById(R.id.btnCodeClose);

        // If encoding throws, the stack trace is printed and the image view stays empty, but the
        // dialog still opens and can be closed.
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
         * Parallel lists: index i in MyFragment and in MyPageTittle describe the same page, and
         * AddFragmentPage keeps them aligned by appending to both together.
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
            // Fixed at two rather than taken from the list size, so exactly two pages must be
            // added before setAdapter. With fewer, getItem and getPageTitle throw
            // IndexOutOfBoundsException; with more, the extra pages are never shown.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyPageTittle.get(position);
        }
    }
}
