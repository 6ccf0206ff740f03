package com.telmezo.custom.dagger;

import android.content.Context;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an OkHttpClient by handing its one dependency to NetworkModule.provideHttpClient. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    /**
     * The null checks are asserts and are skipped unless assertions are enabled.
     */
    public NetworkModule_ProvideHttpClientFactory(NetworkModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public OkHttpClient get() {
        // Without a scoped wrapper, each call builds a separate OkHttpClient from a freshly
        // provided Context. A null client throws.
        return Preconditions.checkNotNull(
        module.provideHttpClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModule_ProvideHttpClientFactory(module, contextProvider);
    }

}
