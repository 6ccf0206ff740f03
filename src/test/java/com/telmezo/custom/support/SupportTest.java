/*
 * Robolectric tests of the support details the app gathers. A crash thrown in a background thread
 * has to reach the HockeySDK ExceptionHandler installed when the main screen starts, which writes
 * .description files into the app's files directory. The header's support button must send a mail
 * intent whose body carries the same app id and version line and the logs marker. Both tests check
 * for that line and the application startup marker.
 */
package com.telmezo.custom.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.prod.app_c_44864.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Crash reports through the served HockeySDK, and the support mail from the main header.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @BeforeClass
    public static void startStandIns() {
        // Robolectric's log output goes to stdout, so the app's logs appear in the test output.
        ShadowLog.stream = System.out;
        // Starts the shared servers; the returned object is not needed here.
        StandInSupport.standIns();
    }

    @Test
    public void crashReportCarriesTheSupportDetailsAndTheLogsTail() throws Exception {
        // Starting the main screen is what installs the crash handler checked next.
        StandInSupport.startMainScreen().get();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        // An exception thrown in a new thread is uncaught and goes to the default handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("Test crash");
        });
        crashing.start();
        // The handler runs on the crashing thread before it ends, so after join its files are
        // written.
        crashing.join();

        File[] descriptions = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.endsWith(".description"));
        // Earlier tests' apps in this JVM left their handlers chained behind this one's: one of the
        // descriptions is this app's
        boolean found = false;
        for (File file : descriptions) {
            String description = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // |= keeps found true once any one file matches; "not authenticated" because nobody
            // logs in in this test.
            found |= description.startsWith("App: com.telmezo.custom.prod.app_c_44864, version = 5.0.4")
                    && description.contains("User: not authenticated")
                    && description.contains("--- APPLICATION STARTUP ---");
        }
        assertTrue(found);
    }

    @Test
    public void supportButtonWritesToTheHelpAddressWithTheDetailsAndTheLogs() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();

        main.findViewById(R.id.main_header_support).performClick();

        // Returns null when nothing was started, hence the assertNotNull.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data must be a mailto URI addressed to the help address.
        assertEquals("mailto:help@morningnotes.example", mail.getDataString());
        assertEquals("Android App - " + main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message, so a mismatch prints it.
        assertTrue(text, text.contains("App: com.telmezo.custom.prod.app_c_44864, version = 5.0.4"));
        assertTrue(text, text.contains("--- APPLICATION STARTUP ---"));
    }
}
