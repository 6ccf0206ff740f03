/*
 * Supplies an FcmManager by resolving a Context, EventBus and UserManager from their providers on
 * each get call and handing them to ApplicationModule.provideFcmManager. The module's result must
 * be non-null.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFcmManagerFactory implements Factory<FcmManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<EventBus> busProvider;

    private final Provider<UserManager> userManagerProvider;

    public ApplicationModule_ProvideFcmManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider) {  
        // These null checks are asserts, so they are skipped unless assertions are enabled at
        // runtime.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
    }

    @Override
    public FcmManager get() {  
        // The providers are read in argument order: context, then bus, then user manager. If the
        // module returns null, a NullPointerException is thrown rather than a null being handed to
        // the caller.
        return Preconditions.checkNotNull(
        module.provideFcmManager(contextProvider.get(), busProvider.get(), userManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the constructor so callers can hold the result as a Factory.
     */
    public static Factory<FcmManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider) {  
        return new ApplicationModule_ProvideFcmManagerFactory(module, contextProvider, busProvider, userManagerProvider);
    }

};
