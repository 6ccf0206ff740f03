/*
 * Supplies objects built on the Android context: the application context, the default
 * SharedPreferences, and the preferences manager, network service and locale service built on
 * them. Each method receives its inputs as parameters, so the caller wires the context into the
 * preferences and both into the services. The Application is the only state held here.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telmezo.custom.Application;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.network.NetworkService;

public class ContextModule {

    /**
     * Source of every Context this module hands out. It is set once in the constructor and never
     * changed.
     */
    private final Application _application;


    public ContextModule(Application application) {
        this._application = application;
    }

    Context provideContext() {
        // Returns getApplicationContext() of the stored Application. If a null Application was
        // passed to the constructor, this throws a NullPointerException.
        return this._application.getApplicationContext();
    }

    SharedPreferences provideSharedPreferences(Context context) {
        // Returns the default shared preferences for the given context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    CustomAppPreferencesManager providePreferencesManager(EventBus bus, SharedPreferences preferences) {
        // Each call constructs a new instance. Any single-instance behaviour has to come from
        // whoever calls this method.
        return new CustomAppPreferencesManager(bus, preferences);
    }

    NetworkService provideNetworkService(Context context, EventBus bus) {
        return new NetworkService(context, bus);
    }

    LocaleService provideLocaleService(Context context, EventBus bus, CustomAppPreferencesManager preferences) {
        // Builds a new LocaleService on every call from the context, the bus and the preferences
        // manager passed in.
        return new LocaleService(context, bus, preferences);
    }

}
