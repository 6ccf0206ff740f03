/*
 * Builds the support manager on request by pulling one value from each of five providers and
 * passing them to the module's provide method. The providers are stored once at construction and
 * read again on every get(), so each call may see fresh dependencies and may get a new manager,
 * depending on what the module method and those providers return. The constructor and create take
 * the same arguments and give the same factory.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a CustomAppSupportManager by handing its 5 dependencies to ApplicationModule.provideCustomAppSupportManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideCustomAppSupportManagerFactory implements Factory<CustomAppSupportManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<AppEnvironment> environmentProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<DataManager> dataManagerProvider;

    /**
     * Each assert guards one argument, but only when assertions are enabled at run time; otherwise
     * a null provider is stored and fails only later, inside get().
     */
    public ApplicationModule_ProvideCustomAppSupportManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider, Provider<CustomAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider, Provider<DataManager> dataManagerProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert environmentProvider != null;
        this.environmentProvider = environmentProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public CustomAppSupportManager get() {
        // Arguments are taken from the providers left to right, context first and data manager
        // last; if the module method returns null, checkNotNull throws a NullPointerException
        // carrying the message instead of handing null to the caller.
        return Preconditions.checkNotNull(
        module.provideCustomAppSupportManager(contextProvider.get(), environmentProvider.get(), appConfigProvider.get(), userManagerProvider.get(), dataManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static twin of the constructor, returning the factory under its Factory interface.
     */
    public static Factory<CustomAppSupportManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider, Provider<CustomAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider, Provider<DataManager> dataManagerProvider) {
        return new ApplicationModule_ProvideCustomAppSupportManagerFactory(module, contextProvider, environmentProvider, appConfigProvider, userManagerProvider, dataManagerProvider);
    }

}
