/*
 * Builds an EpisodeRepository by pulling an ApiClient, DatabaseManager, UserManager and
 * ShowRepository from their providers and passing them to
 * ApplicationModule.provideEpisodeRepository. Construction only stores the module and the
 * providers. No dependency is resolved until get is called, and every get call asks all four
 * providers again.
 */
package com.telmezo.custom.dagger;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ShowRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEpisodeRepositoryFactory implements Factory<EpisodeRepository> {
    private final ApplicationModule module;

    private final Provider<ApiClient> clientProvider;

    private final Provider<DatabaseManager> databaseProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<ShowRepository> showRepositoryProvider;

    public ApplicationModule_ProvideEpisodeRepositoryFactory(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseProvider, Provider<UserManager> userManagerProvider, Provider<ShowRepository> showRepositoryProvider) {  
        // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
        // stored silently and surfaces later as a NullPointerException inside get.
        assert module != null;
        this.module = module;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert showRepositoryProvider != null;
        this.showRepositoryProvider = showRepositoryProvider;
    }

    @Override
    public EpisodeRepository get() {  
        // Java evaluates the arguments left to right, so the providers are queried in the order
        // client, database, user manager, show repository. A null from the module method makes
        // checkNotNull throw NullPointerException with this message.
        return Preconditions.checkNotNull(
        module.provideEpisodeRepository(clientProvider.get(), databaseProvider.get(), userManagerProvider.get(), showRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This does the same as the constructor, but the result is typed as the Factory interface.
     */
    public static Factory<EpisodeRepository> create(ApplicationModule module, Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseProvider, Provider<UserManager> userManagerProvider, Provider<ShowRepository> showRepositoryProvider) {  
        return new ApplicationModule_ProvideEpisodeRepositoryFactory(module, clientProvider, databaseProvider, userManagerProvider, showRepositoryProvider);
    }

};
