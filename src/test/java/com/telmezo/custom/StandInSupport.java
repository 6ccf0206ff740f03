package com.telmezo.custom;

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

import com.telmezo.custom.dagger.ApplicationComponent;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.data.managers.UserManager;
import com.telmezo.standin.StandIns;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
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
    public static UserApplicationData storeActiveAppData(Context context) throws Exception {
        String url = standIns().getRest().getBaseUrl() + "/v2/customapps/44864/data";
        UserApplicationData data = UserApplicationDataJsonParser.DECODER.decode(new JSONObject(get(url)).getJSONObject("response").getJSONObject("data"));
        data.getApplication().setSubscriptionActive(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("spCustomAppData", UserApplicationDataJsonParser.ENCODER.encode(data).toString())
                .putLong("spLastSyncCustomAppData", System.currentTimeMillis())
                .commit();
        return data;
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
     * The program's start behind the expiry check: stores the active app data, starts
     * LoadingActivity and then the MainActivity it opens (set up and visible).
     */
    public static ActivityController<MainActivity> startMainScreen() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        storeActiveAppData(app);
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        loading.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Taps the row of the episode with this title in the main screen's episodes list (scrolled to
     * it), as a listener does to play it.
     */
    public static void tapEpisode(Activity main, final String title) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        waitFor("the episodes list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (int i = 0; _episodeRow(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        _episodeRow(list, title).performClick();
    }

    private static View _episodeRow(View view, String title) {
        if (view instanceof EpisodeItemView) {
            TextView text = (TextView) view.findViewById(R.id.episode_item_title);
            return title.equals(text.getText().toString()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = _episodeRow(((ViewGroup) view).getChildAt(i), title);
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
