package com.telmezo.custom.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a SharedPreferences by handing its one dependency to ContextModule.provideSharedPreferences. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ContextModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final ContextModule module;

    private final Provider<Context> contextProvider;

    /**
     * Asserts only; they do nothing when the JVM runs without assertions.
     */
    public ContextModule_ProvideSharedPreferencesFactory(ContextModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        // Asks for the Context again on every call. A null SharedPreferences from the module
        // throws a NullPointerException with this message.
        return Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(ContextModule module, Provider<Context> contextProvider) {
        return new ContextModule_ProvideSharedPreferencesFactory(module, contextProvider);
    }

}
