/*
 * Produces a GoogleAnalyticsManager by fetching a Context, DataManager, EventBus and
 * CustomAppConfig from their providers and passing them to
 * ApplicationModule.provideGoogleAnalyticsManager. The providers are stored at construction and
 * read only when get runs. The KeepAliveTracker factory takes a Provider of this same type, so a
 * factory like this one can feed it.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideGoogleAnalyticsManagerFactory implements Factory<GoogleAnalyticsManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<EventBus> busProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    public ApplicationModule_ProvideGoogleAnalyticsManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider, Provider<EventBus> busProvider, Provider<CustomAppConfig> appConfigProvider) {  
        // Assert-based checks apply only with assertions enabled. Without them, a null provider
        // fails at the first get call instead.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public GoogleAnalyticsManager get() {  
        // The four providers are read left to right, and their values go straight to the module
        // method. A null result raises NullPointerException with the message below.
        return Preconditions.checkNotNull(
        module.provideGoogleAnalyticsManager(contextProvider.get(), dataManagerProvider.get(), busProvider.get(), appConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This is equivalent to calling the constructor with the same arguments, in the same order.
     */
    public static Factory<GoogleAnalyticsManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider, Provider<EventBus> busProvider, Provider<CustomAppConfig> appConfigProvider) {  
        return new ApplicationModule_ProvideGoogleAnalyticsManagerFactory(module, contextProvider, dataManagerProvider, busProvider, appConfigProvider);
    }

};
