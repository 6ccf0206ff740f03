/*
 * Dagger factory that, on each get(), takes a Context and an AppEnvironment from its providers and
 * returns the module's CustomAppConfig built from them, never null.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.config.AppEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CustomAppConfig by handing its 2 dependencies to ApplicationModule.provideAppConfig. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideAppConfigFactory implements Factory<CustomAppConfig> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<AppEnvironment> environmentProvider;

    public ApplicationModule_ProvideAppConfigFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider) {
        // These checks run only when Java assertions are enabled; otherwise nulls are stored as
        // given.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert environmentProvider != null;
        this.environmentProvider = environmentProvider;
    }

    @Override
    public CustomAppConfig get() {
        // The Context is fetched before the environment. A null result from provideAppConfig makes
        // checkNotNull throw a NullPointerException with this message.
        return Preconditions.checkNotNull(
        module.provideAppConfig(contextProvider.get(), environmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart of the constructor, typed as Factory<CustomAppConfig>.
     */
    public static Factory<CustomAppConfig> create(ApplicationModule module, Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider) {
        return new ApplicationModule_ProvideAppConfigFactory(module, contextProvider, environmentProvider);
    }

}
