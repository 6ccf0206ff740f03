/*
 * Yields a RealtimeClient by passing the app configuration, the event bus and the network service
 * to ApplicationModule.provideRealtimeClient. Each of the three comes from its own provider,
 * stored at construction. Nothing is memoised: every get() repeats the provider lookups and the
 * module call, and a null result is rejected.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.realtime.RealtimeClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRealtimeClientFactory implements Factory<RealtimeClient> {
  private final ApplicationModule module;

  private final Provider<CustomAppConfig> appConfigProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<NetworkService> networkServiceProvider;

  public ApplicationModule_ProvideRealtimeClientFactory(ApplicationModule module, Provider<CustomAppConfig> appConfigProvider, Provider<EventBus> busProvider, Provider<NetworkService> networkServiceProvider) {  
    // These null guards exist only as assertions. With assertions disabled, a null is accepted
    // here and fails later in get().
    assert module != null;
    this.module = module;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert networkServiceProvider != null;
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override 
  public RealtimeClient get() {  
    // The arguments are resolved in the order config, bus, network before the module runs. A null
    // client triggers a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideRealtimeClient(appConfigProvider.get(), busProvider.get(), networkServiceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory whose arguments map one to one onto the constructor parameters.
   */
  public static Factory<RealtimeClient> create(ApplicationModule module, Provider<CustomAppConfig> appConfigProvider, Provider<EventBus> busProvider, Provider<NetworkService> networkServiceProvider) {  
    return new ApplicationModule_ProvideRealtimeClientFactory(module, appConfigProvider, busProvider, networkServiceProvider);
  }
}
