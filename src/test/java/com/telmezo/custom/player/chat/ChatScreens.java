package com.telmezo.custom.player.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.LoadingActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.standin.StandIns;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The way to the chat in the chat tests: the start behind the expiry check, the episode played
 * from the main list, the player from the mini player, the chat from the player's chat button;
 * and what other users do through the REST stand-in.
 */
final class ChatScreens {

    private ChatScreens() {
    }

    /**
     * Starts the app, plays the episode with this title from the main list and opens the player.
     */
    static ActivityController<PlayerActivity> openPlayer(String episodeTitle) throws Exception {
        StandInSupport.storeActiveAppData(RuntimeEnvironment.getApplication());
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent mainIntent = nextStarted(MainActivity.class);
        // Finishing does not destroy it here, so it may open the main screen once more: drop that
        loading.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();

        // The list shows the newest episodes; older ones come into view as it scrolls
        StandInSupport.waitFor("the episode " + episodeTitle, () -> {
            if (findText(main, episodeTitle) == null && findList(main.getWindow().getDecorView()) != null) {
                findList(main.getWindow().getDecorView()).scrollBy(0, 100);
            }
            return findText(main, episodeTitle) != null;
        });
        View item = findText(main, episodeTitle);
        while (!(item instanceof EpisodeItemView)) {
            item = (View) item.getParent();
        }
        item.performClick();

        StandInSupport.waitFor("the mini player", () -> main.findViewById(R.id.mini_player_background).isShown());
        main.findViewById(R.id.mini_player_background).performClick();
        return Robolectric.buildActivity(PlayerActivity.class, nextStarted(PlayerActivity.class)).setup();
    }

    /**
     * The player's chat button opens the chat.
     */
    static ActivityController<ChatActivity> openChat(PlayerActivity player) throws Exception {
        player.findViewById(R.id.player_controls_chat).performClick();
        return Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup();
    }

    static ActivityController<ChatActivity> openChat(String episodeTitle) throws Exception {
        return openChat(openPlayer(episodeTitle).get());
    }

    /**
     * The next activity started, waited for; fails if it is another one.
     */
    static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        StandInSupport.waitFor(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + ", started " + intent);
        }
        return intent;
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

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The message's row menu, opened with the row's menu button.
     */
    static PopupMenu openMenu(ChatActivity chat, String text) {
        messageRow(chat, text).findViewById(R.id.chat_messages_item_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Picks a visible entry of the menu.
     */
    static void choose(PopupMenu menu, int itemId) {
        MenuItem item = menu.getMenu().findItem(itemId);
        if (!item.isVisible()) {
            throw new AssertionError(item.getTitle() + " is not offered");
        }
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /**
     * Answers yes to the confirmation dialog shown last.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Logs in on the screen's UserManager as the email login does.
     */
    static void logIn(final BaseActivity activity, String email, String password) throws Exception {
        activity._userManager.authenticateWithCredentials(email, password);
        StandInSupport.waitFor("the login of " + email, () -> activity._userManager.isUserLogged());
    }

    /**
     * Whether the button draws its indicator dot.
     */
    static boolean dotShown(View button) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()), Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        return shadowOf(canvas).hasDrawnCircle();
    }

    /*
     * Other users, through the REST stand-in
     */
    static String token(String email, String password) throws Exception {
        JSONObject token = new JSONObject(request("POST", "/v2/oauth2/token", null,
                "grant_type=password&client_id=test&client_secret=test&username=" + URLEncoder.encode(email, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8")));
        return token.getString("access_token");
    }

    static JSONObject postMessage(String token, int episodeId, String text) throws Exception {
        return new JSONObject(request("POST", "/v2/episodes/" + episodeId + "/messages", token,
                "text=" + URLEncoder.encode(text, "UTF-8"))).getJSONObject("response").getJSONObject("message");
    }

    static void deleteMessage(String token, int episodeId, int messageId) throws Exception {
        request("DELETE", "/v2/episodes/" + episodeId + "/messages/" + messageId, token, null);
    }

    static void blockUser(String hostToken, int hostId, int userId) throws Exception {
        request("PUT", "/v2/users/" + hostId + "/blocks/" + userId, hostToken, "nonce=nonce");
    }

    private static String request(String method, String path, String token, String form) throws Exception {
        StandIns standIns = StandInSupport.standIns();
        HttpURLConnection connection = (HttpURLConnection) new URL(standIns.getRest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        if (connection.getResponseCode() >= 300) {
            throw new AssertionError(method + " " + path + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
