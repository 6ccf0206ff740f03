/*
 * Supplies AdsClient instances on request. It reads the HTTP client and the app config from their
 * providers and passes them to NetworkModule.provideAdsClient. The static create method and the
 * constructor build equivalent factories.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.ads.AdsClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideAdsClientFactory implements Factory<AdsClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<CustomAppConfig> appConfigProvider;

  public NetworkModule_ProvideAdsClientFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomAppConfig> appConfigProvider) {
    // These null checks only run when Java assertions are enabled. Without them, a null argument
    // is stored and fails later, inside get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public AdsClient get() {
    // Each call reads both providers again and calls the module again. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAdsClient(clientProvider.get(), appConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdsClient> create(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomAppConfig> appConfigProvider) {
    return new NetworkModule_ProvideAdsClientFactory(module, clientProvider, appConfigProvider);
  }
}
