/*
 * Immutable event holding an AudioAd and the AudioAd.Event that happened to it. It is built
 * through create or the constructor, and neither argument is checked.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.AudioAd;

public class AudioAdEvent {
    private final AudioAd _ad;
    private final AudioAd.Event _event;

    public AudioAdEvent(AudioAd ad, AudioAd.Event event) {
        _ad = ad;
        _event = event;
    }

    public AudioAd getAd() {
        return _ad;
    }

    public AudioAd.Event getEvent() {
        return _event;
    }

    public static AudioAdEvent create(AudioAd ad, AudioAd.Event event) {
        return new AudioAdEvent(ad, event);
    }
}
