/*
 * Receives media button broadcasts and turns each released key into a PlaybackManager command. The
 * manager is field-injected in the constructor through the application's injector, so it is set
 * before onReceive runs. Intents with another action, with no key event or carrying a key-down are
 * ignored. Acting only on ACTION_UP handles each press once.
 */
package com.telmezo.custom.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.telmezo.custom.Application;
import com.telmezo.data.playback.PlaybackManager;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackRemoteControlReceiver extends BroadcastReceiver {


    /**
     * Logger.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(PlaybackRemoteControlReceiver.class);


    @Inject
    PlaybackManager _playbackManager;


    public PlaybackRemoteControlReceiver() {
        // The system creates broadcast receivers with the no-argument constructor, so dependencies
        // are pulled in here rather than passed as parameters.
        Application.injector().inject(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Receive and forward the intended key press values:
        if (intent == null) return;
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (event == null) return;
        if (event.getAction() != KeyEvent.ACTION_UP) return;

        // Headset hook and play/pause toggle playback. Next, skip forward and step forward all
        // move to the next item, and the backward trio moves to the previous one. Unlisted codes
        // are only logged.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                LOGGER.info("Received TOGGLE request from remote control");
                _playbackManager.toggle();
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD: {
                LOGGER.info("Received NEXT request from remote control");
                _playbackManager.moveNext();
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD: {
                LOGGER.info("Received PREV request from remote control");
                _playbackManager.movePrev();
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY:{
                LOGGER.info("Received PLAY request from remote control");
                _playbackManager.play();
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE:{

                LOGGER.info("Received PAUSE request from remote control");
                _playbackManager.pause();
                break;
            }
            default: {
                LOGGER.info("Received unknown key event from remote control, code: " + event.getKeyCode());
                break;
            }
        }
    }
}
