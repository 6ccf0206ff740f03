/*
 * Supplies a UserManager through ApplicationModule.provideUserManager, giving it a UserRepository,
 * the EventBus, an ApiClient and Android SharedPreferences, each from its own provider. The
 * constructor records the module and the providers. get() performs the four lookups in that order,
 * forwards the values and refuses a null result. Nothing is cached, so repeated get() calls run
 * the module method again.
 */
package com.telmezo.custom.dagger;

import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserManagerFactory implements Factory<UserManager> {
  private final ApplicationModule module;

  private final Provider<UserRepository> repositoryProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ApplicationModule_ProvideUserManagerFactory(ApplicationModule module, Provider<UserRepository> repositoryProvider, Provider<EventBus> busProvider, Provider<ApiClient> apiProvider, Provider<SharedPreferences> preferencesProvider) {  
    // These null guards run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override 
  public UserManager get() {  
    // The lookups run in the order repository, bus, API client, preferences, and an exception from
    // one skips the rest. A null manager is rejected with a NullPointerException and the message
    // below.
    return Preconditions.checkNotNull(
        module.provideUserManager(repositoryProvider.get(), busProvider.get(), apiProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory equal to the constructor. The argument order must match the constructor
   * parameters.
   */
  public static Factory<UserManager> create(ApplicationModule module, Provider<UserRepository> repositoryProvider, Provider<EventBus> busProvider, Provider<ApiClient> apiProvider, Provider<SharedPreferences> preferencesProvider) {  
    return new ApplicationModule_ProvideUserManagerFactory(module, repositoryProvider, busProvider, apiProvider, preferencesProvider);
  }
}
