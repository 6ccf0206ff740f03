package com.telmezo.custom.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.view.ViewUtil;

/**
 * Builds and shows the app's small standard dialogs.
 */
public class DialogBuilder {

    /**
     * Shows a yes/cancel question with the buttons in the app's color. Only yes reaches the
     * listener; cancel, back or a tap outside just close the dialog.
     */
    public static void confirmation(Context context, UserApplication application, String title, String yes, final ConfirmationDialogListener listener) {
        // The dialog is not returned, so callers can't dismiss it; only the buttons, back or a tap
        // outside close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The listener is dereferenced only here, so a null listener fails only when
                    // the user taps yes.
                    listener.onYes();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show();

        // The buttons exist only once the dialog is shown.
        int color = ViewUtil.getPrimaryColor(context, application);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    public interface ConfirmationDialogListener {
        void onYes();
    }
}
