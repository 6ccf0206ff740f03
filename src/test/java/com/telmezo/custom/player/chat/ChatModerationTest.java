/*
 * Tests the chat row menu against the RestServer from StandInSupport. Each test posts messages as
 * other users through ChatScreens, opens an episode's chat logged in as a chosen account, picks a
 * menu entry, and checks both the list and the server's records. The static rest field is kept
 * from the one-time setup so tests can read messages, reports and blocks directly.
 */
package com.telmezo.custom.player.chat;

import static com.telmezo.custom.player.chat.ChatScreens.messageRow;
import static com.telmezo.custom.player.chat.ChatScreens.messageTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupMenu;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The row menu of a chat message: deleting one's own message, reporting another's, and the
 * episode author blocking a user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatModerationTest {
    private static RestServer rest;

    @BeforeClass
    public static void startStandIns() {
        rest = StandInSupport.standIns().getRest();
    }

    @Test
    public void ownMessageIsDeletedAfterTheConfirmation() throws Exception {
        // The nanoTime suffix makes the text unique across tests sharing the server, so messageRow
        // and messageId find only this message.
        final String text = "Wrong episode, sorry " + System.nanoTime();
        // Posted by the same listener who opens the chat, so the message is their own; 1025 is the
        // id used with episode 25 throughout.
        ChatScreens.postMessage(StandInSupport.token("leo@example.com", "listener-password"), 1025, text);
        final ChatActivity chat = openChatAs("25. Questions, answered", "leo@example.com", "listener-password");
        StandInSupport.waitFor("the message", () -> messageRow(chat, text) != null);

        PopupMenu menu = ChatScreens.openMenu(chat, text);
        // Own messages offer delete but not report.
        assertFalse(menu.getMenu().findItem(R.id.action_report).isVisible());
        ChatScreens.choose(menu, R.id.action_delete);
        ChatScreens.confirm();

        StandInSupport.waitFor("the message to go", () -> messageRow(chat, text) == null);
        // messageId gives 0 when no message on the server has this text, so this checks the server
        // deleted it, not just the list.
        assertEquals(0, messageId(1025, text));
    }

    @Test
    public void anotherUsersMessageIsReported() throws Exception {
        final ChatActivity chat = openChatAs("30. Thirty mornings", "leo@example.com", "listener-password");
        StandInSupport.waitFor("the host's message", () -> messageRow(chat, "Welcome to the chat!") != null);

        PopupMenu menu = ChatScreens.openMenu(chat, "Welcome to the chat!");
        // On another user's message a listener gets report only, with no delete or block.
        assertFalse(menu.getMenu().findItem(R.id.action_delete).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.action_block).isVisible());
        ChatScreens.choose(menu, R.id.action_report);

        StandInSupport.waitFor("the success message", () -> chat.getString(R.string.chat_report_abuse_success).equals(ShadowToast.getTextOfLatestToast()));
        String messageId = String.valueOf(messageId(1030, "Welcome to the chat!"));
        // The report must come from user id 2 and carry the message id as a string parameter.
        assertTrue(rest.getReports().stream().anyMatch(report -> report.getUserId() == 2 && messageId.equals(report.getParams().get("message_id"))));
    }

    @Test
    public void theEpisodesAuthorBlocksAUserAndTheirMessagesGo() throws Exception {
        // A fresh user, so blocking them touches no other test's messages.
        int userId = rest.addUser("Loud Listener", "loud@example.com", "loud-password");
        String token = StandInSupport.token("loud@example.com", "loud-password");
        final String first = "BUY NOW " + System.nanoTime();
        final String second = "BUY MORE " + System.nanoTime();
        ChatScreens.postMessage(token, 1025, first);
        ChatScreens.postMessage(token, 1025, second);
        // Logs in as the episode's host, the account the block is recorded under.
        final ChatActivity chat = openChatAs("25. Questions, answered", "nora@morningnotes.example", "host-password");
        StandInSupport.waitFor("the user's messages", () -> messageRow(chat, first) != null && messageRow(chat, second) != null);

        ChatScreens.choose(ChatScreens.openMenu(chat, second), R.id.action_block);
        ChatScreens.confirm();

        StandInSupport.waitFor("the user's messages to go", () -> messageRow(chat, first) == null && messageRow(chat, second) == null);
        // Blocks are kept per owner; the new user's id must be among them.
        assertTrue(rest.getBlockedUserIds(rest.getOwnerId()).contains(userId));

        // Opened again, the chat loads the others' messages, and none of theirs
        final String other = "Still here " + System.nanoTime();
        ChatScreens.postMessage(StandInSupport.token("leo@example.com", "listener-password"), 1025, other);
        // A new player and chat, so the list is loaded afresh from the server instead of kept from
        // the first chat.
        final ChatActivity again = ChatScreens.openChat("25. Questions, answered").get();
        // Waiting for the newer message makes sure loading has finished before the absence is
        // checked.
        StandInSupport.waitFor("the others' message", () -> messageRow(again, other) != null);
        assertFalse(messageTexts(again).toString(), messageTexts(again).contains(first) || messageTexts(again).contains(second));
    }

    private static ChatActivity openChatAs(String episodeTitle, String email, String password) throws Exception {
        // The player is opened before logging in, and the chat only after, so the chat starts as
        // the logged-in user.
        PlayerActivity player = ChatScreens.openPlayer(episodeTitle).get();
        StandInSupport.logIn(player._userManager, email, password);
        return ChatScreens.openChat(player).get();
    }

    /**
     * The id of the message with this text on the stand-in, 0 for none.
     */
    private static int messageId(int episodeId, String text) throws Exception {
        // The first message on the server with the given text wins.
        for (JSONObject message : rest.getMessages(episodeId)) {
            if (text.equals(message.getString("text"))) {
                return message.getInt("message_id");
            }
        }
        return 0;
    }
}
