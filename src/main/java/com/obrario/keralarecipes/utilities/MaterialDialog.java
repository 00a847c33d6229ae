/*
 * Collects a title, a message, a button text and a listener through chained setters, and builds
 * the AlertDialog only in show. Setters called after show do not change the dialog that is already
 * on screen. dismiss does nothing before the first show. Each show builds a new AlertDialog and
 * replaces the stored one, so dismiss closes the latest only.
 */
package com.obrario.keralarecipes.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message dialog with a title, a message and one button. The setters return the dialog so
 * calls can be chained; the button's listener runs on a tap and closes the dialog itself by
 * calling dismiss, so the dialog is not cancelable.
 */
public class MaterialDialog {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private String mTitle, mMessage, mButtonText;
    private View.OnClickListener mButtonListener;

    public MaterialDialog(Context context) {
        this.mContext = context;
    }

    public MaterialDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public MaterialDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.mButtonText = text;
        this.mButtonListener = listener;
        return this;
    }

    public void show() {
        // Built fresh from the current fields on every call.
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(false)
                // the real listener is set on the button once it exists, below
                .setPositiveButton(mButtonText, null)
                .create();
        mAlertDialog.show();
        // Without a listener, the button keeps AlertDialog's own behaviour and closes the dialog
        // on a tap.
        if (mButtonListener != null) {
            // set on the button itself so a tap runs only the caller's listener
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mButtonListener);
        }
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
