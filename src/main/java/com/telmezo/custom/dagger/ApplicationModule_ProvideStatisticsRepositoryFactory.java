/*
 * Creates a StatisticsRepository from ApplicationModule.provideStatisticsRepository, passing an
 * ApiClient and the CustomAppConfig from two providers fixed at construction. Every get() repeats
 * both lookups and the module call, and a null result is rejected.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.statistics.StatisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStatisticsRepositoryFactory implements Factory<StatisticsRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<CustomAppConfig> appConfigProvider;

  public ApplicationModule_ProvideStatisticsRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<CustomAppConfig> appConfigProvider) {  
    // This check runs only with assertions enabled. Otherwise a null stays stored and fails once
    // get() uses it.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  @Override 
  public StatisticsRepository get() {  
    // The client is resolved before the config. A null from the module ends in a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideStatisticsRepository(clientProvider.get(), appConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StatisticsRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<CustomAppConfig> appConfigProvider) {  
    return new ApplicationModule_ProvideStatisticsRepositoryFactory(module, clientProvider, appConfigProvider);
  }
}
