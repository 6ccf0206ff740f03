/*
 * Shows a long toast with the given message. The error and info variants behave identically, since
 * both use LENGTH_LONG and no styling.
 */
package com.telmezo.custom;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void displayError(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void displayInfo(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}
