/*
 * Robolectric tests that drive ChatActivity through sending chat messages and then check both the
 * message rows on screen and the messages stored by the RestServer fetched once in startStandIns.
 * Each test types into the message field and clicks send through send, then polls with
 * StandInSupport.waitFor, because the post's answer and realtime events arrive on other threads.
 * sentBy reads the server's stored messages for the episode to tell whether a post reached it and
 * under which author id. Message texts end in System.nanoTime, so rows and stored messages from
 * other tests on the same server never match.
 */
package com.telmezo.custom.player.chat;

import static com.telmezo.custom.player.chat.ChatScreens.messageRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.auth.AuthActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.models.Episode;
import com.telmezo.standin.RestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending a chat message: login first, pending then sent; a failed send kept with a retry; the
 * banned and the unverified user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSendTest {
    /**
     * Title the chat screens are opened by; EPISODE_ID must be the id the server holds for this
     * episode, since both the realtime channel name and sentBy are built from it.
     */
    private static final String EPISODE = "26. Ferry crossings";
    private static final int EPISODE_ID = 1026;
    private static RestServer rest;

    @BeforeClass
    public static void startStandIns() {
        rest = StandInSupport.standIns().getRest();
    }

    @Test
    public void sendingAsksForLoginThenShowsTheMessagePendingThenSent() throws Exception {
        // No user is logged in yet, so the send below starts AuthActivity instead of posting at
        // once.
        final ChatActivity chat = ChatScreens.openChat(EPISODE).get();
        // The unique suffix lets messageRow and sentBy find only this test's message.
        final String text = "Which ferry was it? " + System.nanoTime();
        // The post's answer and its realtime echo come in on their own threads: both are waited for
        final List<Object> arrived = new ArrayList<>();
        // Only SEND_SUCCESS changes are kept, so the post's answer adds exactly one entry to
        // arrived.
        chat._bus.queue(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE)
                .filter(event -> event.getState() == EpisodeMessageSendStateChangeEvent.State.SEND_SUCCESS).subscribe(arrived::add);
        // The ChatManager injected into a fresh ChatFormPresenter for the same episode supplies
        // the realtime stream; the echo of the posted message is the second entry of arrived.
        StandInSupport.injected(new ChatFormPresenter(new Episode(EPISODE_ID)), ChatManager.class).observeRealtimeMessageAdded().subscribe(arrived::add);
        // Sending before the chat has subscribed to the episode's channel could post before the
        // echo can be received.
        StandInSupport.waitFor("the chat's channel", () -> StandInSupport.standIns().getRealtime().getSubscriberCount(RestServer.EPISODE_CHANNEL_PREFIX + EPISODE_ID) > 0);
        send(chat, text);

        // The started intent is taken and the activity built here by hand, because Robolectric
        // records the start but does not launch the login screen.
        Intent login = StandInSupport.nextStarted(AuthActivity.class);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, login).setup().get();
        StandInSupport.logIn(((BaseActivity) auth)._userManager, "leo@example.com", "listener-password");
        // isFinishing turning true shows the login screen has set its result and closed.
        StandInSupport.waitFor("the login screen to close", auth::isFinishing);

        // The stand-in answers the post once the test lets go of it
        synchronized (rest) {
            // Delivers the login result back to the chat as the system would on return from
            // AuthActivity; this resumes the held send.
            shadowOf(chat).receiveResult(login, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            // Runs the queued main-thread work so the new message's row exists before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            // This check must stay inside the lock: outside it the answer could already have
            // cleared the pending mark.
            assertEquals(View.VISIBLE, messageRow(chat, text).findViewById(R.id.chat_messages_item_pending).getVisibility());
        }

        StandInSupport.waitFor("the message sent", () -> messageRow(chat, text).findViewById(R.id.chat_messages_item_pending).getVisibility() != View.VISIBLE);
        // Two entries: the SEND_SUCCESS event and the realtime echo of the same message.
        StandInSupport.waitFor("the answer and the echo", () -> arrived.size() == 2);
        // The echo must not add a second row, so the text appears exactly once.
        assertEquals(1, ChatScreens.messageTexts(chat).stream().filter(text::equals).count());
        // The stored author id must be 2, the id expected for the account logged in above.
        assertEquals(2, sentBy(text));
    }

    @Test
    public void aFailedSendKeepsTheMessageWithARetry() throws Exception {
        // addUser returns the new account's id, compared at the end with the stored author.
        int userId = rest.addUser("Retry Tester", "retry@example.com", "retry-password");
        PlayerActivity player = ChatScreens.openPlayer(EPISODE).get();
        // Logged in on the player first, so the chat opens already signed in and the send posts
        // directly.
        StandInSupport.logIn(player._userManager, "retry@example.com", "retry-password");
        final ChatActivity chat = ChatScreens.openChat(player).get();

        // The token no longer works: the post fails (and the user is logged out)
        rest.revokeTokens(userId);
        final String text = "Is anyone there? " + System.nanoTime();
        send(chat, text);
        StandInSupport.waitFor("the retry mark", () -> messageRow(chat, text) != null
                && messageRow(chat, text).findViewById(R.id.chat_messages_item_retry).getVisibility() == View.VISIBLE);
        // A failed post also raises the send-error toast.
        assertEquals(chat.getString(R.string.chat_send_error), ShadowToast.getTextOfLatestToast());
        // 0 from sentBy: the server stored nothing for this text.
        assertEquals(0, sentBy(text));
        StandInSupport.screenshot(chat, "ChatActivity-retry");

        // Logs in again for a new valid token, since the failed post logged the user out.
        StandInSupport.logIn(chat._userManager, "retry@example.com", "retry-password");
        // Retry from the message's menu resends the same row's text.
        ChatScreens.choose(ChatScreens.openMenu(chat, text), R.id.action_retry_send);
        // Both marks hidden means the resend went through.
        StandInSupport.waitFor("the message sent", () -> messageRow(chat, text).findViewById(R.id.chat_messages_item_retry).getVisibility() != View.VISIBLE
                && messageRow(chat, text).findViewById(R.id.chat_messages_item_pending).getVisibility() != View.VISIBLE);
        assertEquals(userId, sentBy(text));
    }

    @Test
    public void aBannedUserSeesTheBannedNotice() throws Exception {
        int userId = rest.addUser("Banned Tester", "banned@example.com", "banned-password");
        // Blocks the new account from the owner's chat using the host's token, before the account
        // ever logs in.
        ChatScreens.blockUser(StandInSupport.token("nora@morningnotes.example", "host-password"), rest.getOwnerId(), userId);
        PlayerActivity player = ChatScreens.openPlayer(EPISODE).get();
        StandInSupport.logIn(player._userManager, "banned@example.com", "banned-password");
        final ChatActivity chat = ChatScreens.openChat(player).get();

        final String text = "Let me in " + System.nanoTime();
        send(chat, text);
        // The ban shows only after the send is attempted.
        StandInSupport.waitFor("the banned notice", () -> chat.findViewById(R.id.chat_status_banned).getVisibility() == View.VISIBLE);
        // The message field is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_send_message).getVisibility());
        assertEquals(chat.getString(R.string.chat_error_banned), ShadowToast.getTextOfLatestToast());
        // The rejected text gets no row on screen and is not stored.
        assertNull(messageRow(chat, text));
        assertEquals(0, sentBy(text));
    }

    @Test
    public void anUnverifiedUserIsSentToTheVerificationPageSignedIn() throws Exception {
        int userId = rest.addUser("Unverified Tester", "unverified@example.com", "unverified-password");
        // An unverified account is set up before its login.
        rest.setVerified(userId, false);
        PlayerActivity player = ChatScreens.openPlayer(EPISODE).get();
        StandInSupport.logIn(player._userManager, "unverified@example.com", "unverified-password");
        ChatActivity chat = ChatScreens.openChat(player).get();

        View notice = chat.findViewById(R.id.chat_status_unverified);
        // The notice shows as soon as the chat opens, without any send.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_send_message).getVisibility());

        notice.performClick();
        // peekNextStartedActivity does not consume the recorded start, so getNextStartedActivity
        // below still returns it.
        StandInSupport.waitFor("the browser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is passed as the failure message; it must be the account verification page with
        // an sso parameter.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://www.telmezo.com/account/verification?sso="));
        // A value after sso= shows the link carries the signed-in user's token.
        assertFalse(browser.getDataString().endsWith("sso="));
    }

    /**
     * Does not idle the main looper, so callers wait for the effects themselves.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_send_message)).setText(text);
        chat.findViewById(R.id.chat_send_button).performClick();
    }

    /**
     * The author of the message with this text on the stand-in, 0 for none.
     */
    private static int sentBy(String text) throws Exception {
        // Returns the author_id of the first stored message with exactly this text, or falls
        // through to 0 when none matches.
        for (JSONObject message : rest.getMessages(EPISODE_ID)) {
            if (text.equals(message.getString("text"))) {
                return message.getInt("author_id");
            }
        }
        return 0;
    }
}
