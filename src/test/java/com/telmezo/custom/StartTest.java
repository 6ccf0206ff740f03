/*
 * Runs the launch path in Robolectric. LoadingActivity goes through its lifecycle, and the test
 * waits until it starts another activity, which must be ExpiredActivity. That activity is then
 * built from the captured intent. The cached app data in the default shared preferences must hold
 * an inactive subscription flag. The expired screen's button is then clicked twice: the first
 * click must target the radio app's package with the show's path, and the second, once activity
 * resolution is enforced and only a store activity resolves, must open the store details URI.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.prod.app_c_44864.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: the Application from the manifest, then LoadingActivity, against the
 * stand-ins. Their subscription is not active, so the start ends on the expired screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Runs once for the whole class, so the log stream and the StandInSupport.standIns() setup are
     * shared by every test method here.
     */
    @BeforeClass
    public static void startStandIns() {
        // The app's log lines (the startup lines among them) go to the output
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void startEndsOnTheExpiredScreenWithTheShowsData() throws Exception {
        // setup() drives create, start, post-create, resume and visible, so the loading screen's
        // startup work begins on this line.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        System.out.println("Screen: LoadingActivity " + StandInSupport.visibleTexts(loading.get()));
        StandInSupport.screenshot(loading.get(), "LoadingActivity");

        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // following line can still take it.
        StandInSupport.waitFor("the expired screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpiredActivity.class.getName(), next.getComponent().getClassName());

        // Building ExpiredActivity from the captured intent hands it every extra LoadingActivity
        // put there.
        ExpiredActivity expired = Robolectric.buildActivity(ExpiredActivity.class, next).setup().get();
        System.out.println("Screen: ExpiredActivity " + StandInSupport.visibleTexts(expired));
        StandInSupport.screenshot(expired, "ExpiredActivity");
        // An empty default keeps a missing entry from causing a null pointer, so the check below
        // fails with an empty message instead.
        String cached = PreferenceManager.getDefaultSharedPreferences(expired).getString("spCustomAppData", "");
        assertTrue(cached, cached.contains("\"subscription_active\":false"));

        // Its button opens the radio app at the show, or, where that app is missing, its store page
        expired.findViewById(R.id.expired_get_button).performClick();
        // getNextStartedActivity removes the intent from the queue, so after the second click the
        // next one read belongs to that click.
        Intent radio = shadowOf(expired).getNextStartedActivity();
        assertEquals("com.telmezo.android", radio.getPackage());
        assertTrue(radio.getDataString(), radio.getDataString().contains("/show/501"));

        // Runs whatever the first click posted before activity checking is switched on below.
        shadowOf(Looper.getMainLooper()).idle();
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException. This is how the second click meets a device without the radio
        // app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telmezo.android"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Registers a resolving activity for the store intent only, so the radio app's intent
        // still resolves to nothing.
        shadowOf(expired.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        expired.findViewById(R.id.expired_get_button).performClick();
        // Only the data URI is compared; the action and target package of the started intent are
        // not checked.
        assertEquals(store.getData(), shadowOf(expired).getNextStartedActivity().getData());
    }
}
