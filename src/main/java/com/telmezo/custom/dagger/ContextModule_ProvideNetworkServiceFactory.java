/*
 * Supplies a NetworkService by passing a Context and the EventBus, taken from two providers, to
 * ContextModule.provideNetworkService. The shown module constructs a new service every time get()
 * runs.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  public ContextModule_ProvideNetworkServiceFactory(ContextModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider) {  
    // This check is enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override 
  public NetworkService get() {  
    // The context is looked up before the bus, and the module's result is checked for null before
    // it is returned.
    return Preconditions.checkNotNull(
        module.provideNetworkService(contextProvider.get(), busProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory that maps its arguments one to one onto the constructor.
   */
  public static Factory<NetworkService> create(ContextModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider) {  
    return new ContextModule_ProvideNetworkServiceFactory(module, contextProvider, busProvider);
  }
}
