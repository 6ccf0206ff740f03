/*
 * Tests sign-in and sign-up through AuthActivity, each time opened from MainActivity's header
 * through AuthSupport. The outcome is handed back with AuthSupport.returnResult and checked on
 * main._userManager. Form tests type into fields, tap submit and read inline errors or the latest
 * toast. They also subscribe to the AUTH_STATUS_CHANGE queue to show that no auth state change
 * follows a failed validation. The Twitter test sets a static session on TwitterAuthClient and
 * clears it in finally. The Facebook test builds the SDK's login result by reflection and answers
 * the profile request through GraphMeAnswer.
 */
package com.telmezo.custom.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.FacebookInitProvider;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Sign-in and sign-up, reached where the program asks for a login (ensureLogin from the main
 * header's sign-in), against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Runs once for the class, so every test method here shares the same REST server and its
     * registered users.
     */
    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    private static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    @Test
    public void authWallOffersEveryWayToSignIn() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);

        List<String> texts = StandInSupport.visibleTexts(auth);
        System.out.println("Screen: AuthActivity " + texts);
        // Each check uses the list of visible texts of the whole AuthActivity window.
        assertTrue(texts.toString(), texts.contains("Sign in with Telmezo"));
        assertTrue(texts.toString(), texts.contains("Sign in with Facebook"));
        assertTrue(texts.toString(), texts.contains("Sign in with Twitter"));
        assertTrue(texts.toString(), texts.contains("Create an account"));
        // Checked against the joined text, not as a list element, because this phrase sits inside
        // a longer text.
        assertTrue(texts.toString(), texts.toString().contains("terms of use"));

        // Leaving it without signing in: not logged (result 3)
        auth.onBackPressed();
        // returnResult waits for AuthActivity to finish, then delivers its result to main; 3 is
        // the code after leaving with back.
        assertEquals(3, AuthSupport.returnResult(main, auth));
        assertFalse(main._userManager.isUserLogged());
    }

    @Test
    public void emailLoginLogsInAndTheHeaderShowsTheUser() throws Exception {
        String email = newEmail();
        // The id addUser returns is compared with the logged user id after sign-in.
        int userId = StandInSupport.standIns().getRest().addUser("Ada Lovelace", email, "analytical-engine");
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);

        // Choosing the e-mail way first brings up the login fields the next lines type into.
        AuthSupport.click(auth, R.id.auth_choose_telmezo);
        AuthSupport.type(auth, R.id.auth_login_email, email);
        AuthSupport.type(auth, R.id.auth_login_password, "analytical-engine");
        AuthSupport.click(auth, R.id.auth_login_submit);

        // The sign-in screen closes with success; the header shows the user
        assertEquals(2, AuthSupport.returnResult(main, auth));
        assertEquals(userId, main._userManager.getLoggedUserId());
        // The header shows the user only after the result has been handled, so the check is
        // repeated until it holds.
        StandInSupport.waitFor("the user in the header", () -> StandInSupport.visibleTexts(main).toString().contains("Ada Lovelace"));
    }

    @Test
    public void emailFormShowsInlineErrorsAndTheServersError() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);
        AuthSupport.click(auth, R.id.auth_choose_telmezo);
        // Subscribing after the form is open captures only the events caused by the submits below.
        List<AuthStateChangeEvent> events = new ArrayList<>();
        ((BaseActivity) main)._bus.queue(EventQueues.AUTH_STATUS_CHANGE).subscribe(events::add);

        // Empty fields, then a malformed e-mail and a short password: inline errors, nothing sent
        AuthSupport.click(auth, R.id.auth_login_submit);
        assertEquals("This field is required.", AuthSupport.errorOf(auth, R.id.auth_login_email));
        assertEquals("This field is required.", AuthSupport.errorOf(auth, R.id.auth_login_password));
        AuthSupport.type(auth, R.id.auth_login_email, "leo-at-example.com");
        AuthSupport.type(auth, R.id.auth_login_password, "short");
        AuthSupport.click(auth, R.id.auth_login_submit);
        // The second submit replaces the errors: the address lacks an "@", and "short" has 5
        // characters, under the minimum of 6.
        assertEquals("Enter a valid e-mail address.", AuthSupport.errorOf(auth, R.id.auth_login_email));
        assertEquals("Enter at least 6 characters.", AuthSupport.errorOf(auth, R.id.auth_login_password));
        // No event means validation stopped each submit before any auth state change.
        assertTrue(events.toString(), events.isEmpty());
        assertEquals(View.GONE, auth.findViewById(R.id.auth_progress).getVisibility());

        // A wrong password: the server's message, the form back, no user
        AuthSupport.type(auth, R.id.auth_login_email, "leo@example.com");
        AuthSupport.type(auth, R.id.auth_login_password, "not-the-password");
        AuthSupport.click(auth, R.id.auth_login_submit);
        // The toast text is compared exactly, so any other wording of the server's answer keeps
        // the wait from ending.
        StandInSupport.waitFor("the server's error", () -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, auth.findViewById(R.id.auth_progress).getVisibility());
        // The submit button is enabled again after the failed request, so the user can retry.
        assertTrue(auth.findViewById(R.id.auth_login_submit).isEnabled());
        assertFalse(auth.isFinishing());
        assertFalse(main._userManager.isUserLogged());
    }

    @Test
    public void signupCreatesTheAccountAndLogsIn() throws Exception {
        String email = newEmail();
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);
        AuthSupport.click(auth, R.id.auth_choose_signup);

        AuthSupport.type(auth, R.id.auth_signup_fullname, "Grace Hopper");
        AuthSupport.type(auth, R.id.auth_signup_email, email);
        AuthSupport.type(auth, R.id.auth_signup_password, "cobol-1959");
        AuthSupport.type(auth, R.id.auth_signup_password_repeat, "cobol-1959");
        // The full name, e-mail and both matching passwords are filled before this submit, so the
        // form passes validation and the request is sent.
        AuthSupport.click(auth, R.id.auth_signup_submit);

        assertEquals(2, AuthSupport.returnResult(main, auth));
        StandInSupport.waitFor("the user in the header", () -> StandInSupport.visibleTexts(main).toString().contains("Grace Hopper"));
        // The full name typed into the form comes back on the logged user.
        assertEquals("Grace Hopper", main._userManager.getLoggedUser().getFullname());
    }

    @Test
    public void signupFormChecksTheRepeatAndShowsTheServersError() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);
        AuthSupport.click(auth, R.id.auth_choose_signup);
        List<AuthStateChangeEvent> events = new ArrayList<>();
        ((BaseActivity) main)._bus.queue(EventQueues.AUTH_STATUS_CHANGE).subscribe(events::add);

        // The repeat differs: its inline error, nothing sent
        AuthSupport.type(auth, R.id.auth_signup_fullname, "Leo Again");
        AuthSupport.type(auth, R.id.auth_signup_email, "leo@example.com");
        AuthSupport.type(auth, R.id.auth_signup_password, "listener-password");
        // The repeat differs in its last letter only, which is enough for the match check.
        AuthSupport.type(auth, R.id.auth_signup_password_repeat, "listener-passwort");
        AuthSupport.click(auth, R.id.auth_signup_submit);
        assertEquals("The passwords do not match.", AuthSupport.errorOf(auth, R.id.auth_signup_password_repeat));
        assertTrue(events.toString(), events.isEmpty());

        // An e-mail already registered: the server's message, the form back
        AuthSupport.type(auth, R.id.auth_signup_password_repeat, "listener-password");
        AuthSupport.click(auth, R.id.auth_signup_submit);
        StandInSupport.waitFor("the server's error", () -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(auth.findViewById(R.id.auth_signup_submit).isEnabled());
        assertFalse(main._userManager.isUserLogged());
    }

    @Test
    public void twitterLoginGoesThroughTheTwitterGrant() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);
        AuthSupport.click(auth, R.id.auth_choose_twitter);

        // Without a session the sign-in fails: the error, the button back
        AuthSupport.click(auth, R.id.auth_twitter_login_button);
        StandInSupport.waitFor("the error", () -> "Could not sign in with Twitter.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(auth.findViewById(R.id.auth_twitter_login_button).isEnabled());

        // The Twitter sign-in service hands out this session
        TwitterAuthClient.setSession(new TwitterSession(new TwitterAuthToken("tw-" + UUID.randomUUID(), "tw-secret"), "ada_tw"));
        try {
            AuthSupport.click(auth, R.id.auth_twitter_login_button);
            assertEquals(2, AuthSupport.returnResult(main, auth));
        } finally {
            TwitterAuthClient.setSession(null);
        }

        String name = main._userManager.getLoggedUser().getFullname();
        // Only the prefix is checked, because the rest of the name is not fixed by this test.
        assertTrue(name, name.startsWith("Twitter user"));
        StandInSupport.waitFor("the user in the header", () -> StandInSupport.visibleTexts(main).toString().contains(name));
    }

    @Test
    @Config(shadows = GraphMeAnswer.class, instrumentedPackages = "com.facebook")
    public void facebookLoginGoesThroughTheFacebookGrant() throws Exception {
        // The SDK's provider, which Android creates at the start from the manifest (Robolectric
        // does not)
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        MainActivity main = StandInSupport.startMainScreen().get();
        AuthActivity auth = AuthSupport.openAuthFromHeader(main);
        AuthSupport.click(auth, R.id.auth_choose_facebook);

        // The SDK's login starts: its FacebookActivity, for a result
        ShadowActivity.IntentForResult login = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // Its result, as FacebookActivity hands it back: a token for the request it was given
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for GraphMeAnswer.ID with two granted permissions, and null declined
        // permissions, expiry and refresh time.
        AccessToken token = new AccessToken("fb-" + UUID.randomUUID(), FacebookSdk.getApplicationId(), GraphMeAnswer.ID,
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null);
        // createTokenResult is not public, hence the lookup by class name and setAccessible.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivers the result as a reply to login.intent, so AuthActivity's result handling
        // receives it with RESULT_OK.
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_OK, data);

        // The Facebook profile, then "continue"
        StandInSupport.waitFor("the Facebook user", () -> auth.findViewById(R.id.auth_continue_button).getVisibility() == View.VISIBLE);
        assertTrue(StandInSupport.visibleTexts(auth).toString(), StandInSupport.visibleTexts(auth).toString().contains(GraphMeAnswer.NAME));
        AuthSupport.click(auth, R.id.auth_continue_button);

        assertEquals(2, AuthSupport.returnResult(main, auth));
        String name = main._userManager.getLoggedUser().getFullname();
        // Only the prefix is checked, because the rest of the name is not fixed by this test.
        assertTrue(name, name.startsWith("Facebook user"));
    }

    /**
     * The Graph API's answer to the SDK's requests (the "me" profile): it is not reached from here.
     */
    @Implements(GraphRequest.class)
    public static class GraphMeAnswer {
        static final String ID = "100001";
        static final String NAME = "Ada Facebook";

        /**
         * Robolectric injects the GraphRequest instance whose executeAsync call this shadow
         * replaces.
         */
        @RealObject private GraphRequest _request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject me = new JSONObject().put("id", ID).put("name", NAME);
            // GraphResponse's constructor is not public, so it is reached by reflection. It is
            // given no connection, the raw JSON text and the parsed object.
            Constructor<GraphResponse> answer = GraphResponse.class.getDeclaredConstructor(GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            answer.setAccessible(true);
            final GraphResponse response = answer.newInstance(_request, null, me.toString(), me);
            // A request without a callback gets no answer at all.
            if (_request.getCallback() != null) {
                // Posting to the main looper delays the callback until the looper runs, as with an
                // asynchronous completion.
                new Handler(Looper.getMainLooper()).post(() -> _request.getCallback().onCompleted(response));
            }
            // No task is returned, so a caller that uses the returned task gets null.
            return null;
        }
    }
}
