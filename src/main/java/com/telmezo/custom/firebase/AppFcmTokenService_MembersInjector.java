/*
 * Dagger members injector for AppFcmTokenService that sets its single FcmManager field from a
 * provider and throws NullPointerException for a null target.
 */
package com.telmezo.custom.firebase;

import com.telmezo.data.fcm.FcmManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppFcmTokenService_MembersInjector
    implements MembersInjector<AppFcmTokenService> {
  private final Provider<FcmManager> _fcmManagerProvider;

  public AppFcmTokenService_MembersInjector(Provider<FcmManager> _fcmManagerProvider) {
    assert _fcmManagerProvider != null;
    this._fcmManagerProvider = _fcmManagerProvider;
  }

  public static MembersInjector<AppFcmTokenService> create(
      Provider<FcmManager> _fcmManagerProvider) {
    return new AppFcmTokenService_MembersInjector(_fcmManagerProvider);
  }

  @Override
  public void injectMembers(AppFcmTokenService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on each injection. The field must stay non-private for this direct
    // assignment to compile.
    instance._fcmManager = _fcmManagerProvider.get();
  }
}
