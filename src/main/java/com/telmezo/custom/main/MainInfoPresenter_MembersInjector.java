/*
 * Fills the four dependency fields of a MainInfoPresenter from Dagger providers. The constructor,
 * or the static create factory, captures one provider per dependency. injectMembers then pulls a
 * value from each provider and writes it straight into the presenter's fields, so the presenter
 * must already exist when injection runs.
 */
package com.telmezo.custom.main;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainInfoPresenter_MembersInjector implements MembersInjector<MainInfoPresenter> {
  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<CustomAppConfig> _configProvider;

  public MainInfoPresenter_MembersInjector(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<CustomAppConfig> _configProvider) {
    // These null checks are Java assertions, so they only run when assertions are enabled;
    // otherwise a null provider surfaces later as a NullPointerException inside injectMembers.
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _configProvider != null;
    this._configProvider = _configProvider;
  }

  public static MembersInjector<MainInfoPresenter> create(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<CustomAppConfig> _configProvider) {
    return new MainInfoPresenter_MembersInjector(
        _dataManagerProvider, _busProvider, _imageLoaderProvider, _configProvider);
  }

  @Override
  public void injectMembers(MainInfoPresenter instance) {
    // A null instance fails fast here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether two presenters share one object depends on each
    // provider's scope.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._config = _configProvider.get();
  }
}
