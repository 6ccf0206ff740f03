/*
 * Produces the liked-episodes manager by reading the event bus, user manager and liked-episodes
 * repository providers each time get() runs and handing those three values to the module. Nothing
 * is cached here, and the manager itself is built inside the module method.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.like.CustomLikedEpisodesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CustomLikedEpisodesManager by handing its 3 dependencies to ApplicationModule.provideCustomLikedEpisodesManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideCustomLikedEpisodesManagerFactory implements Factory<CustomLikedEpisodesManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<LikedEpisodesRepository> likedEpisodesRepositoryProvider;

    /**
     * Arguments must be non-null, but the asserts enforce this only with assertions enabled; with
     * them off, a null provider first shows up as a NullPointerException in get().
     */
    public ApplicationModule_ProvideCustomLikedEpisodesManagerFactory(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<UserManager> userManagerProvider, Provider<LikedEpisodesRepository> likedEpisodesRepositoryProvider) {
        assert module != null;
        this.module = module;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert likedEpisodesRepositoryProvider != null;
        this.likedEpisodesRepositoryProvider = likedEpisodesRepositoryProvider;
    }

    @Override
    public CustomLikedEpisodesManager get() {
        // Providers are read in the order bus, user manager, repository; a null from the module
        // becomes a NullPointerException with the message.
        return Preconditions.checkNotNull(
        module.provideCustomLikedEpisodesManager(eventBusProvider.get(), userManagerProvider.get(), likedEpisodesRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as calling the constructor with these arguments.
     */
    public static Factory<CustomLikedEpisodesManager> create(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<UserManager> userManagerProvider, Provider<LikedEpisodesRepository> likedEpisodesRepositoryProvider) {
        return new ApplicationModule_ProvideCustomLikedEpisodesManagerFactory(module, eventBusProvider, userManagerProvider, likedEpisodesRepositoryProvider);
    }

}
