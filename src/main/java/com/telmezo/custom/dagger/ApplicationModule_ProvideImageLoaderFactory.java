/*
 * Yields an ImageLoader by resolving a Context and a NetworkService from their providers and
 * calling ApplicationModule.provideImageLoader. The PlaybackMediaSessionManager factory takes a
 * Provider of ImageLoader, which this factory can satisfy.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<NetworkService> networkProvider;

    public ApplicationModule_ProvideImageLoaderFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<NetworkService> networkProvider) {  
        // These asserts are active only with assertions enabled.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
    }

    @Override
    public ImageLoader get() {  
        // The context is resolved before the network service. If the module returns null,
        // checkNotNull throws NullPointerException instead of returning it.
        return Preconditions.checkNotNull(
        module.provideImageLoader(contextProvider.get(), networkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as the constructor, but typed as Factory.
     */
    public static Factory<ImageLoader> create(ApplicationModule module, Provider<Context> contextProvider, Provider<NetworkService> networkProvider) {  
        return new ApplicationModule_ProvideImageLoaderFactory(module, contextProvider, networkProvider);
    }

};
