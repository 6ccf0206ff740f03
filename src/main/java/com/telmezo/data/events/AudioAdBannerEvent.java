/*
 * Immutable event pairing an AudioAd with one of its AudioAdBanner items and the
 * AudioAdBanner.Event that occurred on that banner. create is a static shorthand for the
 * constructor, and the getters return the stored references unchanged. No argument is checked for
 * null.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;

public class AudioAdBannerEvent {
    private final AudioAd _ad;
    private final AudioAdBanner _banner;
    private final AudioAdBanner.Event _event;

    public AudioAdBannerEvent(AudioAd ad, AudioAdBanner banner, AudioAdBanner.Event event) {
        _ad = ad;
        _banner = banner;
        _event = event;
    }

    public AudioAd getAd() {
        return _ad;
    }

    public AudioAdBanner getBanner() {
        return _banner;
    }

    public AudioAdBanner.Event getEvent() {
        return _event;
    }


    public static AudioAdBannerEvent create(AudioAd ad, AudioAdBanner banner, AudioAdBanner.Event event) {
        return new AudioAdBannerEvent(ad, banner, event);
    }
}
