/*
 * Supplies ApiClient instances. It pulls the HTTP client, app config, locale service and event bus
 * from four providers and passes them, in that order, to NetworkModule.provideApiClient. The
 * static create method only forwards to the constructor, so both ways of building the factory
 * behave the same.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideApiClientFactory implements Factory<ApiClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<CustomAppConfig> appConfigProvider;

  private final Provider<LocaleService> localeProvider;

  private final Provider<EventBus> busProvider;

  public NetworkModule_ProvideApiClientFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomAppConfig> appConfigProvider,
      Provider<LocaleService> localeProvider,
      Provider<EventBus> busProvider) {
    // These asserts only check for null when Java assertions are enabled. Otherwise a null
    // provider is kept and causes a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert localeProvider != null;
    this.localeProvider = localeProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public ApiClient get() {
    // On every call, the four providers are read in argument order before the module method runs.
    // A null ApiClient is rejected with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideApiClient(
            clientProvider.get(),
            appConfigProvider.get(),
            localeProvider.get(),
            busProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiClient> create(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomAppConfig> appConfigProvider,
      Provider<LocaleService> localeProvider,
      Provider<EventBus> busProvider) {
    return new NetworkModule_ProvideApiClientFactory(
        module, clientProvider, appConfigProvider, localeProvider, busProvider);
  }
}
