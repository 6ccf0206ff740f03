package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.telmezo.custom.expired.ExpiredActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: the Application from the manifest, then LoadingActivity, against the
 * stand-ins. Their subscription is not active, so the start ends on the expired screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startStandIns() {
        // The app's log lines (the startup lines among them) go to the output
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void startEndsOnTheExpiredScreenWithTheShowsData() throws Exception {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        System.out.println("Screen: LoadingActivity " + StandInSupport.visibleTexts(loading.get()));

        StandInSupport.waitFor("the expired screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpiredActivity.class.getName(), next.getComponent().getClassName());

        ExpiredActivity expired = Robolectric.buildActivity(ExpiredActivity.class, next).setup().get();
        System.out.println("Screen: ExpiredActivity " + StandInSupport.visibleTexts(expired));
        String cached = PreferenceManager.getDefaultSharedPreferences(expired).getString("spCustomAppData", "");
        assertTrue(cached, cached.contains("\"subscription_active\":false"));
    }
}
