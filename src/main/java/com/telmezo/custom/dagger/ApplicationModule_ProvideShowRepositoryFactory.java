/*
 * Produces a ShowRepository through ApplicationModule.provideShowRepository, combining an
 * ApiClient, a DatabaseManager and a UserManager taken from three providers. The module and the
 * providers are captured once at construction and read on each get(). Every get() runs the module
 * method afresh and never returns null.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowRepositoryFactory implements Factory<ShowRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideShowRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<UserManager> userManagerProvider) {  
    // These checks are active only when assertions are on. Otherwise a null passed in goes
    // unnoticed until get() uses it.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert databaseManagerProvider != null;
    this.databaseManagerProvider = databaseManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  @Override 
  public ShowRepository get() {  
    // The lookups run client, database manager, then user manager. If an earlier provider throws,
    // the later ones are not asked. A null repository becomes a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.provideShowRepository(clientProvider.get(), databaseManagerProvider.get(), userManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, with the arguments in the same order.
   */
  public static Factory<ShowRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider, Provider<UserManager> userManagerProvider) {  
    return new ApplicationModule_ProvideShowRepositoryFactory(module, clientProvider, databaseManagerProvider, userManagerProvider);
  }
}
