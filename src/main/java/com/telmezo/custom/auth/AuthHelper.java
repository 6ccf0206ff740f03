/*
 * Formats a user's display name into a styled label for the sign-in screens.
 */
package com.telmezo.custom.auth;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;

import com.telmezo.custom.prod.app_c_44864.R;

public class AuthHelper {

    public static Spanned getFormattedUserName(@NonNull final Resources resources, final String fullname) {
        // The name fills the resource's format argument, and the whole string is then parsed as
        // HTML.
        return Html.fromHtml(resources.getString(R.string.auth_social_sign_in_as, fullname));
    }
}
