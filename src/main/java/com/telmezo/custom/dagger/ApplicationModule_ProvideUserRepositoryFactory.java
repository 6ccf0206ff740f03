/*
 * Provides a UserRepository by handing an ApiClient and the CustomAppConfig, both pulled from
 * stored providers, to ApplicationModule.provideUserRepository. This happens on each get() call,
 * and a null result is never passed on.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<CustomAppConfig> configProvider;

  public ApplicationModule_ProvideUserRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<CustomAppConfig> configProvider) {  
    // These guards apply only with assertions turned on. Otherwise a null argument is kept.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override 
  public UserRepository get() {  
    // The client is looked up first and the config second. A null repository raises a
    // NullPointerException with the message below instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideUserRepository(clientProvider.get(), configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<CustomAppConfig> configProvider) {  
    return new ApplicationModule_ProvideUserRepositoryFactory(module, clientProvider, configProvider);
  }
}
