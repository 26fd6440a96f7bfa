/*
 * Fetches the user's physical-measurement records for a chosen period in the background and draws
 * the values of one measurement label as a line chart. onPreExecute shows a blocking progress
 * dialog. doInBackground turns the period into a date range, makes one authorised GET and keeps
 * only the records whose label ids include the requested label. onPostExecute switches on the
 * status stored in code: a 200 calls generateChart, and every status ends by dismissing the
 * dialog. generateChart re-parses each kept record's label ids and values to find the label's
 * position, then plots one point per record.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemSpinnerMedidas;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserPhysicalConditions extends AsyncTask<String,String, ArrayList<ItemSpinnerMedidas>> {

    int code;
    Activity activity;
    FragmentManager fm;
    /**
     * Measurement label id that each record's "labelsIds" array is searched for, both when
     * filtering and when charting.
     */
    private int label;
    private LineChartView lineChartView;
    /**
     * Shown after "Medidas" in the Y-axis name.
     */
    private String unit;
    /**
     * Picks the period and the X-axis title: "semana" is 7 days, "mes" 30 and "tres" 90.
     */
    private String time;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute.
     */
    private Dialog dialogReload = null;

    public GetUserPhysicalConditions(Activity activity, FragmentManager fm, LineChartView lineChartView,
                                     int label, String unit, String time) {
        this.activity = activity;
        this.fm = fm;
        this.lineChartView = lineChartView;
        this.label = label;
        this.unit = unit;
        this.time = time;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //set up the dialog
        dialogReload = new Dialog(activity,  R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so the user cannot close the dialog before onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        //show the dialog
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemSpinnerMedidas> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);

        String id_user = preferencesUser.getId();
        String url;
        JSONArray jsonArrayMedidas;
        // Any time value other than the three cases leaves day at 0, so the range runs from today
        // to today.
        int day = 0;

        switch (time){
            case "semana":
                day = 7;
                break;
            case "mes":
                day = 30;
                break;
            case "tres":
                day = 90;
                break;
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        // Steps back day days to get the start date. For "semana", if today is the 20th of a
        // month, fromDate is the 13th.
        now.add(Calendar.DATE, -day);
        String fromDate = df.format(now.getTime());
        // Adding the same days back returns the calendar to the current date, which gives the end
        // of the range.
        now.add(Calendar.DATE, day);
        String today = df.format(now.getTime());

        url = FitcoApp.getPhysicalConditions(id_user, fromDate, today);
        ArrayList<ItemSpinnerMedidas> itemSpinnerListArray = new ArrayList<>();

        HttpURLConnection con = null;
        URL obj;
        try {
            obj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            obj = null;
        }

        try {
            con = (HttpURLConnection) obj.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        con.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            code = con.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            JSONObject jsonObjectOneMedidas;
            ItemSpinnerMedidas item;
            JSONArray jsonArrayLabel;
            inputLine = in.readLine();

            // The whole body must be a JSON array on its first line.
            jsonArrayMedidas = new JSONArray(inputLine);
            int JsonMedidasLength = jsonArrayMedidas.length();

            for(int i = 0; i < JsonMedidasLength;i++){
                boolean foundLabel = false;
                jsonObjectOneMedidas = jsonArrayMedidas.getJSONObject(i);
                // "labelsIds" holds a JSON array as a string, so it is parsed a second time. With
                // "[1,4,7]" and label 4, the loop stops at j = 1 and marks the record as found.
                jsonArrayLabel = new JSONArray(jsonObjectOneMedidas.getString("labelsIds"));
                int JsonLabelLength = jsonArrayLabel.length();

                for(int j = 0; j < JsonLabelLength; j++){
                    if(jsonArrayLabel.getInt(j) == label){
                        foundLabel = true;
                        break;
                    }
                }
                // Records without the label are dropped, so the chart has a point only for dates
                // on which that label was measured.
                if(foundLabel){
                    item = new ItemSpinnerMedidas();
                    // Every key is required, because getString throws when one is missing.
                    // labelsIds and values are kept as strings and parsed again in generateChart.
                    item.setDate(jsonObjectOneMedidas.getString("date"));
                    item.setLabels(jsonObjectOneMedidas.getString("labels"));
                    item.setLabelsIds(jsonObjectOneMedidas.getString("labelsIds"));
                    item.setValues(jsonObjectOneMedidas.getString("values"));
                    item.setUnits(jsonObjectOneMedidas.getString("units"));
                    itemSpinnerListArray.add(item);
                }
            }
        } catch (IOException | JSONException e) {
            // A 200 whose body could not be read or parsed shows the server error, not an empty
            // chart.
            e.printStackTrace();
            if (code == 200) code = 0;
        }
        return itemSpinnerListArray;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemSpinnerMedidas> itemSpinnerListArray) {
        super.onPostExecute(itemSpinnerListArray);

        // A 200 with no records still calls generateChart, which then draws a single placeholder
        // point.
        switch (code) {
            case 200:
                if(itemSpinnerListArray.isEmpty())
                    Toast.makeText(activity, "Aún no hay registros para mostrar", Toast.LENGTH_SHORT).show();

                generateChart(itemSpinnerListArray);
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron registros aún", Toast.LENGTH_SHORT).show();
                break;
            // An expired session clears stored data, opens the login screen on a cleared task and
            // finishes this activity before the toast.
            case 401:
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 500:
            // Any other status, and none read (no connection), too.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every status.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }

    /**
     * Needs each record's labelsIds and values to be JSON arrays of the same order, and its date
     * to be yyyy-MM-dd. Errors in these abort the chart build and leave the chart as it was.
     */
    public void generateChart(ArrayList<ItemSpinnerMedidas> itemSpinnerListArray){

        try {
            String type = "semanal";
            PointValue pointValue;
            Float floatValue;
            AxisValue axisValue;
            // Not reset for each record. For lists built by doInBackground every record contains
            // the label, so the search below sets it each time.
            int labelsPosition = 0;

            List<AxisValue> axisPoints = new ArrayList<>();
            List<PointValue> linePoints = new ArrayList<>();

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newSpf = new SimpleDateFormat("dd/MM");
            int size = itemSpinnerListArray.size();

            if(size > 0){
                for(int i = 0; i < size; i++){
                    //obtener la posicion de el label que se quiere obtener
                    JSONArray jsonMedidasLabelsIds;
                    jsonMedidasLabelsIds = new JSONArray(itemSpinnerListArray.get(i).getLabelsIds());
                    int labelIdsSize = jsonMedidasLabelsIds.length();
                    for(int j = 0; j < labelIdsSize; j++){
                        if(jsonMedidasLabelsIds.getInt(j) == label){
                            // The position pairs labelsIds with values by index. With labelsIds
                            // [1,4,7], values [60,25.5,80] and label 4, j is 1 and the plotted
                            // value is 25.5.
                            labelsPosition = j;
                            break;
                        }
                    }

                    // Reformats the yyyy-MM-dd date into a short dd/MM label for the X axis.
                    String day = newSpf.format(spf.parse(itemSpinnerListArray.get(i).getDate()));

                    //setear el nombre de los labels del eje X
                    axisValue = new AxisValue(i).setLabel(day);
                    axisPoints.add(axisValue);

                    //obtener el valor del jsonarray de los valores y agregarselo
                    JSONArray jsonMedidasValue;
                    jsonMedidasValue = new JSONArray(itemSpinnerListArray.get(i).getValues());

                    // Goes through toString so that entries stored either as JSON numbers or as
                    // numeric strings both parse to a float.
                    floatValue = Float.valueOf(jsonMedidasValue.get(labelsPosition).toString());
                    pointValue = new PointValue(i, floatValue);

                    linePoints.add(pointValue);
                }

            }else{
                // With no records, one unlabelled point at (0, 0) gives the chart data to draw.
                axisValue = new AxisValue(0).setLabel("");
                axisPoints.add(axisValue);
                pointValue = new PointValue(0, 0);
                linePoints.add(pointValue);
            }

            //obtener el color que se ocupara para la linea de la grafica
            String lineColor = activity.getResources().getString(R.color.colorSecondary);

            Line line = new Line(linePoints);

            line.setColor(Color.parseColor(lineColor));
            line.setCubic(true);
            line.setHasLabels(true);
            line.setHasLines(true);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            LineChartData data = new LineChartData();
            data.setLines(lines);

            //verificar que opción a seleccionado
            if("mes".equals(time)){
                type = "mensual";
            }else if("tres".equals(time)){
                type = "trimestral";
            }

            //poner el tipo de letra para lo labels de los ejes
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

            String axisColor = activity.getResources().getString(R.color.colorContentText);

            Axis axisX = new Axis();
            axisX.setName("Progreso "+type);
            axisX.setTypeface(tf);
            axisX.setValues(axisPoints);
            axisX.setTextSize(15);
            axisX.setTextColor(Color.parseColor(axisColor));

            data.setAxisXBottom(axisX);

            Axis axisY = new Axis();
            axisY.setName("Medidas  "+ unit);
            axisY.setTypeface(tf);
            axisY.setTextColor(Color.parseColor(axisColor));
            axisY.setTextSize(15);

            data.setAxisYLeft(axisY);

            lineChartView.setLineChartData(data);
            //crear el rango visible
            lineChartView.resetViewports();
            Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
            // Leaves 0.4 of an index step after the last point. With 5 records the x range 0..4
            // becomes 0..4.4, and the Y axis is pinned to start at 0.
            viewport.right += 0.4;
            viewport.bottom = 0;
            lineChartView.setMaximumViewport(viewport);
            lineChartView.setCurrentViewport(viewport);
        }catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }
}
