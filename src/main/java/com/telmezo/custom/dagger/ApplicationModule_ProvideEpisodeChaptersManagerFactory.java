/*
 * Supplies the chapters manager by reading the event bus, episode repository and playback manager
 * providers on each get(). The three values are passed, in that order, to the module method that
 * builds the manager. The module and providers are fixed at construction, and the static create
 * method builds the same factory.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an EpisodeChaptersManager by handing its 3 dependencies to ApplicationModule.provideEpisodeChaptersManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideEpisodeChaptersManagerFactory implements Factory<EpisodeChaptersManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<EpisodeRepository> episodeRepositoryProvider;

    private final Provider<PlaybackManager> playbackManagerProvider;

    /**
     * Null arguments are caught by the asserts only when assertions are enabled; otherwise they
     * are stored and fail on the first get().
     */
    public ApplicationModule_ProvideEpisodeChaptersManagerFactory(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<EpisodeRepository> episodeRepositoryProvider, Provider<PlaybackManager> playbackManagerProvider) {
        assert module != null;
        this.module = module;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert episodeRepositoryProvider != null;
        this.episodeRepositoryProvider = episodeRepositoryProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
    }

    @Override
    public EpisodeChaptersManager get() {
        // Returns the module's result unchanged unless it is null, in which case a
        // NullPointerException with the message is thrown.
        return Preconditions.checkNotNull(
        module.provideEpisodeChaptersManager(eventBusProvider.get(), episodeRepositoryProvider.get(), playbackManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static alternative to the constructor.
     */
    public static Factory<EpisodeChaptersManager> create(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<EpisodeRepository> episodeRepositoryProvider, Provider<PlaybackManager> playbackManagerProvider) {
        return new ApplicationModule_ProvideEpisodeChaptersManagerFactory(module, eventBusProvider, episodeRepositoryProvider, playbackManagerProvider);
    }

}
