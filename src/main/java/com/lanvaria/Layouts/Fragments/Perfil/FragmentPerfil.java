/*
 * Builds the profile screen: onCreateView inflates the layout, wires the QR icon to this
 * fragment's click handler, links the tab strip to the pager, fills the pager with three pages and
 * restyles the tab titles. The order matters: setupWithViewPager runs before the adapter is set,
 * and the tab strip rebuilds its tabs when the adapter arrives, so changeTabsFont must run last to
 * reach the final tab views. The pages live in the child manager held in fm.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile module: three tabbed pages (account, achievements, progress) plus the QR dialog opened
 * from the header icon.
 */
public class FragmentPerfil extends Fragment implements View.OnClickListener {

    private Activity activity;
    private FragmentManager fm;
    private Functions functions;
    private TabLayout myTabPerfil;

    /**
     * An empty public constructor, which the framework needs to recreate the fragment.
     */
    public FragmentPerfil() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);

        activity = getActivity();
        functions = new Functions(activity);
        // The pages are registered with this fragment's child manager, as in the other modules;
        // their stop screens replace profileUser, achievementsUser and progressUser through
        // getFragmentManager(), which is that manager.
        fm = getChildFragmentManager();

        myTabPerfil = view.findViewById(R.id.myTabPerfil);
        ViewPager myPagePerfil = view.findViewById(R.id.myPagePerfil);
        ImageView imageViewPerfilQR = view.findViewById(R.id.imageViewPerfilQR);
        imageViewPerfilQR.setOnClickListener(this);

        myTabPerfil.setupWithViewPager(myPagePerfil);
        SetUpViewPager(myPagePerfil);
        changeTabsFont();

        return view;
    }

    private void SetUpViewPager(ViewPager viewPager) {
        MyViewPageAdapter Adapter = new MyViewPageAdapter(fm);
        // FragmentPerfilCuenta is built directly, while the other two pages go through newInstance
        // with an empty bundle. The order of these calls is the tab order, because titles and
        // fragments share one index.
        Adapter.AddFragmentPage(new FragmentPerfilCuenta(), "CUENTA");
        Adapter.AddFragmentPage(FragmentPerfilLogrosButtons.newInstance(new Bundle()), "LOGROS");
        Adapter.AddFragmentPage(FragmentPerfilProgreso.newInstance(new Bundle()), "PROGRESO");
        viewPager.setAdapter(Adapter);
    }

    private void changeTabsFont() {
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        // Reaches into the TabLayout's own view tree: child 0 is the strip that holds one
        // ViewGroup per tab, whose TextView children carry the titles. Only tabs that exist at
        // this moment are restyled.
        ViewGroup vg = (ViewGroup) myTabPerfil.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            for (int i = 0; i < vgTab.getChildCount(); i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(openSansBold);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewPerfilQR) {
            functions.showDialogCodeQr();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by AddFragmentPage; position i in
     * one matches position i in the other, and getCount follows the fragment list.
     */
    public class MyViewPageAdapter extends FragmentPagerAdapter {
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
            // Returns the instance given at setup; FragmentPagerAdapter calls this only when it
            // has no fragment stored for that position.
            return MyFragment.get(i);
        }

        @Override
        public int getCount() {
            return MyFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyPageTittle.get(position);
        }
    }
}
