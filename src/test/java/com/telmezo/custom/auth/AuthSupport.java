package com.telmezo.custom.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.form.EditText;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.prod.app_c_44864.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test support for the sign-in jobs: the auth wall opened from the main header's sign-in, and
 * AuthActivity's result handed back to the screen that asked for it.
 */
public final class AuthSupport {

    private AuthSupport() {
    }

    /**
     * Clicks the main header's sign-in and opens the AuthActivity it asks for.
     */
    public static AuthActivity openAuthFromHeader(MainActivity main) throws Exception {
        click(main, R.id.main_header_login);
        return openAuth(main);
    }

    /**
     * Opens the AuthActivity that ensureLogin of this screen asked for.
     */
    public static AuthActivity openAuth(Activity caller) {
        // This takes the request off the queue, so each call needs a request of its own.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), started.intent.getComponent().getClassName());
        // AuthActivity is built from the caller's intent, so it sees the extras ensureLogin put in
        // it.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup();
        return auth.get();
    }

    /**
     * Waits for AuthActivity to close and hands its result back to the screen that started it.
     */
    public static int returnResult(Activity caller, AuthActivity auth) throws Exception {
        StandInSupport.waitFor("the sign-in screen to close", auth::isFinishing);
        int resultCode = shadowOf(auth).getResultCode();
        shadowOf(caller).receiveResult(shadowOf(auth).getResultIntent(), resultCode, shadowOf(auth).getResultIntent());
        StandInSupport.waitFor("the result to be handled", () -> true);
        return resultCode;
    }

    /**
     * A tap, then the main looper runs what it posted (ButterKnife takes a next tap only after that).
     */
    public static void click(Activity activity, int viewId) throws Exception {
        StandInSupport.enableClicks();
        activity.findViewById(viewId).performClick();
        // This also runs whatever the click's handler posted, so callers see its effects as soon
        // as click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    public static String errorOf(Activity activity, int fieldId) {
        View field = activity.findViewById(fieldId);
        // Every field has its own label with this id. Looking it up inside the field picks this
        // field's label, not the first one in the layout.
        return ((android.widget.TextView) field.findViewById(R.id.form_edit_text_error)).getText().toString();
    }
}
