/*
 * Immutable event pairing an AudioAd with one of its AudioAdAudio items and the AudioAdAudio.Event
 * that occurred on it. create is a static shorthand for the constructor, and the getters return
 * the stored references as given. No argument is checked for null.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdAudio;

public class AudioAdAudioEvent {
    private final AudioAd _ad;
    private final AudioAdAudio _audio;
    private final AudioAdAudio.Event _event;

    public AudioAdAudioEvent(AudioAd ad, AudioAdAudio audio, AudioAdAudio.Event event) {
        _ad = ad;
        _audio = audio;
        _event = event;
    }

    public AudioAd getAd() {
        return _ad;
    }

    public AudioAdAudio getAudio() {
        return _audio;
    }

    public AudioAdAudio.Event getEvent() {
        return _event;
    }


    public static AudioAdAudioEvent create(AudioAd ad, AudioAdAudio audio, AudioAdAudio.Event event) {
        return new AudioAdAudioEvent(ad, audio, event);
    }
}
