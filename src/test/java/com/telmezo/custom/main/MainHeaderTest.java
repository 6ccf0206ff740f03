/*
 * Takes the main screen's header through one login and one logout against the REST server. A new
 * user is added, and the app data's cover_url is pointed at an image on that server. The header
 * must then show the cover and a Sign in button. After StandInSupport.logIn it must show Sign out
 * and the user's name. Clicking the button then has to clear the name, the UserManager's session
 * and both stored preference entries.
 */
package com.telmezo.custom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.auth.AuthSupport;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.UUID;

/**
 * The main screen's header: the app's cover, the logged user, and signing out from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHeaderTest {

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    /**
     * Reads the login button's current label; the test tells signed in (Sign out) from signed out
     * (Sign in) by this text.
     */
    private static String headerButton(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_header_login)).getText().toString();
    }

    @Test
    public void headerShowsTheCoverAndTheUserAndSignsOut() throws Exception {
        RestServer rest = StandInSupport.standIns().getRest();
        // A random eight-character prefix keeps this email distinct from any other user added to
        // the REST server.
        String email = "h" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        rest.addUser("Hedda Header", email, "header-pass");

        // The app's data, with a cover served by the stand-in
        MainActivity main = StandInSupport.startMainScreen(data -> data.getJSONObject("application").put("cover_url", rest.getBaseUrl() + "/images/640x360.png")).get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        ImageView cover = (ImageView) main.findViewById(R.id.main_header_cover);
        // The cover is fetched asynchronously from the server's URL, so the test waits until the
        // ImageView has a drawable.
        StandInSupport.waitFor("the cover", () -> cover.getDrawable() != null);
        assertEquals("Sign in", headerButton(main));
        StandInSupport.screenshot(main, "MainActivity-signed-out");

        // A login (from any screen) shows the user
        StandInSupport.logIn(main._userManager, email, "header-pass");
        // The header updates asynchronously after the login, so the test polls for the Sign out
        // label.
        StandInSupport.waitFor("the user", () -> "Sign out".equals(headerButton(main)));
        assertTrue(StandInSupport.visibleTexts(main).toString(), StandInSupport.visibleTexts(main).toString().contains("Hedda Header"));
        StandInSupport.screenshot(main, "MainActivity-signed-in");

        // Sign out: the header, the session and its stored copy are cleared
        AuthSupport.click(main, R.id.main_header_login);
        StandInSupport.waitFor("the logout", () -> "Sign in".equals(headerButton(main)));
        assertFalse(StandInSupport.visibleTexts(main).toString(), StandInSupport.visibleTexts(main).toString().contains("Hedda Header"));
        assertFalse(main._userManager.isUserLogged());
        // Both keys must be gone from the default SharedPreferences, not only from the
        // UserManager's memory.
        assertNull(preferences.getString("spApiToken", null));
        assertNull(preferences.getString("spLoggedUserV2", null));
    }
}
