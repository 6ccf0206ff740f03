/*
 * Image loader callback for an audio ad banner. When the banner image loads successfully, it
 * publishes an IMPRESSION event for the ad and banner on the bus. It overrides only onSuccess, so
 * this class itself publishes nothing for loads that do not succeed.
 */
package com.telmezo.custom.ads;

import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;

public class AudioAdBannerOnImpression implements ImageLoader.ImageLoaderCallback {

    private final EventBus _bus;
    private final AudioAd _ad;
    private final AudioAdBanner _banner;

    public AudioAdBannerOnImpression(final EventBus bus, final AudioAd ad, final AudioAdBanner banner) {

        _bus = bus;
        _ad = ad;
        _banner = banner;
    }

    @Override
    public void onSuccess() {

        _bus.publish(EventQueues.AUDIO_AD_BANNER_EVENT, AudioAdBannerEvent.create(_ad, _banner, AudioAdBanner.Event.IMPRESSION));
    }
}
