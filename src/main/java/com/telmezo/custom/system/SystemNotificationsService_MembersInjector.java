/*
 * Dagger members injector that fills SystemNotificationsService's _imageLoader field from a
 * provider. create and the constructor only wrap the provider. injectMembers throws a
 * NullPointerException for a null instance and otherwise reads the provider on each call.
 */
package com.telmezo.custom.system;

import com.telmezo.custom.image.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SystemNotificationsService_MembersInjector
    implements MembersInjector<SystemNotificationsService> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  public SystemNotificationsService_MembersInjector(Provider<ImageLoader> _imageLoaderProvider) {
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  @Override
  public void injectMembers(SystemNotificationsService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._imageLoader = _imageLoaderProvider.get();
  }

  public static MembersInjector<SystemNotificationsService> create(
      Provider<ImageLoader> _imageLoaderProvider) {
    return new SystemNotificationsService_MembersInjector(_imageLoaderProvider);
  }
}
