package com.telmezo.custom.dagger;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AppStateManager by handing its one dependency to ApplicationModule.provideAppStateManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideAppStateManagerFactory implements Factory<AppStateManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> eventBusProvider;

    public ApplicationModule_ProvideAppStateManagerFactory(ApplicationModule module, Provider<EventBus> eventBusProvider) {
        // Checked only with assertions enabled; otherwise a null is stored and fails at get.
        assert module != null;
        this.module = module;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public AppStateManager get() {
        // Each call asks the bus provider again, so one bus is shared only if that provider is
        // scoped; a null result throws.
        return Preconditions.checkNotNull(
        module.provideAppStateManager(eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppStateManager> create(ApplicationModule module, Provider<EventBus> eventBusProvider) {
        return new ApplicationModule_ProvideAppStateManagerFactory(module, eventBusProvider);
    }

}
