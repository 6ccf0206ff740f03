/*
 * Drives AppFcmReceiverService and AppFcmTokenService directly and checks FirebaseMessaging's list
 * of subscribed topics. Users are created on the REST server and logged in through the main
 * screen's UserManager. A sync message on the logged user's topic makes the service reload that
 * user from the server, while a message on another user's topic drops that subscription. Token
 * refresh and login subscribe the topic user_<id>. The header's login button, clicked while logged
 * in, signs the user out and unsubscribes that topic.
 */
package com.telmezo.custom.firebase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.managers.UserManager;
import com.telmezo.standin.RestServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Push messages through the Firebase stand-in, and the user's topic kept in step with the token,
 * the login and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Counts the users this class creates, so each one gets its own password and email; it is
     * static so that it is not reset by the new instance JUnit makes for each test.
     */
    private static int users;

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void syncUserMessageRefreshesTheLoggedUser() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        int userId = logInNewUser(main._userManager);
        // The service is built and created by hand instead of being started by a delivered
        // message, so the test can call onMessageReceived itself.
        final AppFcmReceiverService service = Robolectric.buildService(AppFcmReceiverService.class).create().get();

        // The name is changed only on the server, so the wait below can succeed only if the
        // service fetched the user again.
        rest().renameUser(userId, "Renamed Listener");
        service.onMessageReceived(message("/topics/user_" + userId, "sync", "user"));

        StandInSupport.waitFor("the user refreshed", () -> "Renamed Listener".equals(service._userManager.getLoggedUser().getFullname()));
    }

    @Test
    public void messageForAnotherUsersTopicUnsubscribesIt() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        final int userId = logInNewUser(main._userManager);
        AppFcmReceiverService service = Robolectric.buildService(AppFcmReceiverService.class).create().get();
        // Left over from a user logged in before on this device
        FirebaseMessaging.getInstance().subscribeToTopic("user_" + (userId + 1000));

        // The message on the leftover topic is expected to unsubscribe it, and the message on the
        // logged user's topic must leave that subscription in place.
        service.onMessageReceived(message("/topics/user_" + (userId + 1000), "sync", "user"));
        service.onMessageReceived(message("/topics/user_" + userId, "sync", "user"));

        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("user_" + (userId + 1000)));
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("user_" + userId));
    }

    @Test
    public void tokenRefreshAndLoginSubscribeTheUsersTopicAndLogoutUnsubscribesIt() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        final int userId = logInNewUser(main._userManager);
        final String topic = "user_" + userId;
        // Login subscribes the topic asynchronously, so the test waits for it before removing it.
        StandInSupport.waitFor("the login's topic", () -> FirebaseMessaging.getSubscribedTopics().contains(topic));

        // A new token has no topics yet
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        // onTokenRefresh on a freshly created token service must subscribe the topic again; the
        // assertion right after runs without waiting.
        Robolectric.buildService(AppFcmTokenService.class).create().get().onTokenRefresh();
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains(topic));

        // While a user is logged in, this header button signs out, as MainHeaderTest also shows.
        main.findViewById(R.id.main_header_login).performClick();
        StandInSupport.waitFor("the topic unsubscribed", () -> !FirebaseMessaging.getSubscribedTopics().contains(topic));
    }

    private static RestServer rest() {
        return StandInSupport.standIns().getRest();
    }

    private static int logInNewUser(UserManager userManager) throws Exception {
        int n = ++users;
        String email = "push" + n + "-" + System.nanoTime() + "@example.com";
        int userId = rest().addUser("Push Listener", email, "password-" + n);
        StandInSupport.logIn(userManager, email, "password-" + n);
        return userId;
    }

    /**
     * Builds a message as if it had been sent to the topic in from, with the data keys
     * notification_id, action and what; these tests always pass action sync and what user.
     */
    private static RemoteMessage message(String from, String action, String what) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("notification_id", "1");
        data.put("action", action);
        data.put("what", what);
        return new RemoteMessage(from, data);
    }
}
