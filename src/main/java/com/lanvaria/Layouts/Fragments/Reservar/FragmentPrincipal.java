/*
 * Builds the reservation screen: styled headings and search box, a two-tab pager of child pages, a
 * filter button and a QR button, all routed through onClick. The filter button branches on the
 * reserve view type stored in PreferencesFilter: for services it searches with the typed text,
 * otherwise it opens a category filter dialog. That dialog's spinner listeners write the chosen
 * ids into the shared fields centers, disciplines, instructors and rooms. GetReservesSearchLessons
 * reads those fields each time it runs, so a lessons search always uses the latest selections.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.WriterException;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemFilters;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesFilter;
import com.lanvaria.WebServices.Getters.GetReservesFilterDisciplines;
import com.lanvaria.WebServices.Getters.GetReservesFilterInstructors;
import com.lanvaria.WebServices.Getters.GetReservesFilterOrganizations;
import com.lanvaria.WebServices.Getters.GetReservesFilterRooms;
import com.lanvaria.WebServices.Getters.GetReservesSearchLessons;
import com.lanvaria.WebServices.Getters.GetSearchServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class FragmentPrincipal extends Fragment implements View.OnClickListener {
    //Elementos UI
    private EditText editTextFilter;
    private TabLayout myTabReserva;
    private Functions functions;
    private Activity activity;
    private FragmentManager fm;
    //Variable para sharepreferences
    private Context context;
    private String IdEstablishments;
    //Variables para dialog_fiter_category filtro
    private String centers = "", disciplines, instructors, rooms, cbp = "ALL", orderby = "id", typeD = "0";

    /**
     * Arguments are attached only for a non-null bundle; this class never reads them.
     */
    public static FragmentPrincipal newInstance(Bundle extras) {
        FragmentPrincipal fragment = new FragmentPrincipal();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_principal, container, false);

        activity = getActivity();
        context = view.getContext();
        // The manager this fragment belongs to, passed to the searches; the pager pages are managed
        // by the child manager.
        fm = getFragmentManager();
        functions = new Functions(activity);

        Typeface TfLight = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface TfBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        Typeface TfMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-SemiBold.ttf");

        //Textos principal
        TextView textViewReservar = view.findViewById(R.id.textViewReservar);
        textViewReservar.setTypeface(TfBold);
        //Buscador
        editTextFilter = view.findViewById(R.id.editTextFilter);
        editTextFilter.setTypeface(TfLight);
        LinearLayout secundaryLayout = view.findViewById(R.id.secundaryLayout);
        secundaryLayout.setOnClickListener(this);
        //Pestanas
        myTabReserva = view.findViewById(R.id.myTabReservas);
        myTabReserva.setOnClickListener(this);
        ViewPager myPageReserva = view.findViewById(R.id.myPageReservas);

        TextView textViewFilter = view.findViewById(R.id.textViewFilter);
        textViewFilter.setTypeface(TfMedium);
        ImageView btnFiltrerPrincipal = view.findViewById(R.id.buttonFiltrerPrincipal);
        btnFiltrerPrincipal.setOnClickListener(this);
        //Codigo QR
        ImageView btnQR = view.findViewById(R.id.imageViewPrincipalQR);
        btnQR.setOnClickListener(this);

        //Id del centro para servicio
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        // The stored establishment id scopes the filter lists when the database is not shared. The
        // clear button also uses it to find the default center.
        IdEstablishments = preferencesEstablishment.getId();

        // The pager is linked before it has an adapter, so the tabs are built from the page titles
        // once SetUpViewPager installs one.
        myTabReserva.setupWithViewPager(myPageReserva);
        //Setup tabs paginas
        SetUpViewPager(myPageReserva);
        //Cambiar de fuente al texto del tab
        this.changeTabsFont();
        //Ocultar teclado on load
        functions.hideTheKeyboard(editTextFilter);

        if(myPageReserva != null){
            // Because getItemPosition returns POSITION_NONE, this makes the pager treat every page
            // as stale and rebuild it.
            Objects.requireNonNull(myPageReserva.getAdapter()).notifyDataSetChanged();
        }
        return view;
    }

    private void SetUpViewPager(ViewPager myPageReserva) {
        // The child manager nests the pages inside this fragment. Insertion order sets the tab
        // order: index 0 is RESERVAR and index 1 is ASISTENCIAS.
        MyViewPageAdapter myViewPageAdapter = new MyViewPageAdapter(getChildFragmentManager());
        myViewPageAdapter.AddFragmentPage(new FragmentButtons(),"RESERVAR");
        myViewPageAdapter.AddFragmentPage(new FragmentButtonsAsistencias(),"ASISTENCIAS");
        myPageReserva.setAdapter(myViewPageAdapter);
    }

    private void changeTabsFont() {
        // The tab layout's first child is the strip holding one view per tab. Any TextView
        // directly inside a tab view gets the bold font, and a Typeface is created again for each
        // one found.
        ViewGroup vg = (ViewGroup) myTabReserva.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface tf = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }

    //Clicks: ocultar teclado, filtro y codigo QR
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.secundaryLayout:
                Functions functions = new Functions(activity);
                functions.hideTheKeyboard(editTextFilter);
                break;
            case R.id.buttonFiltrerPrincipal:
                PreferencesFilter preferencesFilter = new PreferencesFilter(context);
                // A stored 0 is handled like VIEW_RESERVE_LESSONS. Any other value than the listed
                // cases does nothing.
                int typeView = preferencesFilter.getTypeViewReserve();
                switch (typeView){
                    case 0:
                    case PreferencesFilter.VIEW_RESERVE_LESSONS:
                        showDialogFilterForCategory();
                        break;
                    case PreferencesFilter.VIEW_RESERVE_SERVICES:
                        // Only a completely empty box is rejected, so text of spaces alone is
                        // still sent as the query.
                        if(editTextFilter.getText().toString().isEmpty()){
                            Toast.makeText(activity,"Ingresa busqueda",Toast.LENGTH_SHORT).show();
                        }else{
                            new GetSearchServices(activity,fm,editTextFilter.getText().toString()).execute();
                        }
                        break;
                }
                break;
            case R.id.imageViewPrincipalQR:
                showDialogCodeQr();
                break;
        }
    }

    /**
     * The three spinners are declared final because the centers listener, the clear button and the
     * lambdas all capture them.
     */
    private void showDialogFilterForCategory(){
        final Spinner spinnerDisiplina, spinnerInstructor, spinnerSalon;
        Dialog dialog_filter_category = new Dialog(activity);
        dialog_filter_category.setContentView(R.layout.dialog_filter_for_category);
        Objects.requireNonNull(dialog_filter_category.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog_filter_category.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        spinnerDisiplina = dialog_filter_category.findViewById(R.id.spinnerDisiplina);
        spinnerDisiplina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each listener casts the selected row to ItemFilters, so every spinner adapter
                // must hold ItemFilters entries.
                ItemFilters filters = (ItemFilters) parent.getItemAtPosition(position);
                disciplines = filters.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerInstructor = dialog_filter_category.findViewById(R.id.spinnerInstructor);
        spinnerInstructor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemFilters filters = (ItemFilters) parent.getItemAtPosition(position);
                instructors = filters.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSalon = dialog_filter_category.findViewById(R.id.spinnerSalon);
        spinnerSalon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemFilters filters = (ItemFilters) parent.getItemAtPosition(position);
                rooms = filters.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Spinner centers
        final Spinner spinnerCenters = dialog_filter_category.findViewById(R.id.spinnerCenters);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        boolean isShared = preferencesEstablishment.getSharedBD();
        // With a shared database the centers spinner is shown and loaded. Each center selection,
        // including the first one reported after loading, starts three requests that reload the
        // other spinners for that center id.
        if(isShared){
            TextView txtCenters = dialog_filter_category.findViewById(R.id.txtCenters);
            txtCenters.setVisibility(View.VISIBLE);
            spinnerCenters.setVisibility(View.VISIBLE);

            new GetReservesFilterOrganizations(activity,spinnerCenters).execute();
            spinnerCenters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ItemFilters filters = (ItemFilters) parent.getItemAtPosition(position);
                    centers = filters.getId();
                    new GetReservesFilterDisciplines(activity,spinnerDisiplina,centers, cbp, orderby, typeD).execute();
                    new GetReservesFilterInstructors(activity,spinnerInstructor,centers
                    ).execute();
                    new GetReservesFilterRooms(activity,spinnerSalon,centers).execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }else{
            // Without a shared database the three lists are loaded once for the stored
            // establishment.
            new GetReservesFilterDisciplines(activity,spinnerDisiplina, IdEstablishments, cbp, orderby, typeD).execute();
            new GetReservesFilterInstructors(activity,spinnerInstructor, IdEstablishments).execute();
            new GetReservesFilterRooms(activity,spinnerSalon, IdEstablishments).execute();
        }

        Button btnClearFilter = dialog_filter_category.findViewById(R.id.btnLimpiarFiltro);
        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the centers spinner has an adapter, it searches from index 1 for the entry
                // whose id equals IdEstablishments and selects it, or index 0 if none matches. For
                // example, ids [X, A, B] with IdEstablishments B select position 2.
                SpinnerAdapter adapterCenters = spinnerCenters.getAdapter();
                if(adapterCenters!=null){
                    int position = 0;
                    for(int i = 1, count = adapterCenters.getCount(); i < count; i++) {
                        ItemFilters itemFilters = (ItemFilters) adapterCenters.getItem(i);
                        if(itemFilters.getId().equals(IdEstablishments)) {
                            position = i;
                            break;
                        }
                    }
                    //Set Initial Item
                    spinnerCenters.setSelection(position);
                }else{
                    // With no centers adapter, the other three spinners go back to their first
                    // row, and their listeners then update the fields.
                    spinnerDisiplina.setSelection(0);
                    spinnerInstructor.setSelection(0);
                    spinnerSalon.setSelection(0);
                }
            }
        });

        Button btnVerFiltro = dialog_filter_category.findViewById(R.id.btnVerFiltro);
        // Opens a full-screen lessons dialog. Today's lessons are requested right after it shows,
        // and picking a day requests that day's lessons. Both requests pass the current filter
        // fields.
        btnVerFiltro.setOnClickListener(view -> {
            Button btnCloseLeassonsDialog;
            final Dialog dialog_search_lessons = new Dialog(activity);
            dialog_search_lessons.setContentView(R.layout.dialog_search_lessons);
            Objects.requireNonNull(dialog_search_lessons.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dialog_search_lessons.getWindow().setBackgroundDrawableResource(R.color.colorWhite);

            btnCloseLeassonsDialog = dialog_search_lessons.findViewById(R.id.btnCloseLeassonsDialog);
            btnCloseLeassonsDialog.setOnClickListener(closeView -> dialog_search_lessons.dismiss());

            HorizontalPicker picker = dialog_search_lessons.findViewById(R.id.datePicker);
            picker.setListener(date -> {
                // Only the text before the first "T" is sent as the day; with no "T", the whole
                // string is sent.
                String[] dateParts = date.toString().split("T");
                new GetReservesSearchLessons(activity, fm, centers, disciplines, instructors, rooms, dateParts[0],
                        dialog_search_lessons).execute();
            })
                    .setOffset(0)
                    .setMonthAndYearTextColor(Color.DKGRAY)
                    .setTodayDateBackgroundColor(Color.LTGRAY)
                    .setUnselectedDayTextColor(Color.DKGRAY)
                    .setDayOfWeekTextColor(Color.DKGRAY)
                    .showTodayButton(false)
                    .init();

            dialog_search_lessons.show();
            // Today's date is formatted as yyyy-MM-dd in the device's default time zone for the
            // initial request.
            String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            new GetReservesSearchLessons(activity, fm, centers, disciplines, instructors, rooms, todayDate,
                    dialog_search_lessons).execute();
        });



        Button btnCloseFilter = dialog_filter_category.findViewById(R.id.btnCloseDialog);
        btnCloseFilter.setOnClickListener(view -> dialog_filter_category.dismiss());
        dialog_filter_category.show();
    }

    private void showDialogCodeQr(){
        ImageView imageViewQR;
        Button btnMiCodigo;
        final Dialog dialog_code_qr = new Dialog(activity);
        dialog_code_qr.setContentView(R.layout.dialog_code_qr);
        Objects.requireNonNull(dialog_code_qr.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog_code_qr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageViewQR = dialog_code_qr.findViewById(R.id.imageQR);
        btnMiCodigo = dialog_code_qr.findViewById(R.id.btnCodeClose);

        try {
            // If encoding throws, the trace is printed, the image stays empty and the dialog is
            // still shown.
            Bitmap bitmap = functions.encodeAsBitmap();
            imageViewQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        btnMiCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_code_qr.dismiss();
            }
        });
        dialog_code_qr.show();
    }

    //Clase para Viewpager
    public static class MyViewPageAdapter extends FragmentPagerAdapter {

        /**
         * Two parallel lists where index i holds both the page and its tab title; AddFragmentPage
         * keeps them in step.
         */
        private final List<Fragment> MyFragment = new ArrayList<>();
        private final List<String> MyPageTittle = new ArrayList<>();

        MyViewPageAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        void AddFragmentPage(Fragment fragment,String Title){
            MyFragment.add(fragment);
            MyPageTittle.add(Title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return MyFragment.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position){
            return MyPageTittle.get(position);
        }

        @Override
        public int getCount() {
            // The count is fixed at 2, so at least two pages must be added before the pager asks
            // for them. With fewer, getItem and getPageTitle go past the end of the lists.
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all pages
            // rather than keep existing ones.
            return POSITION_NONE;
        }
    }
}
