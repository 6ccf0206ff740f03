/*
 * Dagger factory that, on each get(), takes an EpisodeManager and a UserManager from its providers
 * and returns the module's ChatManager built from them, never null.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ChatManager by handing its 2 dependencies to ApplicationModule.provideChatManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideChatManagerFactory implements Factory<ChatManager> {
    private final ApplicationModule module;

    private final Provider<EpisodeManager> episodeManagerProvider;

    private final Provider<UserManager> userManagerProvider;

    public ApplicationModule_ProvideChatManagerFactory(ApplicationModule module, Provider<EpisodeManager> episodeManagerProvider, Provider<UserManager> userManagerProvider) {
        // These checks run only when Java assertions are enabled; otherwise nulls are stored as
        // given.
        assert module != null;
        this.module = module;
        assert episodeManagerProvider != null;
        this.episodeManagerProvider = episodeManagerProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    @Override
    public ChatManager get() {
        // The episode manager is fetched before the user manager. A null result from
        // provideChatManager makes checkNotNull throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
        module.provideChatManager(episodeManagerProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart of the constructor, typed as Factory<ChatManager>.
     */
    public static Factory<ChatManager> create(ApplicationModule module, Provider<EpisodeManager> episodeManagerProvider, Provider<UserManager> userManagerProvider) {
        return new ApplicationModule_ProvideChatManagerFactory(module, episodeManagerProvider, userManagerProvider);
    }

}
