/*
 * Builds a QueuesManager on demand from ApplicationModule.provideQueuesManager, passing it an
 * EventBus, a DatabaseManager, a NetworkService and an AppStateManager. The module and the four
 * providers are fixed at construction. Each get() asks every provider once, in that order, and
 * passes the values straight through. A null return from the module is refused rather than handed
 * to the caller.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.QueuesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideQueuesManagerFactory implements Factory<QueuesManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<DatabaseManager> databaseProvider;

  private final Provider<NetworkService> networkProvider;

  private final Provider<AppStateManager> appStateProvider;

  public ApplicationModule_ProvideQueuesManagerFactory(ApplicationModule module, Provider<EventBus> busProvider, Provider<DatabaseManager> databaseProvider, Provider<NetworkService> networkProvider, Provider<AppStateManager> appStateProvider) {  
    // These asserts are skipped when the runtime has assertions off, so callers must make sure
    // every argument is non-null themselves.
    assert module != null;
    this.module = module;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert appStateProvider != null;
    this.appStateProvider = appStateProvider;
  }

  @Override 
  public QueuesManager get() {  
    // The lookups run left to right: bus, database, network, then app state. checkNotNull raises a
    // NullPointerException with the text below when the module yields null.
    return Preconditions.checkNotNull(
        module.provideQueuesManager(busProvider.get(), databaseProvider.get(), networkProvider.get(), appStateProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as calling the constructor with these arguments in the same positions.
   */
  public static Factory<QueuesManager> create(ApplicationModule module, Provider<EventBus> busProvider, Provider<DatabaseManager> databaseProvider, Provider<NetworkService> networkProvider, Provider<AppStateManager> appStateProvider) {  
    return new ApplicationModule_ProvideQueuesManagerFactory(module, busProvider, databaseProvider, networkProvider, appStateProvider);
  }
}
