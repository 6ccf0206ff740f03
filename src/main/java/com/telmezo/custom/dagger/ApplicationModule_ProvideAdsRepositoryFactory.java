package com.telmezo.custom.dagger;

import com.telmezo.data.ads.AdsClient;
import com.telmezo.data.ads.AdsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AdsRepository by handing its one dependency to ApplicationModule.provideAdsRepository. This class keeps no instance, so any reuse
 * depends on the scope of the provider that wraps it.
 */
public final class ApplicationModule_ProvideAdsRepositoryFactory implements Factory<AdsRepository> {
    private final ApplicationModule module;

    private final Provider<AdsClient> adsClientProvider;

    public ApplicationModule_ProvideAdsRepositoryFactory(ApplicationModule module, Provider<AdsClient> adsClientProvider) {
        // Checked only with assertions enabled; otherwise a null is stored and fails at get.
        assert module != null;
        this.module = module;
        assert adsClientProvider != null;
        this.adsClientProvider = adsClientProvider;
    }

    @Override
    public AdsRepository get() {
        // Each call fetches a fresh AdsClient from its provider; a null repository from the module
        // throws instead of being injected.
        return Preconditions.checkNotNull(
        module.provideAdsRepository(adsClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AdsRepository> create(ApplicationModule module, Provider<AdsClient> adsClientProvider) {
        return new ApplicationModule_ProvideAdsRepositoryFactory(module, adsClientProvider);
    }

}
