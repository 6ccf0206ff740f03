/*
 * Obtains an EpisodeManager from the module using four dependencies: event bus, episode
 * repository, realtime client and user manager. Each call to get() reads all four providers again
 * before calling the module, so whether repeated calls share objects is decided by those providers
 * and by the module method.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.realtime.RealtimeClient;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an EpisodeManager by handing its 4 dependencies to ApplicationModule.provideEpisodeManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideEpisodeManagerFactory implements Factory<EpisodeManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<EpisodeRepository> episodeRepositoryProvider;

    private final Provider<RealtimeClient> realtimeClientProvider;

    private final Provider<UserManager> userManagerProvider;

    /**
     * Each provider is kept in a final field; the asserts reject nulls only when assertions are
     * turned on.
     */
    public ApplicationModule_ProvideEpisodeManagerFactory(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<EpisodeRepository> episodeRepositoryProvider, Provider<RealtimeClient> realtimeClientProvider, Provider<UserManager> userManagerProvider) {
        assert module != null;
        this.module = module;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert episodeRepositoryProvider != null;
        this.episodeRepositoryProvider = episodeRepositoryProvider;
        assert realtimeClientProvider != null;
        this.realtimeClientProvider = realtimeClientProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    @Override
    public EpisodeManager get() {
        // Providers are read left to right, bus first and user manager last; a null result from
        // provideEpisodeManager raises a NullPointerException carrying the message.
        return Preconditions.checkNotNull(
        module.provideEpisodeManager(eventBusProvider.get(), episodeRepositoryProvider.get(), realtimeClientProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the factory exactly as the constructor does.
     */
    public static Factory<EpisodeManager> create(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<EpisodeRepository> episodeRepositoryProvider, Provider<RealtimeClient> realtimeClientProvider, Provider<UserManager> userManagerProvider) {
        return new ApplicationModule_ProvideEpisodeManagerFactory(module, eventBusProvider, episodeRepositoryProvider, realtimeClientProvider, userManagerProvider);
    }

}
