/*
 * Supplies a CustomAppPreferencesManager by giving the EventBus and the SharedPreferences from two
 * providers to ContextModule.providePreferencesManager. The shown module wraps them in a new
 * manager on each get() call.
 */
package com.telmezo.custom.dagger;

import android.content.SharedPreferences;

import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvidePreferencesManagerFactory implements Factory<CustomAppPreferencesManager> {
  private final ContextModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ContextModule_ProvidePreferencesManagerFactory(ContextModule module, Provider<EventBus> busProvider, Provider<SharedPreferences> preferencesProvider) {  
    // These asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override 
  public CustomAppPreferencesManager get() {  
    // The bus is read first, then the SharedPreferences. Every get() creates a separate manager,
    // so two calls give two objects even when the providers return the same inputs.
    return Preconditions.checkNotNull(
        module.providePreferencesManager(busProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, with the arguments in the same order.
   */
  public static Factory<CustomAppPreferencesManager> create(ContextModule module, Provider<EventBus> busProvider, Provider<SharedPreferences> preferencesProvider) {  
    return new ContextModule_ProvidePreferencesManagerFactory(module, busProvider, preferencesProvider);
  }
}
