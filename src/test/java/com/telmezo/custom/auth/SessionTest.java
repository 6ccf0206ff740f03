package com.telmezo.custom.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

/**
 * The session: kept in the preferences across a restart of the program, and ended by a token the
 * server refuses (401).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    private static String headerButton(MainActivity main) {
        // The header button reads "Sign out" while a user is logged in and "Sign in" otherwise.
        return ((TextView) main.findViewById(R.id.main_header_login)).getText().toString();
    }

    /**
     * The program starts again in this process: a new graph over the same storage, then its start.
     */
    private static MainActivity restart() throws Exception {
        // onCreate runs again on the same Application. The shared preferences keep their contents
        // in this process, so the saved token is read again.
        RuntimeEnvironment.getApplication().onCreate();
        return StandInSupport.startMainScreen().get();
    }

    @Test
    public void sessionSurvivesARestartUntilTheServerRefusesItsToken() throws Exception {
        RestServer rest = StandInSupport.standIns().getRest();
        // The random part keeps this account from clashing with accounts other tests add to the
        // same server.
        String email = "s" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        int userId = rest.addUser("Sam Session", email, "session-pass");
        MainActivity first = StandInSupport.startMainScreen().get();
        StandInSupport.logIn(first._userManager, email, "session-pass");

        // After a restart the user is still logged in
        MainActivity main = restart();
        assertTrue(main._userManager.isUserLogged());
        assertEquals(userId, main._userManager.getLoggedUserId());
        assertEquals("Sign out", headerButton(main));
        assertTrue(StandInSupport.visibleTexts(main).toString(), StandInSupport.visibleTexts(main).toString().contains("Sam Session"));

        // The server stops taking the token: the next start's calls get 401 and log the user out
        rest.revokeTokens(userId);
        // Only the token is revoked; the user stays on the server, so the 401 alone must cause the
        // logout.
        MainActivity again = restart();
        // The logout follows the start's asynchronous calls, hence the wait.
        StandInSupport.waitFor("the logout", () -> "Sign in".equals(headerButton(again)));
        assertFalse(again._userManager.isUserLogged());
        // The null default means the key must be gone; a token set to "" would fail this
        // assertion.
        assertNull(PreferenceManager.getDefaultSharedPreferences(again).getString("spApiToken", null));
        assertFalse(StandInSupport.visibleTexts(again).toString(), StandInSupport.visibleTexts(again).toString().contains("Sam Session"));
    }
}
