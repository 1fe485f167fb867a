package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.syravel.vkeeper.R;

/**
 * Loading spinner shown while a request runs. Not android.app.ProgressDialog.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.dialogs);
    }

    /**
     * Sets up the spinner (centred, not closed by touching outside) and returns this dialog.
     */
    public ProgressDialog createDialog() {
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        return this;
    }
}
