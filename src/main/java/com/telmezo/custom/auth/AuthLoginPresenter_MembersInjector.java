package com.telmezo.custom.auth;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the presenter's four fields directly from their providers.
 */
public final class AuthLoginPresenter_MembersInjector
    implements MembersInjector<AuthLoginPresenter> {
  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<CustomAppConfig> _appConfigProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EventBus> _busProvider;

  public AuthLoginPresenter_MembersInjector(
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider) {
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<AuthLoginPresenter> create(
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider) {
    return new AuthLoginPresenter_MembersInjector(
        _dataManagerProvider, _appConfigProvider, _userManagerProvider, _busProvider);
  }

  @Override
  public void injectMembers(AuthLoginPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._dataManager = _dataManagerProvider.get();
    instance._appConfig = _appConfigProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
