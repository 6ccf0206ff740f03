package com.telmezo.custom.player.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The way to the chat in the chat tests: the start behind the expiry check, the episode played
 * from the main list, the player from the mini player, the chat from the player's chat button;
 * and what other users do through the REST stand-in.
 */
final class ChatScreens {

    /**
     * Not instantiated; the class holds static helpers only.
     */
    private ChatScreens() {
    }

    /**
     * Starts the app, plays the episode with this title from the main list and opens the player.
     */
    static ActivityController<PlayerActivity> openPlayer(String episodeTitle) throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        StandInSupport.tapEpisode(main, episodeTitle);
        // Waits only for the mini player, not for playback past the preroll as the player screen
        // tests do.
        StandInSupport.waitFor("the mini player", () -> main.findViewById(R.id.mini_player_background).isShown());
        main.findViewById(R.id.mini_player_background).performClick();
        // Set up and returned as a controller, so callers reach the activity with get().
        return Robolectric.buildActivity(PlayerActivity.class, StandInSupport.nextStarted(PlayerActivity.class)).setup();
    }

    /**
     * The player's chat button opens the chat.
     */
    static ActivityController<ChatActivity> openChat(PlayerActivity player) throws Exception {
        player.findViewById(R.id.player_controls_chat).performClick();
        // Built from the intent the chat button started.
        return Robolectric.buildActivity(ChatActivity.class, StandInSupport.nextStarted(ChatActivity.class)).setup();
    }

    static ActivityController<ChatActivity> openChat(String episodeTitle) throws Exception {
        return openChat(openPlayer(episodeTitle).get());
    }

    /**
     * The texts of the chat's messages as the list shows them, top first.
     */
    static List<String> messageTexts(ChatActivity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.chat_messages_item_text);
            // The loading row has none
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * The row of the list showing this text, or null.
     */
    static View messageRow(ChatActivity chat, String text) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowText = (TextView) row.findViewById(R.id.chat_messages_item_text);
            if (rowText != null && text.equals(rowText.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The message's row menu, opened with the row's menu button.
     */
    static PopupMenu openMenu(ChatActivity chat, String text) {
        // The row must be laid out, since messageRow returns null otherwise.
        messageRow(chat, text).findViewById(R.id.chat_messages_item_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Picks a visible entry of the menu.
     */
    static void choose(PopupMenu menu, int itemId) {
        MenuItem item = menu.getMenu().findItem(itemId);
        // A hidden entry is refused, because calling the listener directly would otherwise act on
        // it.
        if (!item.isVisible()) {
            throw new AssertionError(item.getTitle() + " is not offered");
        }
        // Calls the menu's listener as a tap on the entry would; the popup itself is not touched.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /**
     * Answers yes to the confirmation dialog shown last.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Whether the button draws its indicator dot.
     */
    static boolean dotShown(View button) {
        // At least 1 px each way, since Bitmap.createBitmap rejects zero sizes before layout. The
        // shadow canvas records the draw calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()), Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        // Any circle counts as the dot, so the button must draw no other circle.
        return shadowOf(canvas).hasDrawnCircle();
    }

    /*
     * Other users, through the REST stand-in
     */
    static JSONObject postMessage(String token, int episodeId, String text) throws Exception {
        // The body is form-encoded, with the text URL-encoded as UTF-8. The created message comes
        // back under response.message.
        return new JSONObject(StandInSupport.request("POST", "/v2/episodes/" + episodeId + "/messages", token,
                "text=" + URLEncoder.encode(text, "UTF-8"))).getJSONObject("response").getJSONObject("message");
    }

    static void deleteMessage(String token, int episodeId, int messageId) throws Exception {
        // Sent with no body.
        StandInSupport.request("DELETE", "/v2/episodes/" + episodeId + "/messages/" + messageId, token, null);
    }

    static void blockUser(String hostToken, int hostId, int userId) throws Exception {
        // A form body with a nonce field; the block is stored under the host's id.
        StandInSupport.request("PUT", "/v2/users/" + hostId + "/blocks/" + userId, hostToken, "nonce=nonce");
    }
}
