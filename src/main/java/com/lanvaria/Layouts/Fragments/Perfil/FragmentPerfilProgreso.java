/*
 * Shows the user's physical-condition progress: a spinner of measures loaded by
 * GetEstablishmentMeasures, a line chart drawn by GetUserPhysicalConditions, and two fields for
 * entering a new value. The fields label, unit and time are shared state: a spinner selection sets
 * label and unit, the week, month and three-month buttons set time, and every chart reload passes
 * all three. Sending a value asks for confirmation, posts it through SetUserPhysicalConditions and
 * then reloads the chart with the same state. Invited users get FragmentStop in place of the
 * progress container, and no measures are requested for them.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemEstablishmentMeasures;
import com.lanvaria.Layouts.Fragments.FragmentStop;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetEstablishmentMeasures;
import com.lanvaria.WebServices.Getters.GetUserPhysicalConditions;
import com.lanvaria.WebServices.Setters.SetUserPhysicalConditions;

import lecho.lib.hellocharts.view.LineChartView;

public class FragmentPerfilProgreso extends Fragment implements View.OnClickListener{
    private Activity activity;
    private FragmentManager fm;

    private EditText edtTxtNumeroEntero;
    private TextView spinnerUnidadDeMedida;
    private EditText edtTxtNumeroDecimal;

    private Button btnSemana;
    private Button btnMes;
    private Button btnTresMeses;

    private LineChartView lineChartView;

    /**
     * Holds the measure id parsed from the selected spinner item; it stays 0, and unit stays null,
     * until the spinner first reports a selection.
     */
    private int label;
    private String unit;
    /**
     * The period sent to GetUserPhysicalConditions; only the literals "semana", "mes" and "tres"
     * are ever assigned, and the == checks in FormatSelectedButton rely on that.
     */
    private String time = "semana";
    private Typeface typefaceRegular;
    private Typeface typefaceBold;

    public static FragmentPerfilProgreso newInstance(Bundle arguments) {
        FragmentPerfilProgreso fragment = new FragmentPerfilProgreso();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil_progreso, container, false);
        activity = getActivity();
        typefaceRegular = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        typefaceBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");
        fm = getFragmentManager();

        // A TextView, set to the unit of the measure chosen in spinnerMedidas.
        spinnerUnidadDeMedida = view.findViewById(R.id.spinnerUnidadDeMedida);
        Spinner spinner = view.findViewById(R.id.spinnerMedidas);

        ImageView imgVwSendPhysycal = view.findViewById(R.id.imgVwSendPhyssical);
        imgVwSendPhysycal.setOnClickListener(this);

        btnSemana = view.findViewById(R.id.btnSemana);
        btnSemana.setOnClickListener(this);
        // Week is the default period, so its button starts bold.
        btnSemana.setTypeface(typefaceBold);

        btnMes = view.findViewById(R.id.btnMes);
        btnMes.setOnClickListener(this);
        btnMes.setTypeface(typefaceRegular);

        btnTresMeses = view.findViewById(R.id.btnTresMeses);
        btnTresMeses.setOnClickListener(this);
        btnTresMeses.setTypeface(typefaceRegular);

        LinearLayout linearLayoutProfilelProgress = view.findViewById(R.id.linearLayoutProfilelProgress);
        // Tapping the background only hides the keyboard for both number fields.
        linearLayoutProfilelProgress.setOnClickListener(this);

        edtTxtNumeroEntero = view.findViewById(R.id.edtTxtNumeroEntero);
        edtTxtNumeroDecimal = view.findViewById(R.id.edtTxtNumeroDecimal);

        lineChartView = view.findViewById(R.id.chart);

        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);

        // For invited users the measures request is skipped and FragmentStop replaces the progress
        // container; otherwise the task receives the root view, the chart and the spinner.
        if(preferencesUser.isUserInvited()){
            goFragmentStop();
        }else {
            new GetEstablishmentMeasures(activity, fm, view, lineChartView, spinner).execute();
        }

        // Each selection updates the unit text, label and unit, then reloads the chart for the
        // current period.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ItemEstablishmentMeasures itemEstablishmentMeasures = (ItemEstablishmentMeasures) adapterView.getItemAtPosition(i);
                spinnerUnidadDeMedida.setText(itemEstablishmentMeasures.getUnit());

                // The item's id is a string parsed to an int here; a non-numeric id would throw
                // NumberFormatException.
                label = Integer.parseInt(itemEstablishmentMeasures.getId());
                unit = itemEstablishmentMeasures.getUnit();

                new GetUserPhysicalConditions(activity, fm, lineChartView, label, unit, time).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        Functions functions = new Functions(activity);
        switch (v.getId()){
            case R.id.imgVwSendPhyssical:
                functions.hideTheKeyboard(edtTxtNumeroEntero);
                functions.hideTheKeyboard(edtTxtNumeroDecimal);

                // The integer part is checked first, so at most one field shows an error per tap;
                // the confirmation dialog appears only when both checks pass.
                if(functions.validateNullEdtTxt(edtTxtNumeroEntero.getText().toString())){
                    edtTxtNumeroEntero.setError("Inserta tu medida");
                }else if(functions.validateNullEdtTxt(edtTxtNumeroDecimal.getText().toString())){
                    edtTxtNumeroDecimal.setError("Inserta tu medida exacta");
                }else {
                    showAlertDialogAddMeasure();
                }
                break;
            case R.id.linearLayoutProfilelProgress:
                functions.hideTheKeyboard(edtTxtNumeroEntero);
                functions.hideTheKeyboard(edtTxtNumeroDecimal);
                break;
            // Each period button sets time, then FormatSelectedButton reloads the chart and
            // restyles the three buttons.
            case R.id.btnSemana:
                time = "semana";
                FormatSelectedButton();
                break;
            case R.id.btnMes:
                time = "mes";
                FormatSelectedButton();
                break;
            case R.id.btnTresMeses:
                time = "tres";
                FormatSelectedButton();
                break;
        }
    }

    //Format de button selected
    private void FormatSelectedButton() {
        // The reload runs before restyling and uses the current label and unit, so pressing a
        // period before any measure is selected sends label 0 with a null unit.
        new GetUserPhysicalConditions(activity, fm, lineChartView, label, unit, time).execute();
        String silver = activity.getResources().getString(R.color.colorContentText);
        int blue = R.drawable.button_degrad;
        int bluelight = R.drawable.button_r_border;

        // Each button is bold white text on the gradient drawable when time equals its literal,
        // and regular silver text on the bordered drawable otherwise. Exactly one matches, because
        // time only ever holds these three literals.
        btnSemana.setTypeface(time == "semana" ? typefaceBold: typefaceRegular);
        btnSemana.setTextColor(Color.parseColor(time == "semana" ? "#ffffff":silver));
        btnSemana.setBackgroundDrawable(getResources().getDrawable(time == "semana" ? blue: bluelight));
        btnMes.setTypeface(time == "mes" ? typefaceBold: typefaceRegular);
        btnMes.setTextColor(Color.parseColor(time == "mes" ? "#ffffff":silver));
        btnMes.setBackgroundDrawable(getResources().getDrawable( time == "mes" ? blue: bluelight));
        btnTresMeses.setTypeface(time == "tres" ? typefaceBold: typefaceRegular);
        btnTresMeses.setTextColor(Color.parseColor(time == "tres" ? "#ffffff":silver));
        btnTresMeses.setBackgroundDrawable(getResources().getDrawable(time == "tres" ? blue: bluelight));
    }

    private void showAlertDialogAddMeasure(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Condiciones físicas");
        builder.setMessage("¿Estás seguro de enviar este registro?");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two fields are joined with a dot: integer "72" and decimal "5" give "72.5",
                // which parses to 72.5f. The decimal digits are kept as typed, so "05" gives
                // 72.05.
                String newDecimal = edtTxtNumeroEntero.getText().toString()+"."+edtTxtNumeroDecimal.getText().toString();
                float value = Float.parseFloat(newDecimal);
                // The new value is sent for the selected measure; once it is saved the chart for
                // the same measure and period is reloaded.
                new SetUserPhysicalConditions(activity, label, value) {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // The reload starts from onPostExecute whatever the result string is.
                        new GetUserPhysicalConditions(activity, fm, lineChartView, label, unit, time).execute();
                    }
                }.execute();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Replaces R.id.progressUser through the parent fragment manager and adds the change to the
     * back stack, so popping the stack brings back the previous content.
     */
    private void goFragmentStop(){
        FragmentStop fragment = FragmentStop.newInstance(new Bundle());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.progressUser, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
