/*
 * Obtains a LocaleService from ContextModule.provideLocaleService, which builds a new service from
 * a Context, the EventBus and the app preferences manager. The module and the three providers are
 * stored at construction. Each get() reads the providers in that order and returns the module's
 * result after a null check.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvideLocaleServiceFactory implements Factory<LocaleService> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<CustomAppPreferencesManager> preferencesProvider;

  public ContextModule_ProvideLocaleServiceFactory(ContextModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    // These asserts guard against null arguments only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override 
  public LocaleService get() {  
    // provideLocaleService as shown constructs a new service, so each get() yields a distinct
    // instance. checkNotNull would still turn a null into a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideLocaleService(contextProvider.get(), busProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, with the arguments in the same positions.
   */
  public static Factory<LocaleService> create(ContextModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    return new ContextModule_ProvideLocaleServiceFactory(module, contextProvider, busProvider, preferencesProvider);
  }
}
