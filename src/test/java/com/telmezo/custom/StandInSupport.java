package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.telmezo.custom.dagger.ApplicationComponent;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.data.managers.UserManager;
import com.telmezo.standin.StandIns;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
     * The test's own call: stores the app's data from the stand-in, marked active and given the
     * change (if any) to its stored JSON, in the preferences cache with a fresh sync time, so that
     * the start goes past the expiry check.
     */
    public static void storeActiveAppData(Context context, Consumer<JSONObject> change) throws Exception {
        UserApplicationData data = UserApplicationDataJsonParser.DECODER.decode(new JSONObject(request("GET", "/v2/customapps/44864/data", null, null))
                .getJSONObject("response").getJSONObject("data"));
        data.getApplication().setSubscriptionActive(true);
        JSONObject stored = UserApplicationDataJsonParser.ENCODER.encode(data);
        if (change != null) {
            change.accept(stored);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("spCustomAppData", stored.toString())
                .putLong("spLastSyncCustomAppData", System.currentTimeMillis())
                .commit();
    }

    /**
     * Runs the main looper until the condition holds, or fails after thirty seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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
     * The object of the given type that the app's graph injects into the target (an instance of
     * a class the ApplicationComponent injects), e.g. {@code injected(new ChatFormPresenter(episode),
     * EpisodeManager.class)}: the target goes through its own inject overload.
     */
    public static <T> T injected(Object target, Class<T> type) throws Exception {
        ApplicationComponent.class.getMethod("inject", target.getClass()).invoke(Application.injector(), target);
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    return type.cast(field.get(target));
                }
            }
        }
        throw new IllegalArgumentException(target.getClass() + " has no injected " + type);
    }

    /**
     * Logs the user in through the UserManager (password grant against the stand-in) and waits
     * for the session.
     */
    public static void logIn(final UserManager userManager, String email, String password) throws Exception {
        userManager.authenticateWithCredentials(email, password);
        waitFor("the login of " + email, () -> userManager.isUserLogged());
    }

    /**
     * The program's start behind the expiry check: stores the active app data (given the change,
     * if any), starts LoadingActivity and then the MainActivity it opens (set up and visible).
     */
    public static ActivityController<MainActivity> startMainScreen(Consumer<JSONObject> change) throws Exception {
        enableClicks();
        storeActiveAppData(RuntimeEnvironment.getApplication(), change);
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent next = nextStarted(MainActivity.class);
        loading.pause().stop().destroy();
        // Finishing does not destroy it here: each state event it got before it closed opened the
        // main screen again, and only the first one is kept
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Sets ButterKnife's click debounce back on: a static flag, set back by a post that an
     * earlier test's looper may have dropped.
     */
    public static void enableClicks() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    public static ActivityController<MainActivity> startMainScreen() throws Exception {
        return startMainScreen(null);
    }

    /**
     * The next activity started, waited for; fails if it is another one.
     */
    public static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        waitFor(type.getSimpleName() + " started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Taps the row of the episode with this title in the main screen's episodes list (scrolled to
     * it), as a listener does to play it.
     */
    public static void tapEpisode(Activity main, final String title) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        waitFor("the episodes list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (int i = 0; episodeRow(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        episodeRow(list, title).performClick();
    }

    /**
     * The shown row of the episode with this title (of any episode, for null), or null.
     */
    public static EpisodeItemView episodeRow(View view, String title) {
        if (view instanceof EpisodeItemView && ((EpisodeItemView) view)._title != null
                && (title == null || title.equals(((EpisodeItemView) view)._title.getText().toString()))) {
            return (EpisodeItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EpisodeItemView row = episodeRow(((ViewGroup) view).getChildAt(i), title);
            if (row != null) {
                return row;
            }
        }
        return null;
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

    /**
     * Draws the activity's window into target/screens/NAME.png.
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * The access token that the stand-in grants this user's password.
     */
    public static String token(String email, String password) throws Exception {
        return new JSONObject(request("POST", "/v2/oauth2/token", null, "grant_type=password&client_id=test&client_secret=test&username="
                + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))).getString("access_token");
    }

    /**
     * A request to the REST stand-in, as another user's client makes it (a form body, a bearer
     * token, if given); fails on an error answer.
     */
    public static String request(String method, String path, String token, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(standIns().getRest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        if (connection.getResponseCode() >= 300) {
            throw new AssertionError(method + " " + path + " answered " + connection.getResponseCode());
        }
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
