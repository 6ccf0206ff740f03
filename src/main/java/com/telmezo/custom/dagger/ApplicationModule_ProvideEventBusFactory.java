package com.telmezo.custom.dagger;

import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an EventBus by handing no dependency to ApplicationModule.provideEventBus. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public EventBus get() {
        // The module is called on every get(), so one shared bus across the app depends on a
        // scoped wrapper. A null bus throws here.
        return Preconditions.checkNotNull(
        module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventBus> create(ApplicationModule module) {
        return new ApplicationModule_ProvideEventBusFactory(module);
    }

}
