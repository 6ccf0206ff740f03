/*
 * Sets AuthFacebookPresenter's four injected fields, user manager, app config, bus and image
 * loader, each from its own provider kept since construction.
 */
package com.telmezo.custom.auth;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthFacebookPresenter_MembersInjector
    implements MembersInjector<AuthFacebookPresenter> {
  private final Provider<UserManager> _userManagerProvider;

  private final Provider<CustomAppConfig> _appConfigProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  public AuthFacebookPresenter_MembersInjector(
      Provider<UserManager> _userManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider) {
    // These checks run only when assertions are enabled; with them off a null provider is stored
    // and fails at the first injectMembers.
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  /**
   * Static factory with the same argument order as the constructor.
   */
  public static MembersInjector<AuthFacebookPresenter> create(
      Provider<UserManager> _userManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider) {
    return new AuthFacebookPresenter_MembersInjector(
        _userManagerProvider, _appConfigProvider, _busProvider, _imageLoaderProvider);
  }

  @Override
  public void injectMembers(AuthFacebookPresenter instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called once per injection, so the presenter receives whatever its provider
    // returns at that moment, new or shared.
    instance._userManager = _userManagerProvider.get();
    instance._appConfig = _appConfigProvider.get();
    instance._bus = _busProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
  }
}
