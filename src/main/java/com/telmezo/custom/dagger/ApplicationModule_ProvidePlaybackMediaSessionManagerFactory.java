/*
 * Creates a PlaybackMediaSessionManager through
 * ApplicationModule.providePlaybackMediaSessionManager using a Context, EventBus, PlaybackManager
 * and ImageLoader resolved from providers at get time. The PlaybackManager and ImageLoader inputs
 * have the types produced by the playback manager and image loader factories. A single get can
 * therefore trigger the lookup of the full playback dependency set.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.playback.PlaybackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlaybackMediaSessionManagerFactory implements Factory<PlaybackMediaSessionManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<EventBus> busProvider;

    /**
     * Reading this provider may build a PlaybackManager with its ten inputs, depending on what
     * supplies it.
     */
    private final Provider<PlaybackManager> playbackManagerProvider;

    private final Provider<ImageLoader> imageLoaderProvider;

    public ApplicationModule_ProvidePlaybackMediaSessionManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<ImageLoader> imageLoaderProvider) {  
        // These checks are asserts and are skipped unless assertions are enabled.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    @Override
    public PlaybackMediaSessionManager get() {  
        // The order of resolution is context, bus, playback manager, then image loader. A null
        // from the module method is rejected with NullPointerException rather than returned.
        return Preconditions.checkNotNull(
        module.providePlaybackMediaSessionManager(contextProvider.get(), busProvider.get(), playbackManagerProvider.get(), imageLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to the constructor, exposed through the Factory interface.
     */
    public static Factory<PlaybackMediaSessionManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<ImageLoader> imageLoaderProvider) {  
        return new ApplicationModule_ProvidePlaybackMediaSessionManagerFactory(module, contextProvider, busProvider, playbackManagerProvider, imageLoaderProvider);
    }

};
