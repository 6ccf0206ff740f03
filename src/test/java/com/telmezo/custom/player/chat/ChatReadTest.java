/*
 * Tests reading a chat against the RestServer from StandInSupport. Expected lists come from the
 * server's messages, reversed by newestFirst, and are compared with the rows in the chat's list.
 * Messages posted or deleted through ChatScreens must appear or go while the chat is open. History
 * loads thirty at a time, with more on scrolling. The player's chat button draws a dot for
 * messages that arrive while the chat is closed.
 */
package com.telmezo.custom.player.chat;

import static com.telmezo.custom.player.chat.ChatScreens.messageRow;
import static com.telmezo.custom.player.chat.ChatScreens.messageTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.common.adapter.StatusAdapter;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.standin.RestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading an episode's chat: the playing episode's messages, newest first and paged, kept live
 * from the realtime channel; and the unread dot on the player's chat button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReadTest {
    private static RestServer rest;

    @BeforeClass
    public static void startStandIns() {
        rest = StandInSupport.standIns().getRest();
    }

    @Test
    public void chatShowsThePlayingEpisodesMessagesAndFollowsOthersLive() throws Exception {
        final ChatActivity chat = ChatScreens.openChat("30. Thirty mornings").get();
        // Read before the chat loads; later tests only add to other episodes.
        final List<String> history = newestFirst(1030);
        StandInSupport.waitFor("the episode's messages", () -> messageTexts(chat).equals(history));
        assertEquals(View.VISIBLE, messageRow(chat, "Welcome to the chat!").findViewById(R.id.chat_messages_item_left_user_host).getVisibility());

        String token = StandInSupport.token("leo@example.com", "listener-password");
        final String text = "Is the ferry on time? " + System.nanoTime();
        // The returned message holds the id needed to delete it below.
        JSONObject message = ChatScreens.postMessage(token, 1030, text);
        StandInSupport.waitFor("the new message on top", () -> text.equals(messageTexts(chat).get(0)));

        ChatScreens.deleteMessage(token, 1030, message.getInt("message_id"));
        // After the delete the list must match the original history exactly again.
        StandInSupport.waitFor("the deleted message to go", () -> messageTexts(chat).equals(history));
    }

    @Test
    public void historyComesNewestFirstThirtyAtATime() throws Exception {
        String token = StandInSupport.token("leo@example.com", "listener-password");
        // 31 posts make the history longer than one page of 30.
        for (int i = 1; i <= 31; i++) {
            ChatScreens.postMessage(token, 1028, "Frost note " + i);
        }
        List<String> history = newestFirst(1028);

        ChatActivity chat = ChatScreens.openChat("28. The first frost").get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        // The list's adapter wraps the messages adapter. Both counts at 30 mean the first page is
        // in and the wrapper shows no extra row.
        final ChatMessagesAdapter messages = (ChatMessagesAdapter) ((StatusAdapter) list.getAdapter()).getOriginalAdapter();
        StandInSupport.waitFor("the first page", () -> messages.getItemCount() == 30 && list.getAdapter().getItemCount() == 30);
        assertEquals(history.subList(0, 30), texts(messages));

        StandInSupport.waitFor("the next page, scrolling down", () -> {
            // Each check scrolls to the last row to draw in the next page, and it is done when the
            // adapter holds the whole history.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return messages.getItemCount() == history.size();
        });
        assertEquals(history, texts(messages));
    }

    @Test
    public void othersMessagesWhileTheChatIsClosedShowTheUnreadDot() throws Exception {
        PlayerActivity player = ChatScreens.openPlayer("27. Making room").get();
        final View chatButton = player.findViewById(R.id.player_controls_chat);
        // The dot is checked as a drawn circle on an offscreen canvas.
        assertFalse(ChatScreens.dotShown(chatButton));

        final String text = "Room for one more? " + System.nanoTime();
        // Posted by the host's account, so it counts as another user's message.
        ChatScreens.postMessage(StandInSupport.token("nora@morningnotes.example", "host-password"), 1027, text);
        StandInSupport.waitFor("the unread dot", () -> ChatScreens.dotShown(chatButton));

        final ChatActivity chat = ChatScreens.openChat(player).get();
        // The row carries the new-message marker.
        StandInSupport.waitFor("the message, marked new", () -> messageTexts(chat).equals(newestFirst(1027))
                && messageRow(chat, text).findViewById(R.id.chat_messages_item_new_message).getVisibility() == View.VISIBLE);
        // Once the message is read in the open chat, the dot goes away.
        StandInSupport.waitFor("the dot to go once read", () -> !ChatScreens.dotShown(chatButton));
    }

    private static List<String> newestFirst(int episodeId) throws Exception {
        List<String> texts = new ArrayList<>();
        for (JSONObject message : rest.getMessages(episodeId)) {
            // Inserting each one at index 0 reverses the server's order.
            texts.add(0, message.getString("text"));
        }
        return texts;
    }

    private static List<String> texts(ChatMessagesAdapter messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getItemCount(); i++) {
            texts.add(messages.get(i).getText());
        }
        return texts;
    }
}
