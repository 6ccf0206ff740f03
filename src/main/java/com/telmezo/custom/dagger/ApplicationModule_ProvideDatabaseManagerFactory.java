/*
 * Makes a DatabaseManager from a Context and an event bus: get() reads both providers, context
 * first, and hands them to the module, which does the construction.
 */
package com.telmezo.custom.dagger;

import android.content.Context;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DatabaseManager by handing its 2 dependencies to ApplicationModule.provideDatabaseManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideDatabaseManagerFactory implements Factory<DatabaseManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    private final Provider<EventBus> eventBusProvider;

    /**
     * The asserts check the three arguments for null only when assertions are enabled at run time.
     */
    public ApplicationModule_ProvideDatabaseManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public DatabaseManager get() {
        // A null from provideDatabaseManager is not passed on; checkNotNull throws a
        // NullPointerException with the message.
        return Preconditions.checkNotNull(
        module.provideDatabaseManager(contextProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to the constructor, typed as the Factory interface.
     */
    public static Factory<DatabaseManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
        return new ApplicationModule_ProvideDatabaseManagerFactory(module, contextProvider, eventBusProvider);
    }

}
