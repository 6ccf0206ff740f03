package com.telmezo.data.managers;

import static org.junit.Assert.assertEquals;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.chat.ChatFormPresenter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.standin.RealtimeServer;
import com.telmezo.standin.StandIns;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chat's messages through EpisodeManager, as the chat form uses it, against the REST and
 * realtime stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeManagerTest {
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() {
        standIns = StandInSupport.standIns();
    }

    @Test
    public void aPostedMessageIsSentAndComesBackThroughTheRealtimeChannel() throws Exception {
        final Episode episode = new Episode(1030);
        ChatFormPresenter form = new ChatFormPresenter(episode);
        EpisodeManager episodes = StandInSupport.injected(form, EpisodeManager.class);
        EventBus bus = StandInSupport.injected(form, EventBus.class);
        int userId = standIns.getRest().addUser("Ed Realtime", "ed.realtime@example.com", "ed-password");
        StandInSupport.logIn(StandInSupport.injected(form, UserManager.class), "ed.realtime@example.com", "ed-password");

        final List<EpisodeMessageSendStateChangeEvent.State> states = new ArrayList<>();
        final List<EpisodeMessage> arrived = Collections.synchronizedList(new ArrayList<EpisodeMessage>());
        bus.queue(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE).subscribe(new Consumer<EpisodeMessageSendStateChangeEvent>() {
            @Override
            public void accept(EpisodeMessageSendStateChangeEvent event) {
                states.add(event.getState());
            }
        });
        final RealtimeServer realtime = standIns.getRealtime();
        final int listening = realtime.getSubscriberCount("episode-1030");
        Disposable added = episodes.observeMessageAdded(episode).subscribe(new Consumer<EpisodeMessage>() {
            @Override
            public void accept(EpisodeMessage message) {
                arrived.add(message);
            }
        });
        StandInSupport.waitFor("the channel subscription", () -> realtime.getSubscriberCount("episode-1030") > listening);

        final String text = "Hello over the wire " + System.nanoTime();
        episodes.postMessage(episode, text);
        StandInSupport.waitFor("the message back", () -> states.size() == 2 && sentBack(arrived, text) != null);
        assertEquals(Arrays.asList(EpisodeMessageSendStateChangeEvent.State.SENDING, EpisodeMessageSendStateChangeEvent.State.SEND_SUCCESS), states);
        assertEquals(userId, sentBack(arrived, text).getAuthorId());
        added.dispose();
    }

    private static EpisodeMessage sentBack(List<EpisodeMessage> arrived, String text) {
        synchronized (arrived) {
            for (EpisodeMessage message : arrived) {
                if (text.equals(message.getText())) return message;
            }
        }
        return null;
    }
}
