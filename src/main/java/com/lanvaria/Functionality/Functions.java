/*
 * Utility object bound to one Activity, whose system services and application context every method
 * uses. The session helpers chain: redirectToLogin calls clearData to wipe the five preference
 * stores, starts the login activity and finishes the current one. The QR helpers chain too:
 * showDialogCodeQr calls encodeAsBitmap, which reads the stored user id and renders the ZXing
 * matrix pixel by pixel.
 */
package com.lanvaria.Functionality;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesFilter;
import com.lanvaria.SharedPreferences.PreferencesRoomModeCine;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;

import java.util.Objects;

/**
 * Helpers shared by the screens and web services: the soft keyboard, field checks, the network
 * check, the stored session and the user's QR code. Everything works on the activity it was
 * built with.
 */
public class Functions {

    // Lado en pixeles del codigo QR
    private static final int QR_SIZE = 500;

    private final Activity activity;

    public Functions(Activity activity) {
        this.activity = activity;
    }

    public void hideTheKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the field's window, so the field must be attached. Flag 0 hides the
        // keyboard without conditions.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showTheKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field needs input focus for this to work. SHOW_IMPLICIT marks the request as not
        // made explicitly by the user.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when the text is empty or only blanks, i.e. the field still has to be filled.
     */
    public boolean validateNullEdtTxt(String text) {
        // Trims first, so "   " counts as empty. A null text throws a NullPointerException.
        return text.trim().isEmpty();
    }

    /**
     * True when the text is NOT a valid e-mail address.
     */
    public boolean validarEmail(String email) {
        // Trims before matching, so blanks around an address do not make it invalid.
        return !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which reads as offline. A network that
        // exists but is not connected is also offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * SE BORRA LA INFORMACION EN MEMORIA CACHE: session token, user, establishment, filters and
     * the chosen seat.
     */
    public void clearData() {
        Context context = activity.getApplicationContext();
        new PreferencesSession(context).deleteData();
        new PreferencesUser(context).deleteData();
        new PreferencesEstablishment(context).deleteData();
        new PreferencesFilter(context).deleteData();
        new PreferencesRoomModeCine(context).deleteData();
    }

    /**
     * Clears the stored session and opens the login screen on an empty task, so Back cannot
     * return here.
     */
    public void redirectToLogin() {
        clearData();
        Intent intent = new Intent(activity, ActivityLogin.class);
        // CLEAR_TASK together with NEW_TASK empties the task before login starts, so no earlier
        // screen stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The user's QR code: the stored user id, black on white.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        // The QR payload is exactly the stored user id, read fresh on every call.
        String userId = new PreferencesUser(activity.getApplicationContext()).getId();
        // ZXing fits the code and its default margin into at least 500x500. The loops below use
        // the matrix's own width and height rather than QR_SIZE.
        BitMatrix bitMatrix = new QRCodeWriter().encode(userId, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: (x, y) sits at y * width + x. For example, x 3, y
                // 2 on a 500-wide matrix is index 1003.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Shows the QR code full screen; the close button dismisses it. If encoding fails the dialog
     * still opens with an empty image.
     */
    public void showDialogCodeQr() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_code_qr);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageViewQR = dialog.findViewById(R.id.imageQR);
        Button btnCodeClose = dialog.findViewById(R.id.btnCodeClose);

        // The bitmap is built on the calling thread, before the dialog is shown.
        try {
            imageViewQR.setImageBitmap(encodeAsBitmap());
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
}
