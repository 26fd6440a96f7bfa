/*
 * Builds and shows two kinds of result dialog on the owning activity. Each call creates a new
 * Dialog and stretches its window to the full screen over a transparent background. It then
 * applies the OpenSans fonts loaded from assets, fills in the title and message, and wires the
 * close label to dismiss. No state is kept between calls, so every show builds new views.
 */
package com.lanvaria.Functionality;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.R;

import java.util.Objects;

/**
 * The full-screen dialogs that report how a booking or a payment went: one for success and one
 * for a refusal, with the icon the caller chooses. Both close from their close label.
 */
public class DialogResponseTransaction {

    private final Activity activity;

    public DialogResponseTransaction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Success dialog: fills the title and message of dialog_hurra and has no icon to set.
     */
    public void showDialogHurra(String title, String infoMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        // getWindow can return null; requireNonNull turns that into an immediate
        // NullPointerException here instead of a later one.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the default window background with transparency, so only the layout's own
        // background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both fonts are read from assets again on every call, and a missing asset file makes
        // createFromAsset throw.
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        // The ids must exist in dialog_hurra. Otherwise findViewById returns null and setTypeface
        // throws a NullPointerException.
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleHurra);
        textViewTitle.setTypeface(openSansBold);
        textViewTitle.setText(title);

        TextView textViewInfoDialog = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfoDialog.setTypeface(openSansRegular);
        textViewInfoDialog.setText(infoMessage);
        TextView textViewClose = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textViewClose.setTypeface(openSansBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Refusal dialog with the same full-screen frame as the success one plus an icon. imgIcon must
     * be a drawable resource id.
     */
    public void showDialogBadRequest(String title, String infoMessage, int imgIcon) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        ImageView imageViewIcon = dialog.findViewById(R.id.imgIcon);
        // The caller's id is used as given, so the caller decides which icon goes with which
        // failure.
        imageViewIcon.setImageResource(imgIcon);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleBad);
        textViewTitle.setTypeface(openSansBold);
        textViewTitle.setText(title);

        TextView textViewInfoDialog = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfoDialog.setTypeface(openSansRegular);
        textViewInfoDialog.setText(infoMessage);
        TextView textViewClose = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewClose.setTypeface(openSansBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
