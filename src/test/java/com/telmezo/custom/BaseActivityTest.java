package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.telmezo.custom.auth.AuthActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.Refreshable;
import com.telmezo.data.models.User;

import io.reactivex.Observable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of BaseActivity the screens' presenters rest on: ensureLogin's result reaches the
 * presenter (at once for a logged user, after AuthActivity otherwise), and a pull on the
 * screen's SwipeRefreshLayout reaches the bound Refreshable.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen with one presenter that records what reaches it. */
    public static class Screen extends BaseActivity {
        final Recorder recorder = new Recorder();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new SwipeRefreshLayout(this));
            bindRefresh(recorder);
        }

        @Override
        protected Presenter onCreatePresenter() {
            return recorder;
        }
    }

    static class Recorder extends Presenter implements Refreshable {
        final List<String> events = new ArrayList<>();

        @Override
        public void onEnsureLoginResult(int id, Bundle data, boolean success, User user) {
            events.add("login " + id + " " + data.getString("action") + " " + success + " " + (user != null ? user.getFullname() : null));
        }

        @Override
        public Observable<?> refresh() {
            events.add("refresh");
            return Observable.error(new IllegalStateException("offline"));
        }

        @Override
        public void onRefreshCompleted() {
            events.add("refreshed");
        }
    }

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    private static Bundle action(String name) {
        Bundle data = new Bundle();
        data.putString("action", name);
        return data;
    }

    @Test
    public void ensureLoginHandsItsResultToThePresenter() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // Nobody logged: AuthActivity opens; leaving it without logging in is a failure
        screen.ensureLogin(7, action("like"));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), started.intent.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup().get();
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals("[login 7 like false null]", screen.recorder.events.toString());

        // A logged user: the result comes at once, with the user
        StandInSupport.standIns().getRest().addUser("Bea Base", "bea.base@example.com", "bea-password");
        StandInSupport.logIn(screen._userManager, "bea.base@example.com", "bea-password");
        screen.recorder.events.clear();
        screen.ensureLogin(8, action("send"));
        assertEquals("[login 8 send true Bea Base]", screen.recorder.events.toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aPullReachesTheRefreshableAndAFailedRefreshStopsTheSpinner() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The pull: the spinner shows and the layout calls its listener
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[refresh, refreshed]", screen.recorder.events.toString());
        assertFalse(layout.isRefreshing());
    }
}
