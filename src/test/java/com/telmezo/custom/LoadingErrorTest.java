package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;
import com.telmezo.standin.StandIns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * The loading screen when the server can't be reached: its error view, and the retry once the
 * server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingErrorTest {
    private static int port;
    private static RestServer server;

    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        StandInSupport.standIns();
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(StandIns.API_URL_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void unreachableServerShowsTheErrorAndRetryLoads() throws Exception {
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        final View error = loading.findViewById(R.id.loading_error);
        StandInSupport.waitFor("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.findViewById(R.id.loading_progress).getVisibility());

        server = new RestServer(port, StandInSupport.standIns().getRealtime());
        server.start();
        error.performClick();

        StandInSupport.waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpiredActivity.class.getName(), next.getComponent().getClassName());
    }
}
