/*
 * Click listener for an audio ad banner. When the banner has an open URL, it publishes an OPEN
 * banner event for the ad on the bus and then opens that URL through the navigation helper. When
 * the URL is empty, as judged by StringUtil.isEmpty, the click does nothing and no OPEN event is
 * published.
 */
package com.telmezo.custom.ads;

import android.content.Context;
import android.view.View;

import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.util.StringUtil;

public class AudioAdBannerOnClick implements View.OnClickListener {

    private final Context _context;
    private final EventBus _bus;
    private final AudioAd _ad;
    private final AudioAdBanner _banner;

    public AudioAdBannerOnClick(final Context context, final EventBus bus, final AudioAd ad, final AudioAdBanner banner) {

        _context = context;
        _bus = bus;
        _ad = ad;
        _banner = banner;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtil.isEmpty(_banner.getOpenUrl())) {

            // The event goes out before navigation starts, so it is published even if opening the
            // URL moves the user away.
            _bus.publish(EventQueues.AUDIO_AD_BANNER_EVENT, AudioAdBannerEvent.create(_ad, _banner, AudioAdBanner.Event.OPEN));

            NavigationHelper.openUrl(_context, _banner.getOpenUrl());
        }
    }
}
