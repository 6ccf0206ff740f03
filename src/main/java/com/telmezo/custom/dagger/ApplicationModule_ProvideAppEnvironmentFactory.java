package com.telmezo.custom.dagger;

import com.telmezo.data.config.AppEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an AppEnvironment by handing no dependency to ApplicationModule.provideAppEnvironment. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideAppEnvironmentFactory implements Factory<AppEnvironment> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideAppEnvironmentFactory(ApplicationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppEnvironment get() {
        // The module is called again on every get, with no argument; a null environment throws
        // instead of being injected.
        return Preconditions.checkNotNull(
        module.provideAppEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as the constructor.
     */
    public static Factory<AppEnvironment> create(ApplicationModule module) {
        return new ApplicationModule_ProvideAppEnvironmentFactory(module);
    }

}
