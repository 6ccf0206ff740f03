/*
 * Dagger factory whose get() asks each of its ten providers for a value and passes the results to
 * the module's provider method, rejecting a null result. The module and providers are fixed at
 * construction and the class holds no other state. Repeated get() calls therefore differ only by
 * what the module and the providers return.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.QueuesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AdsManager by handing its 10 dependencies to ApplicationModule.provideAdsManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideAdsManagerFactory implements Factory<AdsManager> {
    /**
     * The module whose provideAdsManager builds the AdsManager; it is called on each get().
     */
    private final ApplicationModule module;

    /**
     * The ten provider fields match the parameters of provideAdsManager one for one, in
     * declaration order, and get() follows that order.
     */
    private final Provider<Context> contextProvider;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<NetworkService> networkServiceProvider;

    private final Provider<AppStateManager> appStateManagerProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<CustomAppPreferencesManager> preferencesManagerProvider;

    private final Provider<LocaleService> localeServiceProvider;

    private final Provider<AdsRepository> adsRepositoryProvider;

    private final Provider<QueuesManager> queuesManagerProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    public ApplicationModule_ProvideAdsManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider, Provider<NetworkService> networkServiceProvider, Provider<AppStateManager> appStateManagerProvider, Provider<UserManager> userManagerProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<LocaleService> localeServiceProvider, Provider<AdsRepository> adsRepositoryProvider, Provider<QueuesManager> queuesManagerProvider, Provider<CustomAppConfig> appConfigProvider) {
        // These checks run only when Java assertions are enabled. Otherwise a null module or
        // provider is stored and fails only at the first get(), with a NullPointerException.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert networkServiceProvider != null;
        this.networkServiceProvider = networkServiceProvider;
        assert appStateManagerProvider != null;
        this.appStateManagerProvider = appStateManagerProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert preferencesManagerProvider != null;
        this.preferencesManagerProvider = preferencesManagerProvider;
        assert localeServiceProvider != null;
        this.localeServiceProvider = localeServiceProvider;
        assert adsRepositoryProvider != null;
        this.adsRepositoryProvider = adsRepositoryProvider;
        assert queuesManagerProvider != null;
        this.queuesManagerProvider = queuesManagerProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
    }

    /**
     * This method adds no caching, so each call yields a new AdsManager exactly when
     * provideAdsManager makes one.
     */
    @Override
    public AdsManager get() {
        // The ten providers are called left to right in parameter order, and each get() calls them
        // again, so whether the instances are shared depends on each provider's scope. A null
        // result from provideAdsManager makes checkNotNull throw a NullPointerException carrying
        // this message.
        return Preconditions.checkNotNull(
        module.provideAdsManager(contextProvider.get(), eventBusProvider.get(), networkServiceProvider.get(), appStateManagerProvider.get(), userManagerProvider.get(), preferencesManagerProvider.get(), localeServiceProvider.get(), adsRepositoryProvider.get(), queuesManagerProvider.get(), appConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart of the constructor that returns the factory as a Factory<AdsManager>,
     * with the same null checks.
     */
    public static Factory<AdsManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider, Provider<NetworkService> networkServiceProvider, Provider<AppStateManager> appStateManagerProvider, Provider<UserManager> userManagerProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<LocaleService> localeServiceProvider, Provider<AdsRepository> adsRepositoryProvider, Provider<QueuesManager> queuesManagerProvider, Provider<CustomAppConfig> appConfigProvider) {
        return new ApplicationModule_ProvideAdsManagerFactory(module, contextProvider, eventBusProvider, networkServiceProvider, appStateManagerProvider, userManagerProvider, preferencesManagerProvider, localeServiceProvider, adsRepositoryProvider, queuesManagerProvider, appConfigProvider);
    }

}
