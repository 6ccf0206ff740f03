/*
 * Supplies a PlayedEpisodesRepository by passing an ApiClient and a DatabaseManager, each taken
 * from a stored provider, to ApplicationModule.providePlayedEpisodesRepository. Construction only
 * records the module and the providers. The work happens in get(), which runs on every call and
 * never caches its result.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlayedEpisodesRepositoryFactory implements Factory<PlayedEpisodesRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public ApplicationModule_ProvidePlayedEpisodesRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider) {  
    // These null checks run only when assertions are enabled. Otherwise a null argument is kept
    // and fails when get() dereferences it.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert databaseManagerProvider != null;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override 
  public PlayedEpisodesRepository get() {  
    // The client is fetched before the database manager. If the module returns a null repository,
    // it becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providePlayedEpisodesRepository(clientProvider.get(), databaseManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayedEpisodesRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider) {  
    return new ApplicationModule_ProvidePlayedEpisodesRepositoryFactory(module, clientProvider, databaseManagerProvider);
  }
}
