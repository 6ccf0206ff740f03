package com.telmezo.custom.dagger;

import com.telmezo.custom.data.DataRepository;
import com.telmezo.data.api.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DataRepository by handing its one dependency to ApplicationModule.provideDataRepository. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideDataRepositoryFactory implements Factory<DataRepository> {
    private final ApplicationModule module;

    private final Provider<ApiClient> apiClientProvider;

    /**
     * Asserts only; with assertions off, a null provider is accepted here.
     */
    public ApplicationModule_ProvideDataRepositoryFactory(ApplicationModule module, Provider<ApiClient> apiClientProvider) {
        assert module != null;
        this.module = module;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public DataRepository get() {
        // Asks for a new ApiClient on every call, and throws a NullPointerException if the module
        // returns null.
        return Preconditions.checkNotNull(
        module.provideDataRepository(apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DataRepository> create(ApplicationModule module, Provider<ApiClient> apiClientProvider) {
        return new ApplicationModule_ProvideDataRepositoryFactory(module, apiClientProvider);
    }

}
