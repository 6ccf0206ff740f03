package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.standin.StandIns;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test support: the stand-in servers in this process, the settings that point the app at them,
 * and waiting on the main looper while the app's background work runs.
 */
public final class StandInSupport {
    private static StandIns standIns;

    private StandInSupport() {
    }

    /**
     * Starts the stand-ins once and points the app at them. Call before the Application is
     * created (a static initializer or @BeforeClass of the test class).
     */
    public static synchronized StandIns standIns() {
        if (standIns == null) {
            try {
                standIns = StandIns.start();
            } catch (Exception e) {
                throw new IllegalStateException("Unable to start the stand-ins", e);
            }
        }
        standIns.setSystemProperties();
        System.setProperty("telmezo.hockeyapp.id", "0123456789abcdef0123456789abcdef");
        return standIns;
    }

    /**
     * The test's own call: stores the app's data from the stand-in, marked active, in the
     * preferences cache with a fresh sync time, so that the start goes past the expiry check.
     */
    public static UserApplicationData storeActiveAppData(android.content.Context context) throws Exception {
        String url = standIns().getRest().getBaseUrl() + "/v2/customapps/44864/data";
        UserApplicationData data = UserApplicationDataJsonParser.DECODER.decode(new JSONObject(get(url)));
        data.getApplication().setSubscriptionActive(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("spCustomAppData", UserApplicationDataJsonParser.ENCODER.encode(data).toString())
                .putLong("spLastSyncCustomAppData", System.currentTimeMillis())
                .commit();
        return data;
    }

    /**
     * Runs the main looper until the condition holds, or fails after ten seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The texts of the visible TextViews (and buttons) of an activity, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
