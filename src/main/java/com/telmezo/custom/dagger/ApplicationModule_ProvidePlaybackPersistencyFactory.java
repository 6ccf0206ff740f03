/*
 * Provides a PlaybackPersistencyManager from an EventBus, UserManager, PlaybackManager and
 * CustomAppPreferencesManager, each resolved from its provider when get is called, and built by
 * ApplicationModule.providePlaybackPersistency. The PlaybackManager input matches the playback
 * manager factory's output type, so this object sits downstream of the whole playback wiring.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.playback.PlaybackPersistencyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlaybackPersistencyFactory implements Factory<PlaybackPersistencyManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> busProvider;

    private final Provider<UserManager> userManagerProvider;

    /**
     * This is the same PlaybackManager type that the media session factory consumes. Whether both
     * receive one shared instance is decided by the provider passed in, not here.
     */
    private final Provider<PlaybackManager> playbackManagerProvider;

    private final Provider<CustomAppPreferencesManager> preferencesProvider;

    public ApplicationModule_ProvidePlaybackPersistencyFactory(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
        // The asserts guard against null providers only when the JVM runs with assertions enabled.
        assert module != null;
        this.module = module;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public PlaybackPersistencyManager get() {  
        // The bus is resolved first, then the user manager, playback manager and preferences. A
        // module method returning null triggers NullPointerException with the given message.
        return Preconditions.checkNotNull(
        module.providePlaybackPersistency(busProvider.get(), userManagerProvider.get(), playbackManagerProvider.get(), preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This hands its arguments to the constructor in the same order.
     */
    public static Factory<PlaybackPersistencyManager> create(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
        return new ApplicationModule_ProvidePlaybackPersistencyFactory(module, busProvider, userManagerProvider, playbackManagerProvider, preferencesProvider);
    }

};
