/*
 * Creates a HockeyAppClient from a Context, CustomAppConfig, UserManager and
 * CustomAppSupportManager, each taken from its provider when get is invoked. The module method
 * ApplicationModule.provideHockeyAppClient does the actual construction. This class only resolves
 * the inputs and rejects a null result.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.support.HockeyAppClient;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideHockeyAppClientFactory implements Factory<HockeyAppClient> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<CustomAppSupportManager> supportManagerProvider;

    public ApplicationModule_ProvideHockeyAppClientFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<CustomAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider, Provider<CustomAppSupportManager> supportManagerProvider) {  
        // The asserts are evaluated only when assertions are enabled. With them off, nothing here
        // stops a null from being stored.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert supportManagerProvider != null;
        this.supportManagerProvider = supportManagerProvider;
    }

    @Override
    public HockeyAppClient get() {  
        // The arguments are resolved in order: context, app config, user manager, support manager.
        // Every get call resolves all four again, so whether the same objects come back depends on
        // those providers. A null from the module throws NullPointerException.
        return Preconditions.checkNotNull(
        module.provideHockeyAppClient(contextProvider.get(), appConfigProvider.get(), userManagerProvider.get(), supportManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This is a static shortcut for the constructor, returned as the Factory interface.
     */
    public static Factory<HockeyAppClient> create(ApplicationModule module, Provider<Context> contextProvider, Provider<CustomAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider, Provider<CustomAppSupportManager> supportManagerProvider) {  
        return new ApplicationModule_ProvideHockeyAppClientFactory(module, contextProvider, appConfigProvider, userManagerProvider, supportManagerProvider);
    }

};
