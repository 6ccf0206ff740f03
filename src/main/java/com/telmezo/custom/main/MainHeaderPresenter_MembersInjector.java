/*
 * Copies one value into each of MainHeaderPresenter's dependency fields. The seven providers are
 * stored once, through the constructor or create, and checked for null only when JVM assertions
 * are on. After that, every injectMembers call asks each provider for a value. Whether get() hands
 * back a new object or a shared one is up to each provider, so two presenters injected by the same
 * injector may or may not share a dependency.
 */
package com.telmezo.custom.main;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the header presenter's seven fields directly from their providers.
 */
public final class MainHeaderPresenter_MembersInjector implements MembersInjector<MainHeaderPresenter> {
  private final Provider<EventBus> _busProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<ApiClient> _apiClientProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<CustomAppConfig> _configProvider;

  private final Provider<CustomAppSupportManager> _supportManagerProvider;

  public MainHeaderPresenter_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<ApiClient> _apiClientProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<CustomAppSupportManager> _supportManagerProvider) {
    // These asserts run only with JVM assertions enabled; without them a null provider is stored
    // and fails later, as a NullPointerException inside injectMembers.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _apiClientProvider != null;
    this._apiClientProvider = _apiClientProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _configProvider != null;
    this._configProvider = _configProvider;
    assert _supportManagerProvider != null;
    this._supportManagerProvider = _supportManagerProvider;
  }

  /**
   * Same result as the constructor. The seven parameter types all differ, so passing the providers
   * in the wrong order does not compile.
   */
  public static MembersInjector<MainHeaderPresenter> create(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<ApiClient> _apiClientProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<CustomAppSupportManager> _supportManagerProvider) {
    return new MainHeaderPresenter_MembersInjector(
        _busProvider,
        _imageLoaderProvider,
        _apiClientProvider,
        _dataManagerProvider,
        _userManagerProvider,
        _configProvider,
        _supportManagerProvider);
  }

  @Override
  public void injectMembers(MainHeaderPresenter instance) {
    // Null is rejected before any provider is asked, so no get() runs for a call that cannot
    // succeed.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so they must be visible from this package. Each get() runs
    // once, in field order; if one throws, the fields after it keep their earlier values.
    instance._bus = _busProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._apiClient = _apiClientProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._config = _configProvider.get();
    instance._supportManager = _supportManagerProvider.get();
  }
}
