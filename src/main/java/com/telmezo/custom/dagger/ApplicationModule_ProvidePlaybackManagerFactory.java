/*
 * Assembles a PlaybackManager, which has the widest dependency set of the factories here: context,
 * bus, ads manager, app config, network service, API client, user manager, locale service,
 * preferences manager and episode repository. Each is taken from its own provider when get runs
 * and passed in that order to ApplicationModule.providePlaybackManager. The episode repository
 * input matches the type the EpisodeRepository factory produces, so resolving a PlaybackManager
 * can also resolve that repository's inputs. The resulting PlaybackManager type is in turn what
 * the media session and persistency factories consume.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlaybackManagerFactory implements Factory<PlaybackManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<EventBus> busProvider;

    private final Provider<AdsManager> adsManagerProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    private final Provider<NetworkService> networkProvider;

    private final Provider<ApiClient> apiProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<LocaleService> localeServiceProvider;

    private final Provider<CustomAppPreferencesManager> preferencesManagerProvider;

    /**
     * This input has the same type as the EpisodeRepository factory's output. A get call here can
     * therefore cascade into ApiClient, DatabaseManager, UserManager and ShowRepository lookups.
     */
    private final Provider<EpisodeRepository> episodeRepositoryProvider;

    /**
     * The parameter order must match the field assignments and the argument order in get. The
     * types are distinct, so a swap would fail to compile, but adding a dependency means updating
     * the constructor, create and get together.
     */
    public ApplicationModule_ProvidePlaybackManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<AdsManager> adsManagerProvider, Provider<CustomAppConfig> appConfigProvider, Provider<NetworkService> networkProvider, Provider<ApiClient> apiProvider, Provider<UserManager> userManagerProvider, Provider<LocaleService> localeServiceProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<EpisodeRepository> episodeRepositoryProvider) {  
        // Each assert checks one provider, and only when assertions are enabled. With them off, a
        // null slips through and throws NullPointerException at the first get.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert adsManagerProvider != null;
        this.adsManagerProvider = adsManagerProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert localeServiceProvider != null;
        this.localeServiceProvider = localeServiceProvider;
        assert preferencesManagerProvider != null;
        this.preferencesManagerProvider = preferencesManagerProvider;
        assert episodeRepositoryProvider != null;
        this.episodeRepositoryProvider = episodeRepositoryProvider;
    }

    @Override
    public PlaybackManager get() {  
        // Ten providers are resolved strictly left to right, from context through episode
        // repository, before the module method runs. Any provider that throws aborts the call
        // before providePlaybackManager is reached. A null from the module is turned into a
        // NullPointerException with the message shown.
        return Preconditions.checkNotNull(
        module.providePlaybackManager(contextProvider.get(), busProvider.get(), adsManagerProvider.get(), appConfigProvider.get(), networkProvider.get(), apiProvider.get(), userManagerProvider.get(), localeServiceProvider.get(), preferencesManagerProvider.get(), episodeRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This forwards all eleven arguments to the constructor unchanged, in the same order.
     */
    public static Factory<PlaybackManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<AdsManager> adsManagerProvider, Provider<CustomAppConfig> appConfigProvider, Provider<NetworkService> networkProvider, Provider<ApiClient> apiProvider, Provider<UserManager> userManagerProvider, Provider<LocaleService> localeServiceProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<EpisodeRepository> episodeRepositoryProvider) {  
        return new ApplicationModule_ProvidePlaybackManagerFactory(module, contextProvider, busProvider, adsManagerProvider, appConfigProvider, networkProvider, apiProvider, userManagerProvider, localeServiceProvider, preferencesManagerProvider, episodeRepositoryProvider);
    }

};
