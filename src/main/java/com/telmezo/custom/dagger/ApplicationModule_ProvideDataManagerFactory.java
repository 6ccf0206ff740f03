/*
 * Yields a DataManager by asking the module to build one from four values: the event bus, app
 * config, preferences manager and data repository. Each value is read from its provider whenever
 * get() is called. The factory holds only the module and those providers, set in the constructor
 * and never changed afterwards.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.DataRepository;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DataManager by handing its 4 dependencies to ApplicationModule.provideDataManager. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideDataManagerFactory implements Factory<DataManager> {
    private final ApplicationModule module;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<CustomAppConfig> appConfigProvider;

    private final Provider<CustomAppPreferencesManager> preferencesManagerProvider;

    private final Provider<DataRepository> dataRepositoryProvider;

    /**
     * Stores the module and four providers as final fields; the asserts reject null only when
     * assertions are enabled at run time.
     */
    public ApplicationModule_ProvideDataManagerFactory(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<CustomAppConfig> appConfigProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<DataRepository> dataRepositoryProvider) {
        assert module != null;
        this.module = module;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
        assert preferencesManagerProvider != null;
        this.preferencesManagerProvider = preferencesManagerProvider;
        assert dataRepositoryProvider != null;
        this.dataRepositoryProvider = dataRepositoryProvider;
    }

    @Override
    public DataManager get() {
        // Evaluation order follows the argument list, so the bus provider runs before the
        // repository provider; checkNotNull turns a null result into a NullPointerException with
        // the given text instead of returning it.
        return Preconditions.checkNotNull(
        module.provideDataManager(eventBusProvider.get(), appConfigProvider.get(), preferencesManagerProvider.get(), dataRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static factory equivalent to the constructor.
     */
    public static Factory<DataManager> create(ApplicationModule module, Provider<EventBus> eventBusProvider, Provider<CustomAppConfig> appConfigProvider, Provider<CustomAppPreferencesManager> preferencesManagerProvider, Provider<DataRepository> dataRepositoryProvider) {
        return new ApplicationModule_ProvideDataManagerFactory(module, eventBusProvider, appConfigProvider, preferencesManagerProvider, dataRepositoryProvider);
    }

}
