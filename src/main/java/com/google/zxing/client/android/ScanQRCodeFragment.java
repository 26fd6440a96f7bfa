/*
 * Declares a fragment type extending ej1 whose static show packs the localized scan-code title
 * into a Bundle under ARG_TITLE_TEXT, then passes it with this class's name and the caller's
 * request code to SimpleActivity.a.
 */
package com.google.zxing.client.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.proguard.ej1;
import us.zoom.videomeetings.R;

/**
 * 扫描二维码
 */
public class ScanQRCodeFragment extends ej1 {
    private static final String TAG = "CameraPreviewFragment";

    public static final String ARG_TITLE_TEXT = "ARG_TITLE_TEXT";
    public static final String ARG_RESULT_URL = "ARG_RESULT_URL";
    public static final int REQUEST_CAMERA_FOR_SCAN_QR = 2007;

    public static void show(Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        // The title is read through the calling fragment's resources, so that fragment must be
        // attached when show is called.
        String text = fragment.getResources().getString(R.string.zm_qr_scan_code_289199);
        args.putString(ARG_TITLE_TEXT, text);

        SimpleActivity.a(fragment, ScanQRCodeFragment.class.getName(), args,
                requestCode, 3, false, 0);
    }
}
