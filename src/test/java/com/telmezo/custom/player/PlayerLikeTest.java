package com.telmezo.custom.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.auth.AuthActivity;
import com.telmezo.custom.form.EditText;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;
import com.telmezo.standin.StandIns;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The player's heart, against a REST stand-in of this class's own (fresh likes, and one that can
 * go down): logged out it asks for login first, then likes and unlikes; a failed request puts it
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerLikeTest {
    /** leo@example.com in the stand-in's data. */
    private static final int LEO = 2;

    private static RestServer server;
    private static int port;

    @BeforeClass
    public static void startOwnServer() throws Exception {
        ShadowLog.stream = System.out;
        server = new RestServer(0, StandInSupport.standIns().getRealtime());
        server.start();
        port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        // Set before the first test's program starts, so that program uses this server.
        System.setProperty(StandIns.API_URL_PROPERTY, server.getBaseUrl());
    }

    /**
     * The start stores the app data through the shared stand-ins, which point the settings back at
     * them; the next test's app is pointed at this class's server again (a new one if a test
     * stopped it).
     */
    @After
    public void pointAtOwnServer() throws Exception {
        // Restarted on the same port, so the address stays the same for the next test's program.
        if (server == null) {
            server = new RestServer(port, StandInSupport.standIns().getRealtime());
            server.start();
        }
        System.setProperty(StandIns.API_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopOwnServer() {
        if (server != null) {
            server.stop();
        }
        StandInSupport.standIns();
    }

    @Test
    public void loggedOutTheHeartAsksForLoginThenLikesAndUnlikes() throws Exception {
        final PlayerActivity player = PlayerScreenTest.openPlayerPlaying(PlayerScreenTest.NEWEST);
        final int episodeId = player._playbackManager.getCurrentEpisode().getEpisodeId();
        final PlayerLikeButton heart = (PlayerLikeButton) player.findViewById(R.id.player_controls_like);
        assertFalse(heart.isHeartFull());
        StandInSupport.screenshot(player, "PlayerActivity-not-liked");

        // The heart opens the login; the email login of the auth wall logs Leo in
        heart.performClick();
        Intent login = StandInSupport.nextStarted(AuthActivity.class);
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, login).setup().get();
        // Chooses email login on the auth wall.
        auth.findViewById(R.id.auth_choose_telmezo).performClick();
        // Runs the pending UI work so the login form exists before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.findViewById(R.id.auth_login_email)).setText("leo@example.com");
        ((EditText) auth.findViewById(R.id.auth_login_password)).setText("listener-password");
        auth.findViewById(R.id.auth_login_submit).performClick();
        StandInSupport.waitFor("the login to close", () -> auth.isFinishing());
        // Logging in alone does not like the episode. The like waits for the result to reach the
        // player.
        assertFalse(server.getLikedEpisodeIds(LEO).contains(episodeId));

        // Its result comes back to the player, which then likes
        shadowOf(player).receiveResult(login, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // The heart is full only when the server also holds the like.
        StandInSupport.waitFor("the like", () -> heart.isHeartFull() && server.getLikedEpisodeIds(LEO).contains(episodeId));
        StandInSupport.screenshot(player, "PlayerActivity-liked");

        heart.performClick();
        StandInSupport.waitFor("the unlike", () -> !heart.isHeartFull() && !server.getLikedEpisodeIds(LEO).contains(episodeId));
    }

    @Test
    public void aFailedUnlikePutsTheHeartBack() throws Exception {
        final PlayerActivity player = PlayerScreenTest.openPlayerPlaying(PlayerScreenTest.NEWEST);
        final int episodeId = player._playbackManager.getCurrentEpisode().getEpisodeId();
        final PlayerLikeButton heart = (PlayerLikeButton) player.findViewById(R.id.player_controls_like);
        StandInSupport.logIn(player._userManager, "leo@example.com", "listener-password");

        heart.performClick();
        StandInSupport.waitFor("the like", () -> heart.isHeartFull() && server.getLikedEpisodeIds(LEO).contains(episodeId));

        // The server goes away: the unlike empties the heart at once, then its failure fills it again
        server.stop();
        // Set to null so that @After starts a new server on the same port.
        server = null;
        heart.performClick();
        // Runs the unlike at once and empties the heart. The request then fails, because the
        // server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        StandInSupport.waitFor("the rollback", () -> heart.isHeartFull());
        // A failed like request does not log the user out.
        assertTrue(player._userManager.isUserLogged());
    }
}
