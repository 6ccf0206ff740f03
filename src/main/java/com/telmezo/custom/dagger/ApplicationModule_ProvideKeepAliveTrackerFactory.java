/*
 * Supplies a KeepAliveTracker built by ApplicationModule.provideKeepAliveTracker from a
 * GoogleAnalyticsManager, an EventBus and an AppStateManager. All three are resolved from
 * providers at get time rather than at construction. The GoogleAnalyticsManager input therefore
 * carries its own dependencies (context, data manager, bus, config) through whatever provider
 * fills that slot.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.analytics.KeepAliveTracker;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideKeepAliveTrackerFactory implements Factory<KeepAliveTracker> {
    private final ApplicationModule module;

    /**
     * This provider has the same type the GoogleAnalyticsManager factory produces, so that factory
     * can be passed here.
     */
    private final Provider<GoogleAnalyticsManager> managerProvider;

    private final Provider<EventBus> busProvider;

    private final Provider<AppStateManager> appStateManagerProvider;

    public ApplicationModule_ProvideKeepAliveTrackerFactory(ApplicationModule module, Provider<GoogleAnalyticsManager> managerProvider, Provider<EventBus> busProvider, Provider<AppStateManager> appStateManagerProvider) {  
        // These checks are asserts, effective only when assertions are enabled at runtime.
        assert module != null;
        this.module = module;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert appStateManagerProvider != null;
        this.appStateManagerProvider = appStateManagerProvider;
    }

    @Override
    public KeepAliveTracker get() {  
        // The providers are queried in the order analytics manager, bus, app state manager. A null
        // result from the module throws NullPointerException with the stated message.
        return Preconditions.checkNotNull(
        module.provideKeepAliveTracker(managerProvider.get(), busProvider.get(), appStateManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This delegates directly to the constructor.
     */
    public static Factory<KeepAliveTracker> create(ApplicationModule module, Provider<GoogleAnalyticsManager> managerProvider, Provider<EventBus> busProvider, Provider<AppStateManager> appStateManagerProvider) {  
        return new ApplicationModule_ProvideKeepAliveTrackerFactory(module, managerProvider, busProvider, appStateManagerProvider);
    }

};
