/*
 * Builds a LikedEpisodesRepository from an ApiClient and a DatabaseManager obtained from providers
 * each time get is called, delegating construction to
 * ApplicationModule.provideLikedEpisodesRepository and refusing a null result.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLikedEpisodesRepositoryFactory implements Factory<LikedEpisodesRepository> {
    private final ApplicationModule module;

    private final Provider<ApiClient> clientProvider;

    private final Provider<DatabaseManager> databaseManagerProvider;

    public ApplicationModule_ProvideLikedEpisodesRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider) {  
        // These run only under enabled assertions. Otherwise null providers are accepted here and
        // fail when get dereferences them.
        assert module != null;
        this.module = module;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
        assert databaseManagerProvider != null;
        this.databaseManagerProvider = databaseManagerProvider;
    }

    @Override
    public LikedEpisodesRepository get() {  
        // The client provider is read before the database provider. A null return from the module
        // method becomes a NullPointerException.
        return Preconditions.checkNotNull(
        module.provideLikedEpisodesRepository(clientProvider.get(), databaseManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This is a static equivalent of the constructor, returned through the Factory interface.
     */
    public static Factory<LikedEpisodesRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider) {  
        return new ApplicationModule_ProvideLikedEpisodesRepositoryFactory(module, clientProvider, databaseManagerProvider);
    }

};
