/*
 * Tests the main screen's layout, its Episodes list and its hand-off to ExpiredActivity, mostly
 * against the shared REST server from StandInSupport. Two tests run the app under
 * OwnServerApplication, which points the API at a free local port where nothing listens. Each of
 * these tests decides when a RestServer appears on that port and with what data. _ownServer holds
 * that server and is stopped after every test. The list loads 25 of the show's 30 episodes per
 * page, and loads finish asynchronously, hence the many StandInSupport.waitFor calls.
 */
package com.telmezo.custom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telmezo.custom.Application;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.standin.RestServer;
import com.telmezo.standin.StandIns;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * The main screen behind the expiry check (toolbar, header, the Episodes and Info tabs), its
 * episodes tab (pages, pull to refresh, the error row and the empty view), and leaving it for the
 * expired screen when a later sync reports the subscription inactive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private RestServer _ownServer;

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @After
    public void stopOwnServer() {
        // Stopping the server after each test, including a failed one, keeps it from outliving the
        // test that started it.
        if (_ownServer != null) {
            _ownServer.stop();
        }
    }

    @Test
    public void startOpensTheMainScreenAndALaterInactiveSyncSendsItToTheExpiredScreen() throws Exception {
        ActivityController<MainActivity> controller = StandInSupport.startMainScreen();
        MainActivity main = controller.get();
        System.out.println("Screen: MainActivity " + StandInSupport.visibleTexts(main));

        // Set as the action bar, the toolbar shows the screen's title
        assertEquals("Telmezo", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_header).getVisibility());
        assertEquals("Sign in", ((TextView) main.findViewById(R.id.main_header_login)).getText().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabbar);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Episodes", tabs.getTabAt(0).getText().toString());
        assertEquals("Info", tabs.getTabAt(1).getText().toString());

        // Hours later the app comes back to the foreground: the sync finds the subscription inactive
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong("spLastSyncCustomAppData", System.currentTimeMillis() - 7 * 3600 * 1000L).commit();
        // Pausing and stopping, then starting and resuming, replays a return to the foreground.
        // The stored last sync is 7 * 3600 * 1000 ms, that is seven hours, before now, so the
        // return triggers a new sync.
        controller.pause().stop();
        controller.start().resume();

        StandInSupport.nextStarted(ExpiredActivity.class);
        // Leaving for the expired screen must also finish the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void episodesTabShowsTheEpisodesLoadsTheNextPageOnScrollAndReloadsOnPull() throws Exception {
        // A listener likes the newest episode, so that its row shows likes beside its comments
        int fan = StandInSupport.standIns().getRest().addUser("Fay Fan", "fay.fan@example.com", "fan-password");
        // The like is sent through the REST API with the fan's token, so the like count in the row
        // comes from the server's data.
        StandInSupport.request("PUT", "/v2/users/" + fan + "/likes/1030", StandInSupport.token("fay.fan@example.com", "fan-password"), null);
        MainActivity main = StandInSupport.startMainScreen().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // 25 rows is one full first page; the wait also requires episode 30's row to be bound
        // within the visible part of the list.
        StandInSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() == 25 && StandInSupport.episodeRow(list, "30. Thirty mornings") != null);

        EpisodeItemView row = StandInSupport.episodeRow(list, "30. Thirty mornings");
        // The expected comment count is read from the server instead of being fixed, so the check
        // follows whatever messages the data holds for episode 1030.
        int messages = StandInSupport.standIns().getRest().getMessages(1030).size();
        String details = row._details.getText().toString();
        System.out.println("Row: " + row._title.getText() + " | " + details);
        assertTrue(details, details.startsWith("30 Jul 2017 - 2 min"));
        // The details must end with a count that equals the server's message count for this
        // episode.
        assertTrue(details, details.endsWith("X  " + messages));
        assertEquals(View.GONE, row._liveBadge.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        StandInSupport.screenshot(main, "MainActivity-episodes");

        // Near the end of the list the next page comes through the pager's next URL
        list.scrollBy(0, 100000);
        StandInSupport.waitFor("the second page", () -> list.getAdapter().getItemCount() == 30);
        // Position 29 is the last of the 30 rows.
        list.scrollToPosition(29);
        StandInSupport.waitFor("the oldest episode", () -> StandInSupport.episodeRow(list, "1. Getting started") != null);

        // Pull to refresh starts again from the first page
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the test calls onRefresh itself, just
        // as a user's pull would.
        refreshListenerOf(swipe).onRefresh();
        // Done once the spinner has stopped and the list holds one page of 25 rows again instead
        // of 30.
        StandInSupport.waitFor("the reloaded first page", () -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 25);
    }

    @Test
    @Config(application = OwnServerApplication.class)
    public void errorRowTellsWhatToCheckByNetworkStateAndTappingItRetries() throws Exception {
        // Airplane mode is switched on before the start, and nothing listens on the port yet, so
        // the first load fails and the error row shows the airplane text.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        MainActivity main = StandInSupport.startMainScreen().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        waitForErrorRow(list, "Airplane mode is on. Turn it off and tap to try again.");

        // With airplane mode off but still no server, tapping the row retries, and the message
        // changes to the connection text.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        ((View) list.findViewById(R.id.list_status_error_message).getParent()).performClick();
        waitForErrorRow(list, "Could not load. Check your connection and tap to try again.");

        // Starting a server on the reserved port lets the third attempt load the first page.
        _ownServer = new RestServer(OwnServerApplication.port, null);
        _ownServer.start();
        ((View) list.findViewById(R.id.list_status_error_message).getParent()).performClick();
        StandInSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() == 25 && StandInSupport.episodeRow(list, "30. Thirty mornings") != null);
    }

    @Test
    @Config(application = OwnServerApplication.class)
    public void aShowWithoutEpisodesShowsTheEmptyView() throws Exception {
        // This time the server starts before the app, with its episodes removed, so the first load
        // succeeds but returns nothing.
        _ownServer = new RestServer(OwnServerApplication.port, null);
        _ownServer.start();
        _ownServer.removeEpisodes();

        MainActivity main = StandInSupport.startMainScreen().get();
        final View empty = main.findViewById(R.id.empty);
        StandInSupport.waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        assertTrue(StandInSupport.visibleTexts(main).contains("No episodes yet"));
    }

    /**
     * Polls until the list's error message view exists and shows exactly the given text; the view
     * is looked up again on each check because the row may not exist yet.
     */
    private static void waitForErrorRow(final RecyclerView list, final String text) throws Exception {
        StandInSupport.waitFor("the error row: " + text, () -> {
            TextView message = (TextView) list.findViewById(R.id.list_status_error_message);
            return message != null && text.equals(message.getText().toString());
        });
    }

    /**
     * What the user's pull on the list calls.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListenerOf(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field by reflection, since the class offers
        // no getter for it; if that field is renamed, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
    }

    /**
     * The program pointed at a REST server of the test's own, on a port where nothing answers
     * until the test starts that server there.
     */
    public static class OwnServerApplication extends Application {
        /**
         * Static so that the test can read the port the application picked; each onCreate
         * overwrites it.
         */
        static int port;

        @Override
        public void onCreate() {
            // Binding port 0 lets the system pick a free port. The socket closes at once, so
            // nothing answers on that port until a test starts a RestServer there.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before super.onCreate, so that the app's own start sees this API URL.
            System.setProperty(StandIns.API_URL_PROPERTY, "http://127.0.0.1:" + port);
            try {
                super.onCreate();
            } finally {
                // The other tests' programs use the shared stand-ins again
                StandInSupport.standIns();
            }
        }
    }
}
