package com.telmezo.data.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.CountryChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.util.ObjectUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Knows the device country (from the device locale) and publishes LOCALE_DEVICE_COUNTRY_CHANGE
 * when a locale change gives another one.
 */
public class LocaleService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocaleService.class);

    private final Context _context;
    private final EventBus _bus;

    private String _deviceCountry;

    /**
     * The preferences are not read: the device country always comes from the device locale.
     */
    public LocaleService(Context context, EventBus bus, PreferencesManager preferences) {
        _context = context;
        _bus = bus;
        // Read once here, so getDeviceCountry has a value before any locale broadcast arrives.
        _deviceCountry = _readDeviceCountry();

        LOGGER.info("Current device country is " + _deviceCountry);

        // Like NetworkService, the receiver lives as long as the given context.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fires on every locale change, but check publishes only when the country differs:
                // en_US to es_US publishes nothing.
                check();
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    /**
     * ISO 3166 country code of the device locale (e.g. "US"), or null when the locale names none.
     */
    public String getDeviceCountry() {
        return _deviceCountry;
    }

    private String _readDeviceCountry() {
        Locale locale = _context.getResources().getConfiguration().locale;
        String country = locale != null ? locale.getCountry() : null;

        // A locale without a country, such as a bare "en", gives an empty string, which is turned
        // into null here.
        return country != null && country.length() > 0 ? country : null;
    }

    private void check() {
        String country = _readDeviceCountry();

        if (!ObjectUtil.safeEquals(country, _deviceCountry)) {
            LOGGER.info("Device country change " + _deviceCountry + " -> " + country);

            // Set before publishing, so listeners calling getDeviceCountry() see the new value.
            _deviceCountry = country;
            _bus.publish(EventQueues.LOCALE_DEVICE_COUNTRY_CHANGE, CountryChangeEvent.create(country));
        }
    }
}
