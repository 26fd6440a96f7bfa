/*
 * Shows the signed-in user's profile screen and sends each menu tap to a full-screen dialog, a
 * browser link or sign-out; guest users get a stop fragment instead. onCreateView reads the user
 * and establishment ids and avatar URL from preferences, starts a user-info request, asks for
 * camera and storage permission and registers the crop launcher, then onClick dispatches taps to
 * the builder methods. Changing the photo runs from showOptions through the cropper to
 * resultImage, which scales the crop to 100x100, encodes it as base64 JPEG and uploads it. The
 * tabbed dialogs share one styling pattern: the selected tab is bold white on a gradient and the
 * others are regular in the content colour. The debts and payments dialogs also use the four
 * lazy-load flags. Every handler relies on fields that onCreateView sets only on the non-guest
 * path.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.zxing.WriterException;
import com.lanvaria.Functionality.CircleTransform;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Fragments.FragmentStop;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetNearbyMyReserves;
import com.lanvaria.WebServices.Getters.GetPreviousMyReserves;
import com.lanvaria.WebServices.Getters.GetRequestAllUserInfo;
import com.lanvaria.WebServices.Getters.GetUserUnpaidLessons;
import com.lanvaria.WebServices.Getters.GetUserUnpaidsLessons;
import com.lanvaria.WebServices.Getters.GetUserUnpaidsMemberships;
import com.lanvaria.WebServices.Getters.GetUserUnpaidsProducts;
import com.lanvaria.WebServices.Getters.GetUsersMemberships;
import com.lanvaria.WebServices.Getters.GetUsersProducts;
import com.lanvaria.WebServices.Putts.PutDeleteUserImage;
import com.lanvaria.WebServices.Putts.PutUpdateUserProfile;
import com.lanvaria.WebServices.Setters.SetUploadUserImage;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

public class FragmentPerfilCuenta extends Fragment implements View.OnClickListener{

    /**
     * tf is the regular face and tfb the bold one; the tab dialogs switch the selected tab to tfb
     * and the others to tf, so both must be loaded before any dialog opens.
     */
    private Typeface tf, tfb;
    /**
     * Main avatar on the profile screen; the delete option in showOptions clears it, and tapping
     * it opens the same options as the edit dialog's image.
     */
    private ImageView imageViewProfile;
    /**
     * Kept as a field rather than a local because obtenerFecha's listener writes the picked date
     * into it and the save handler reads it back; it always points at the button of the most
     * recently opened edit dialog.
     */
    private Button edtTxtBirthDate;

    /**
     * Ids stay as the strings read from preferences; the update, delete and upload calls parse
     * them with Integer.valueOf or parseInt, which throw NumberFormatException on anything that is
     * not a decimal integer.
     */
    private String idEstablisment, idUser;
    /**
     * Phone number sent on save; it is only overwritten when the field is non-empty, so otherwise
     * it keeps its earlier value.
     */
    private String phoneI;
    /**
     * Written by the gender spinner listener on every selection, including the initial one made by
     * setSelection, and compared with the placeholder row text before saving.
     */
    private String sexo;
    /**
     * Avatar URL from preferences; an empty string means no image is loaded. onCreateView reads
     * it, and each opening of the edit dialog reads it again, so a photo changed since then still
     * shows there.
     */
    private String urlImage;

    //Obteniendo Activity
    private Activity activity;
    /**
     * Context of the inflated layout; used to build the about and sign-out alert dialogs.
     */
    private Context context;

    //Obteniendo FragmentManager
    private FragmentManager fm;

    //Declaración de Código misterios para utilizar la camara en el dispositivo
    private final String APP_DIRECTORY = "MyPictureApp/";
    private final String MEDIA_DIRECTORY = APP_DIRECTORY + "PictureApp";
    /**
     * Crop launcher, registered in onCreateView for non-guest users only and launched from
     * showOptions; its result comes back through the callback that calls resultImage.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    private String mPath;

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult;
     * the two must match for the answer to be handled.
     */
    private final int MY_PERMISSIONS = 100;
    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;

    /**
     * Lazy-load flags for the debts and payments dialogs. Each tab list is fetched on its first
     * selection and not again until the dialog is opened anew, which clears the flags.
     */
    private boolean
            callApiDebtsLessons = false,
            callApiDebtsProducts = false,
            callApiPaymentsLessons = false,
            callApiPaymentsProducts = false;

    /**
     * Inflates the profile layout. For a guest it only swaps in the stop fragment and returns,
     * leaving fonts, ids and the launcher unset. Otherwise it styles and wires every menu entry,
     * hides legal links that have no URL, loads ids and avatar, starts the user-info request,
     * checks permissions and registers the crop contract. registerForActivityResult must run
     * before the fragment reaches STARTED, and onCreateView meets that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil_cuenta, container, false);

        //Obtención de contexto y preferencias
        activity = getActivity(); context = view.getContext();
        // Stored so the web-service getters, which take a FragmentManager, can be handed it from
        // every dialog.
        fm = getFragmentManager();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        //Validación de usuario invitado.
        if (preferencesUser.isUserInvited()){

            // Nothing else is set up in this branch, so the click handlers, which need tf, idUser
            // and cropImage, must not run for a guest.
            goFragmentStop();

        } else {
            // Both faces are built from the app's asset fonts each time the view is created and
            // reused by every dialog this fragment opens.
            tf = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
            tfb = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

            //Label principal donde muestra el nombre del usuario.
            TextView textViewNamePrincipal = view.findViewById(R.id.textViewNamePrincipal);
            textViewNamePrincipal.setTypeface(tfb);

            imageViewProfile = view.findViewById(R.id.imageViewProfile);
            imageViewProfile.setOnClickListener(this);

            //Label donde muestra el apellido del usuario
            TextView textViewNameSecundary = view.findViewById(R.id.textViewNameSecundary);
            textViewNameSecundary.setTypeface(tfb);

            //Botón para editar los datos del perfil.
            Button buttonEditPerfil = view.findViewById(R.id.buttonEditPerfil);
            buttonEditPerfil.setTypeface(tf);
            buttonEditPerfil.setOnClickListener(this);

            //Label donde muestra el nombre del establecimiento al que pertenece el usuario.
            TextView nameEstablishment = view.findViewById(R.id.nameEstablishment);
            nameEstablishment.setTypeface(tfb);
            // The establishment name comes from the stored preferences as they are when the view
            // is created; it is not refreshed later.
            nameEstablishment.setText(preferencesEstablishment.getName());

            //Botón para navegar entre las opciones del menu del perfil del usuario.
            TextView textViewMembresias = view.findViewById(R.id.textViewMembresias);
            textViewMembresias.setTypeface(tf);
            textViewMembresias.setOnClickListener(this);

            TextView textViewReservas = view.findViewById(R.id.textViewReservas);
            textViewReservas.setTypeface(tf);
            textViewReservas.setOnClickListener(this);

            TextView textViewProductos = view.findViewById(R.id.textViewProductos);
            textViewProductos.setTypeface(tf);
            textViewProductos.setOnClickListener(this);

            TextView textViewClasesS = view.findViewById(R.id.textViewClasesS);
            textViewClasesS.setTypeface(tf);
            textViewClasesS.setOnClickListener(this);

            TextView textViewDeudas = view.findViewById(R.id.textViewDeudas);
            textViewDeudas.setTypeface(tf);
            textViewDeudas.setOnClickListener(this);

            TextView textViewPayments = view.findViewById(R.id.textViewPayments);
            textViewPayments.setTypeface(tf);
            textViewPayments.setOnClickListener(this);

            TextView textViewCodigo = view.findViewById(R.id.textViewCodigo);
            textViewCodigo.setTypeface(tf);
            textViewCodigo.setOnClickListener(this);

            TextView txvTermsAndConditions = view.findViewById(R.id.txvTermsAndConditions);
            txvTermsAndConditions.setTypeface(tf);
            txvTermsAndConditions.setOnClickListener(this);
            // The entry is hidden when the stored URL is empty, so openFileFromWeb is only
            // reachable from here with a non-empty terms URL.
            if (preferencesEstablishment.getUrlTermsAndConditions().isEmpty()) txvTermsAndConditions.setVisibility(View.GONE);

            TextView txvPrivacyPolicies = view.findViewById(R.id.txvPrivacyPolicies);
            txvPrivacyPolicies.setTypeface(tf);
            txvPrivacyPolicies.setOnClickListener(this);
            // The same rule applies to the privacy link: no stored URL means no visible entry.
            if (preferencesEstablishment.getUrlPrivacyPolicies().isEmpty()) txvPrivacyPolicies.setVisibility(View.GONE);

            TextView textViewAcerca = view.findViewById(R.id.textViewAcerca);
            textViewAcerca.setTypeface(tf);
            textViewAcerca.setOnClickListener(this);

            TextView textViewCerrarSesion = view.findViewById(R.id.textViewCerrarSesion);
            textViewCerrarSesion.setTypeface(tf);
            textViewCerrarSesion.setOnClickListener(this);

            //Obteniendo id del usuario y del establecimiento
            idUser = preferencesUser.getId();
            idEstablisment = preferencesEstablishment.getId();
            // An empty value means the user has no photo and skips the Picasso load below.
            urlImage = preferencesUser.getPhoto();

            //Llamar Servicio para obtener los detalles del usuario.
            new GetRequestAllUserInfo(activity, fm).execute();

            //Asignando la imagen al perfil por medio de Picasso
            if (!urlImage.isEmpty()){
                // fit() makes Picasso resize to the ImageView's measured size, and CircleTransform
                // is applied to that resized bitmap before it is shown.
                Picasso.with(activity).load(urlImage).fit().transform(new CircleTransform()).into(imageViewProfile);
            }

            //Ejecutando función que daría permisos para usar la cámara en el dispositivo
            mayRequestStoragePermission();

            // Success hands the CropResult to resultImage, a user cancel does nothing, and any
            // other failure only logs the error message, leaving both the shown and the stored
            // image unchanged.
            cropImage = registerForActivityResult(
                    new CropImageContract(),
                    new ActivityResultCallback<CropImageView.CropResult>() {
                        @Override
                        public void onActivityResult(CropImageView.CropResult result) {

                            if (result.isSuccessful()){

                                resultImage(result);

                            } else if (result instanceof CropImage.CancelledResult){

                                //Vacío porque al cancelar, cancela el CropImage.

                            } else {

                                Log.e("Error", result.getError().getMessage());

                            }

                        }
                    }
            );

        }

        return view;
    }

    /**
     * Replaces whatever sits in the R.id.profileUser container with a FragmentStop built from an
     * empty Bundle, and adds the transaction to the back stack so Back returns to the previous
     * state.
     */
    private void goFragmentStop() {

        Fragment fragment = FragmentStop.newInstance(new Bundle());
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.profileUser, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Routes a tap by view id to its handler; an id with no branch is ignored. The profile image
     * and the edit dialog's image both end up in showOptions.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.buttonEditPerfil) {

            showDialogUpDateUser();

        } else if (id == R.id.imageViewProfile) {

            showOptions();

        } else if (id == R.id.textViewMembresias) {

            showDialogMyMemberships();

        } else if (id == R.id.textViewReservas) {

            showDialogMyReservations();

        } else if (id == R.id.textViewProductos) {

            showDialogMyProducts();

        } else if (id == R.id.textViewClasesS) {

            showDialogMyLooseLeasons();

        } else if (id == R.id.textViewDeudas) {

            showDialogMyDeudas();

        } else if (id == R.id.textViewPayments) {

            showDialogMyPayments();

        } else if (id == R.id.textViewCodigo) {

            showDialogCodeQr();

        } else if (id == R.id.txvTermsAndConditions) {

            openFileFromWeb("TermsAndConditions");

        } else if (id == R.id.txvPrivacyPolicies) {

            openFileFromWeb("PrivacyPolicies");

        } else if (id == R.id.textViewAcerca) {

            showDialogAbout();

        } else if (id == R.id.textViewCerrarSesion) {

            closeSesion();

        }

    }

    /**
     * Builds the full-screen edit dialog, filled from PreferencesUser: name, last name, phone,
     * birth date as dd-MM-yyyy and gender. Save validates the fields, sends PutUpdateUserProfile,
     * starts GetRequestAllUserInfo to reload the stored user data and closes the dialog.
     * Preferences are never written directly here; they change only through that reload.
     */
    private void showDialogUpDateUser() {

        //Instanciando la clase con funciones varias.
        Functions functions = new Functions(activity);
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_update_data_user);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent window background lets the layout's own background set the look across the
        // full-screen window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageViewProfileUpdate = dialog.findViewById(R.id.imageViewProfileUpdate);

        //Obteniendo información en caso ya tenga una imagen de perfil.
        urlImage = preferencesUser.getPhoto();
        if (!urlImage.isEmpty()){
            Picasso.with(activity).load(urlImage).fit().transform(new CircleTransform()).into(imageViewProfileUpdate);
        }

        imageViewProfileUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showOptions();

            }
        });

        //Campos del dialog donde se mostrarán los datos del usuario.
        final EditText edtTextNameUserUpDate = dialog.findViewById(R.id.edtTextNameUserUpDate);
        edtTextNameUserUpDate.setText(preferencesUser.getName());

        final EditText edtTextLastNameUserUpDate = dialog.findViewById(R.id.edtTextLastNameUserUpDate);
        edtTextLastNameUserUpDate.setText(preferencesUser.getLastName());

        final EditText edtTextPhoneNumber = dialog.findViewById(R.id.edtTextPhoneNumber);
        edtTextPhoneNumber.setText(preferencesUser.getCellPhone());

        String fecha;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String birthDate = preferencesUser.getBirthDate();

            // This stored value stands for "no birth date" and is shown as an empty field instead
            // of being parsed.
            if (birthDate.equals("0000-00-00")){

                fecha = "";

            } else {

                // Example: "1990-05-21" parses with yyyy-MM-dd and is reformatted to "21-05-1990",
                // the same day-month-year order that obtenerFecha writes.
                Date date = sdf.parse(birthDate);
                sdf = new SimpleDateFormat("dd-MM-yyyy");
                fecha = sdf.format(date);

            }

        } catch (ParseException e) {
            // When parsing fails, the stored text is split on "-" and the parts are reversed, so
            // "a-b-c" becomes "c-b-a"; an empty stored date splits into one empty part and gives
            // "".
            String [] fechaWs = preferencesUser.getBirthDate().split("-");
            ArrayList<String> fechaArray = new ArrayList<>(Arrays.asList(fechaWs));
            Collections.reverse(fechaArray);
            fecha = TextUtils.join("-", fechaArray);
        }

        // A Button rather than a text field, so the date can only be changed through the picker;
        // its text is later sent to the server unchanged.
        edtTxtBirthDate = dialog.findViewById(R.id.edtTxtBirthDate);
        edtTxtBirthDate.setText(fecha);
        edtTxtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                obtenerFecha();

            }
        });

        // Tapping the dialog background hides the soft keyboard for whichever of the three text
        // fields holds it.
        LinearLayout princLayout = dialog.findViewById(R.id.princLayout);
        princLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                functions.hideTheKeyboard(edtTextNameUserUpDate);
                functions.hideTheKeyboard(edtTextLastNameUserUpDate);
                functions.hideTheKeyboard(edtTextPhoneNumber);

            }
        });

        Spinner spinnerSexoA = dialog.findViewById(R.id.spinnerSexo);
        ArrayAdapter<CharSequence> adapterSexo = ArrayAdapter.createFromResource(activity, R.array.sexo, android.R.layout.simple_spinner_item);
        adapterSexo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexoA.setAdapter(adapterSexo);
        // Selects the row whose text equals the stored gender; the selection also fires
        // onItemSelected, which fills sexo before the user touches the spinner.
        spinnerSexoA.setSelection(adapterSexo.getPosition(preferencesUser.getGender()));
        spinnerSexoA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sexo = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button buttonEditPerfil = dialog.findViewById(R.id.buttonEditPerfil);
        buttonEditPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty phone replaces phoneI; an empty one is then rejected by the phone
                // check below, so the earlier value is never sent for an empty field.
                String phone = edtTextPhoneNumber.getText().toString();
                if (!phone.isEmpty()){
                    phoneI = phone;
                }

                // Checks run in this order: last name, phone, then name. The first empty field
                // gets the error and focus and stops the save, so with both names blank only the
                // last-name error is shown.
                if (functions.validateNullEdtTxt(edtTextLastNameUserUpDate.getText().toString())){
                    edtTextLastNameUserUpDate.setError(activity.getString(R.string.error_7));
                    edtTextLastNameUserUpDate.requestFocus();
                    return;
                }
                if (functions.validateNullEdtTxt(edtTextPhoneNumber.getText().toString())){
                    edtTextPhoneNumber.setError(activity.getString(R.string.error_14));
                    edtTextPhoneNumber.requestFocus();
                    return;
                }
                if (functions.validateNullEdtTxt(edtTextNameUserUpDate.getText().toString())){
                    edtTextNameUserUpDate.setError(activity.getString(R.string.error_6));
                    edtTextNameUserUpDate.requestFocus();
                    return;
                }
                // Compared with the text of the spinner's placeholder row; while it is selected,
                // only a toast is shown and the dialog stays open.
                if (sexo.equals("Selecciona una opción")){

                    Toast.makeText(activity, "Selecciona tu sexo", Toast.LENGTH_SHORT).show();

                } else {

                    //Actualizamos el usuario de acuerdo con los datos que haya escrito.
                    new PutUpdateUserProfile(
                            activity,
                            Integer.valueOf(idUser),
                            Integer.valueOf(idEstablisment),
                            edtTextNameUserUpDate.getText().toString(),
                            edtTextLastNameUserUpDate.getText().toString(),
                            edtTxtBirthDate.getText().toString(),
                            sexo,
                            phoneI
                    ).execute();

                    //Actualizamos los datos ahora en las preferences
                    new GetRequestAllUserInfo(activity, fm).execute();

                    // Dismissed as soon as both requests have been started, without waiting for
                    // them.
                    dialog.dismiss();
                }

            }
        });

        Button btnCloseDialogDataUser = dialog.findViewById(R.id.btnCloseDialogDataUser);
        btnCloseDialogDataUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Opens a date picker set to today and writes the chosen date into edtTxtBirthDate as
     * dd-MM-yyyy. Calendar.MONTH is zero-based and is handed to the picker as-is, so the listener
     * adds one. Example: picking 5 March 2001 arrives as day 5, month 2 and is written
     * "05-03-2001".
     */
    private void obtenerFecha(){

        final Calendar c = Calendar.getInstance();
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int anio = c.get(Calendar.YEAR);

        DatePickerDialog recogerFecha = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        final int mesActual = month + 1;
                        // Padding keeps both fields two digits wide: day 12 stays "12", day 7
                        // becomes "07".
                        String diaFormateado = (day < 10)? "0" + day:String.valueOf(day);

                        String mesFormateado;
                        if (mesActual < 10){
                            mesFormateado = "0" + mesActual;
                        } else mesFormateado = String.valueOf(mesActual);
                        //Muestro la fecha con el formato deseado
                        edtTxtBirthDate.setText(diaFormateado + "-" + mesFormateado + "-" + year);

                    }

                }, anio, mes, dia);

        recogerFecha.show();

    }

    /**
     * Returns true without prompting only when WRITE_EXTERNAL_STORAGE and CAMERA are both granted.
     * Otherwise it asks for both in one request under MY_PERMISSIONS, but only when the platform
     * reports that neither needs a rationale; if either does, nothing is requested and false is
     * returned.
     */
    private boolean mayRequestStoragePermission() {

        //Si los permisos de almacenamiento y cámara ya están concedidos, no se solicitan.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // The order of this array sets the order of grantResults that
            // onRequestPermissionsResult checks: storage first, then camera.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS);
        }

        return false;
    }

    private void showOptions() {

        // The click listener matches the chosen row by this text, so renaming an entry needs the
        // same change in the comparisons below.
        final CharSequence[] opciones={"Actualizar Foto", "Eliminar", "Cancelar"};
        AlertDialog.Builder alertOpciones=new AlertDialog.Builder(activity);

        alertOpciones.setTitle("Elige una opción para actualizar tu foto de perfil");
        alertOpciones.setItems(opciones, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int selct) {

                if (opciones[selct] == "Actualizar Foto") {

                    CropImageOptions cropImageOptions = new CropImageOptions();
                    // Locks the crop frame to the options' aspect ratio, so the user can move and
                    // resize the frame but cannot change its shape.
                    cropImageOptions.fixAspectRatio = true;
                    CropImageContractOptions cropImageContractOptions =
                            new CropImageContractOptions(null, cropImageOptions);
                    // No source URI is given, so the cropper itself decides where the image comes
                    // from before the crop screen opens.
                    cropImage.launch(cropImageContractOptions);


                } else if (opciones[selct] == "Eliminar") {

                    //Llamada al servicio que elimina la imagen de usuario.
                    new PutDeleteUserImage(activity, Integer.parseInt(idUser)).execute();

                    // Cleared as soon as the delete call is made, whatever the service answers;
                    // the edit dialog's image is not touched.
                    imageViewProfile.setImageDrawable(null);

                } else dialog.dismiss();
            }

        });

        alertOpciones.show();
    }

    /**
     * Gets the cropped image, preferring the in-memory bitmap and decoding from the content URI
     * only when that is null. It then scales the image to 100x100 and hands a base64 JPEG to
     * SetUploadUserImage. The on-screen avatar is not updated here.
     */
    private void resultImage(CropImageView.CropResult result) {

        Bitmap photo = result.getBitmap(); // gets bitmap from crop view

        // Uri de la imagen recortada
        Uri imageUri = result.getUriContent();

        if (photo == null) {
            try {
                //Obteniendo el Bitmap desde Uri solo si photo es null
                photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //En el caso de este proyecto se redimensionará la imagen a (100, 100).
        Bitmap photoResize = redimensionarImagenMaximo(photo, 100, 100);

        //Habiendo redimensionado, convertimos la imagen resultante en base 64 para mandarla al servicio.
        String imageBase64 = encodeImageUriToBase64(photoResize);

        //Ejecutando servicio para acutalizar la imagen en el servidor.
        new SetUploadUserImage(activity, imageBase64, Integer.parseInt(idUser)).execute();

    }

    //Función que convierte el Bitmap en una cadena de Base64
    public String encodeImageUriToBase64(Bitmap bm) {
        // Compresses the bitmap to JPEG at quality 90 in memory and Base64-encodes the bytes;
        // NO_WRAP keeps the result on one line, without the line breaks Android's default Base64
        // flags insert.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    //Funcion que reajusta la imagen.
    private Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        int width = mBitmap.getWidth();
        // Scales each axis separately to exactly newWidth by newHeigth, so the aspect ratio holds
        // only when the source already matches. Example: 400x300 to 100x100 gives scales 0.25 and
        // about 0.333, and the height is squeezed more. Float division keeps the fractions; the
        // true flag turns on bilinear filtering.
        int height = mBitmap.getHeight();
        float scaleWidht = newWidth / width;
        float scaleHeight = newHeigth / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidht, scaleHeight);
        // recreate the new Bitmap
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Handles only the MY_PERMISSIONS request. Success needs exactly two results, both granted, in
     * the requested order. Any other outcome, such as one denial or the empty array Android
     * returns for an interrupted request, leads to showExplanation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //Permisos concedidos; no se requiere ninguna acción adicional.
            } else {
                showExplanation();
            }
        }
    }

    /**
     * Explains the denial. Accept opens the system settings page for this app through
     * ACTION_APPLICATION_DETAILS_SETTINGS, using a package: URI built from the app's own package
     * name, where permissions can be granted by hand. Cancel just closes.
     */
    private void showExplanation() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Permisos de camara denegados.");
        builder.setMessage("Para usar las funciones de FitCo necesitas aceptar los permisos.");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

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
     * Memberships dialog with Active and Inactive tabs. The active list loads with "true" when the
     * dialog opens. Each tab tap fetches its list again ("true" or "false"), restyles both buttons
     * and swaps which list is visible. Unlike the debts dialog, no flag stops repeat fetches.
     */
    private void showDialogMyMemberships() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_profile_my_memberships);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //OnClickListener que cierra el dialog actual
        Button btnCloseDialogMyMemberships = dialog.findViewById(R.id.btnCloseDialogMyMemberships);
        btnCloseDialogMyMemberships.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        final Button
                btnProfileMyMembershipAcive = dialog.findViewById(R.id.btnProfileMyMembershipAcive),
                btnProfileMyMembershipsInactive = dialog.findViewById(R.id.btnProfileMyMembershipsInactive);

        final RecyclerView recyclerViewProfileMyMembershipsActive = dialog.findViewById(R.id.recyclerViewProfileMyMembershipsActive);
        recyclerViewProfileMyMembershipsActive.setLayoutManager(new LinearLayoutManager(activity));
        new GetUsersMemberships(activity, recyclerViewProfileMyMembershipsActive, idUser, "true").execute();

        final RecyclerView recyclerViewProfileMyMembershipsInactive = dialog.findViewById(R.id.recyclerViewProfileMyMembershipsInactive);
        recyclerViewProfileMyMembershipsInactive.setLayoutManager(new LinearLayoutManager(activity));

        // The colour resource is read as text so it can go through Color.parseColor just like the
        // literal white.
        final String colorContextText = activity.getResources().getString(R.color.colorContentText);

        btnProfileMyMembershipAcive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetches again on every tap, so the active list is always reloaded when this tab
                // is selected.
                new GetUsersMemberships(activity, recyclerViewProfileMyMembershipsActive, idUser, "true").execute();

                btnProfileMyMembershipsInactive.setTypeface(tf);
                btnProfileMyMembershipsInactive.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyMembershipsInactive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyMembershipAcive.setTypeface(tfb);
                btnProfileMyMembershipAcive.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyMembershipAcive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewProfileMyMembershipsInactive.setVisibility(View.GONE);
                recyclerViewProfileMyMembershipsActive.setVisibility(View.VISIBLE);

            }
        });

        btnProfileMyMembershipsInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new GetUsersMemberships(activity, recyclerViewProfileMyMembershipsInactive, idUser, "false").execute();

                btnProfileMyMembershipAcive.setTypeface(tf);
                btnProfileMyMembershipAcive.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyMembershipAcive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyMembershipsInactive.setTypeface(tfb);
                btnProfileMyMembershipsInactive.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyMembershipsInactive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewProfileMyMembershipsInactive.setVisibility(View.VISIBLE);
                recyclerViewProfileMyMembershipsActive.setVisibility(View.GONE);

            }
        });

        dialog.show();

    }

    /**
     * Reservations dialog: the upcoming and past lists are both fetched when it opens, with the
     * past list hidden at first. The tab buttons only restyle, swap visibility and set the range
     * label; they never fetch again.
     */
    private void showDialogMyReservations() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_profile_my_reservations);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Listas de reservas próximas y pasadas
        final RecyclerView recyclerViewNextMyReservations = dialog.findViewById(R.id.recyclerViewNextMyReservations);
        recyclerViewNextMyReservations.setLayoutManager(new LinearLayoutManager(activity));
        new GetNearbyMyReserves(activity, fm, recyclerViewNextMyReservations, idUser).execute();

        final RecyclerView recyclerViewPastMyReservations = dialog.findViewById(R.id.recyclerViewPastMyReservations);
        recyclerViewPastMyReservations.setLayoutManager(new LinearLayoutManager(activity));
        new GetPreviousMyReserves(activity, fm, recyclerViewPastMyReservations, idUser).execute();
        // Hidden right after its fetch starts, so the upcoming tab is the one shown on open even
        // though both lists are loading.
        recyclerViewPastMyReservations.setVisibility(View.GONE);

        final String colorContextText = activity.getResources().getString(R.color.colorContentText);
        final TextView rangeDates = dialog.findViewById(R.id.rangeDates);
        final Button btnPastMyReservations = dialog.findViewById(R.id.btnPastMyReservations);
        Button btnNextMyReservations = dialog.findViewById(R.id.btnNextMyReservations);
        btnNextMyReservations.setTypeface(tf);
        btnNextMyReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnPastMyReservations.setTypeface(tf);
                btnPastMyReservations.setTextColor(Color.parseColor(colorContextText));
                btnPastMyReservations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnNextMyReservations.setTypeface(tfb);
                btnNextMyReservations.setTextColor(Color.parseColor("#ffffff"));
                btnNextMyReservations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                // The label follows the visible list: upcoming shows the next-30-days text, past
                // shows the last-30-days text.
                rangeDates.setText("Próximos 30 días");
                recyclerViewNextMyReservations.setVisibility(View.VISIBLE);
                recyclerViewPastMyReservations.setVisibility(View.GONE);

            }
        });

        btnPastMyReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnNextMyReservations.setTypeface(tf);
                btnNextMyReservations.setTextColor(Color.parseColor(colorContextText));
                btnNextMyReservations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnPastMyReservations.setTypeface(tfb);
                btnPastMyReservations.setTextColor(Color.parseColor("#ffffff"));
                btnPastMyReservations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                rangeDates.setText("Últimos 30 días");
                recyclerViewNextMyReservations.setVisibility(View.GONE);
                recyclerViewPastMyReservations.setVisibility(View.VISIBLE);

            }
        });

        //Cerrar Dialog
        Button btnCloseDialogMyReservations = dialog.findViewById(R.id.btnCloseDialogMyReservations);
        btnCloseDialogMyReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Products dialog: one list, loaded once on open through GetUsersProducts, with only a close
     * button.
     */
    private void showDialogMyProducts() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_profile_my_products);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Lista de productos del usuario
        final RecyclerView recyclerViewProfileMyProducts = dialog.findViewById(R.id.recyclerViewProfileMyProducts);
        recyclerViewProfileMyProducts.setLayoutManager(new LinearLayoutManager(activity));
        new GetUsersProducts(activity, fm, recyclerViewProfileMyProducts, idUser).execute();

        //Cerrar Dialog
        Button btnCloseDialogMyProducts = dialog.findViewById(R.id.btnCloseDialogMyProducts);
        btnCloseDialogMyProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Loose-lessons dialog: one list from GetUserUnpaidLessons, which unlike the getters in the
     * debts and payments dialogs also takes the establishment id.
     */
    private void showDialogMyLooseLeasons() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_my_loose_classes);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Lista de clases sueltas del usuario
        final RecyclerView recyclerViewProfileMyLooseLessons = dialog.findViewById(R.id.recyclerViewProfileMyLooseLessons);
        recyclerViewProfileMyLooseLessons.setLayoutManager(new LinearLayoutManager(activity));
        new GetUserUnpaidLessons(activity, fm, recyclerViewProfileMyLooseLessons, idEstablisment, idUser).execute();

        //Cerrar Dialog
        Button btnCloseDialogMyLooseLessons = dialog.findViewById(R.id.btnCloseDialogMyLooseLessons);
        btnCloseDialogMyLooseLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Debts dialog with three tabs. Memberships load on open; lessons and products load on the
     * first tap of their tab, guarded by the lazy-load flags. Returning to the memberships tab
     * never fetches again.
     */
    private void showDialogMyDeudas() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_mis_deudas);
        // Reset on open as well as in the close handler, because a dialog closed with Back skips
        // that handler and would leave the flags true while the new dialog's lists are still
        // empty.
        callApiDebtsLessons = callApiDebtsProducts = false;
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button
                btnCloseDialogMyDeudas = dialog.findViewById(R.id.btnCloseDialogMyDeudas),
                btnProfileMyDeudasMemberships = dialog.findViewById(R.id.btnProfileMyDeudasMemberships),
                btnProfileMyDeudasLessons = dialog.findViewById(R.id.btnProfileMyDeudasLessons),
                btnProfileMyDeudasProducts = dialog.findViewById(R.id.btnProfileMyDeudasProducts);

        final RecyclerView recyclerViewMyDeudasMemberships = dialog.findViewById(R.id.recyclerViewMyDeudasMemberships);
        recyclerViewMyDeudasMemberships.setLayoutManager(new LinearLayoutManager(activity));
        // The trailing 0 is what this dialog passes to the same getters that the payments dialog
        // calls with 1.
        new GetUserUnpaidsMemberships(activity, fm, recyclerViewMyDeudasMemberships, idUser, 0).execute();

        final RecyclerView recyclerViewMyDeudasLessons = dialog.findViewById(R.id.recyclerViewMyDeudasLessons);
        recyclerViewMyDeudasLessons.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewMyDeudasLessons.setVisibility(View.GONE);

        final RecyclerView recyclerViewMyDeudasProducts = dialog.findViewById(R.id.recyclerViewMyDeudasProducts);
        recyclerViewMyDeudasProducts.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewMyDeudasProducts.setVisibility(View.GONE);

        final String colorContextText = activity.getResources().getString(R.color.colorContentText);

        //Acción de los diferentes botones superiores
        btnProfileMyDeudasMemberships.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnProfileMyDeudasLessons.setTypeface(tf);
                btnProfileMyDeudasLessons.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasProducts.setTypeface(tf);
                btnProfileMyDeudasProducts.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasMemberships.setTypeface(tfb);
                btnProfileMyDeudasMemberships.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyDeudasMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyDeudasMemberships.setVisibility(View.VISIBLE);
                recyclerViewMyDeudasLessons.setVisibility(View.GONE);
                recyclerViewMyDeudasProducts.setVisibility(View.GONE);

            }
        });

        btnProfileMyDeudasLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first tap fills this dialog's list; later taps only switch tabs, so the list
                // is not reloaded until the dialog is opened again.
                if (!callApiDebtsLessons){
                    new GetUserUnpaidsLessons(activity, fm, recyclerViewMyDeudasLessons, idUser, 0).execute();
                    callApiDebtsLessons = true;
                }

                btnProfileMyDeudasMemberships.setTypeface(tf);
                btnProfileMyDeudasMemberships.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasProducts.setTypeface(tf);
                btnProfileMyDeudasProducts.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasLessons.setTypeface(tfb);
                btnProfileMyDeudasLessons.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyDeudasLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyDeudasMemberships.setVisibility(View.GONE);
                recyclerViewMyDeudasLessons.setVisibility(View.VISIBLE);
                recyclerViewMyDeudasProducts.setVisibility(View.GONE);

            }
        });

        btnProfileMyDeudasProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard as the lessons tab, with its own flag, so loading one tab does not
                // mark the other as loaded.
                if (!callApiDebtsProducts){
                    new GetUserUnpaidsProducts(activity, fm, recyclerViewMyDeudasProducts, idUser, 0).execute();
                    callApiDebtsProducts = true;
                }

                btnProfileMyDeudasMemberships.setTypeface(tf);
                btnProfileMyDeudasMemberships.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasLessons.setTypeface(tf);
                btnProfileMyDeudasLessons.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyDeudasLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyDeudasProducts.setTypeface(tfb);
                btnProfileMyDeudasProducts.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyDeudasProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyDeudasMemberships.setVisibility(View.GONE);
                recyclerViewMyDeudasLessons.setVisibility(View.GONE);
                recyclerViewMyDeudasProducts.setVisibility(View.VISIBLE);

            }
        });

        //Cerrar Dialog
        btnCloseDialogMyDeudas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Cleared after dismissal so the next opening fetches both tabs again.
                callApiDebtsLessons = false;
                callApiDebtsProducts = false;

            }
        });

        dialog.show();

    }

    /**
     * Payments dialog, built like the debts dialog but with 1 as the getters' last argument and
     * its own pair of flags.
     */
    private void showDialogMyPayments() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_my_payments);
        // Reset on open for the same reason as in the debts dialog: closing with Back skips the
        // close handler.
        callApiPaymentsLessons = callApiPaymentsProducts = false;
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Botón para cerrar el dialog
        Button btnCloseDialogMyPayments = dialog.findViewById(R.id.btnCloseDialogMyPayments);

        Button btnProfileMyPaymentsMemberships = dialog.findViewById(R.id.btnProfileMyPaymentsMemberships);
        Button btnProfileMyPaymentsLessons = dialog.findViewById(R.id.btnProfileMyPaymentsLessons);
        Button btnProfileMyPaymentsProducts = dialog.findViewById(R.id.btnProfileMyPaymentsProducts);

        final RecyclerView recyclerViewMyPaymentsMemberships = dialog.findViewById(R.id.recyclerViewMyPaymentsMemberships);
        recyclerViewMyPaymentsMemberships.setLayoutManager(new LinearLayoutManager(activity));
        // Memberships are the default tab, so their list loads at once; the other two wait for
        // their first tap.
        new GetUserUnpaidsMemberships(activity, fm, recyclerViewMyPaymentsMemberships, idUser, 1).execute();

        final RecyclerView recyclerViewMyPaymentsLessons = dialog.findViewById(R.id.recyclerViewMyPaymentsLessons);
        recyclerViewMyPaymentsLessons.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewMyPaymentsLessons.setVisibility(View.GONE);

        RecyclerView recyclerViewMyPaymentsProducts = dialog.findViewById(R.id.recyclerViewMyPaymentsProducts);
        recyclerViewMyPaymentsProducts.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewMyPaymentsProducts.setVisibility(View.GONE);

        final String colorContextText = activity.getResources().getString(R.color.colorContentText);

        btnProfileMyPaymentsMemberships.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnProfileMyPaymentsLessons.setTypeface(tf);
                btnProfileMyPaymentsLessons.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsProducts.setTypeface(tf);
                btnProfileMyPaymentsProducts.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsMemberships.setTypeface(tfb);
                btnProfileMyPaymentsMemberships.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyPaymentsMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyPaymentsMemberships.setVisibility(View.VISIBLE);
                recyclerViewMyPaymentsLessons.setVisibility(View.GONE);
                recyclerViewMyPaymentsProducts.setVisibility(View.GONE);
            }
        });

        btnProfileMyPaymentsLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!callApiPaymentsLessons){
                    new GetUserUnpaidsLessons(activity, fm, recyclerViewMyPaymentsLessons, idUser, 1).execute();
                    callApiPaymentsLessons = true;
                }

                btnProfileMyPaymentsMemberships.setTypeface(tf);
                btnProfileMyPaymentsMemberships.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsProducts.setTypeface(tf);
                btnProfileMyPaymentsProducts.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsLessons.setTypeface(tfb);
                btnProfileMyPaymentsLessons.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyPaymentsLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyPaymentsMemberships.setVisibility(View.GONE);
                recyclerViewMyPaymentsLessons.setVisibility(View.VISIBLE);
                recyclerViewMyPaymentsProducts.setVisibility(View.GONE);
            }
        });

        btnProfileMyPaymentsProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!callApiPaymentsProducts){
                    new GetUserUnpaidsProducts(activity, fm, recyclerViewMyPaymentsProducts, idUser, 1).execute();
                    callApiPaymentsProducts = true;
                }

                btnProfileMyPaymentsMemberships.setTypeface(tf);
                btnProfileMyPaymentsMemberships.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsMemberships.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsLessons.setTypeface(tf);
                btnProfileMyPaymentsLessons.setTextColor(Color.parseColor(colorContextText));
                btnProfileMyPaymentsLessons.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnProfileMyPaymentsProducts.setTypeface(tfb);
                btnProfileMyPaymentsProducts.setTextColor(Color.parseColor("#ffffff"));
                btnProfileMyPaymentsProducts.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                recyclerViewMyPaymentsMemberships.setVisibility(View.GONE);
                recyclerViewMyPaymentsLessons.setVisibility(View.GONE);
                recyclerViewMyPaymentsProducts.setVisibility(View.VISIBLE);

            }
        });

        btnCloseDialogMyPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Cleared after dismissal so the next opening reloads both lazy tabs.
                callApiPaymentsLessons = false;
                callApiPaymentsProducts = false;

            }
        });

        dialog.show();

    }

    /**
     * QR dialog: the image comes from Functions.encodeAsBitmap; on WriterException the trace is
     * printed and the dialog still opens with an empty image.
     */
    private void showDialogCodeQr() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_code_qr);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageQR = dialog.findViewById(R.id.imageQR);
        Button btnCodeClose = dialog.findViewById(R.id.btnCodeClose);

        //Llamar función que crea un QR
        Functions functions = new Functions(activity);

        try {

            imageQR.setImageBitmap(functions.encodeAsBitmap());

        } catch (WriterException e) {
            e.printStackTrace();
        }

        btnCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    //Función que abre en el navegador la URL de términos y condiciones o de políticas de privacidad
    private void openFileFromWeb(String document) {

        //Instanciando las preferencias del establecimiento
        Context context = activity.getApplicationContext();
        // Uses the terms URL by default and the privacy URL only for the exact argument
        // "PrivacyPolicies"; any other text falls back to terms. The URL opens through an
        // ACTION_VIEW intent, so the system picks the app that shows it.
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        String urlPath = preferencesEstablishment.getUrlTermsAndConditions();

        if (document.equals("PrivacyPolicies")){

            urlPath = preferencesEstablishment.getUrlPrivacyPolicies();

        }

        Uri uri = Uri.parse(urlPath);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);

    }

    private void showDialogAbout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Acerca de FITCO APP");
        // Inserted into the about_app string resource through String.format, so that resource must
        // hold one string placeholder.
        String versionApp = "3.13.3";
        // The leading newline puts a blank line between the title and the message.
        builder.setMessage("\n" + String.format(getString(R.string.about_app), versionApp));
        // Not cancelable, so the dialog closes only through Accept, whose null listener just
        // dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", null);
        builder.show();

    }

    //Función que cierra la sesión de la aplicación.
    public void closeSesion(){
        // Asks for confirmation in a dialog that cannot be cancelled. Accept calls
        // Functions.redirectToLogin and then shows a toast; Cancel, with a null listener, only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cerrar Sesión");
        builder.setMessage("¿Está seguro que desea cerrar sesión?");
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Functions functions = new Functions(activity);
                // All sign-out work is done in Functions.redirectToLogin; this fragment clears
                // none of its own fields.
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión se cerró correctamente.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cancelar",null);
        builder.show();
    }

}
