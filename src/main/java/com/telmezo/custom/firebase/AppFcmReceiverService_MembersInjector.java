/*
 * Dagger members injector for AppFcmReceiverService. create wraps three providers, and
 * injectMembers assigns one value from each to the service's package-visible @Inject fields.
 */
package com.telmezo.custom.firebase;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppFcmReceiverService_MembersInjector
    implements MembersInjector<AppFcmReceiverService> {
  private final Provider<FcmManager> _fcmManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EventBus> _busProvider;

  public AppFcmReceiverService_MembersInjector(
      Provider<FcmManager> _fcmManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider) {
    // These null checks run only when the JVM has assertions enabled. Otherwise a null provider
    // fails later, inside injectMembers.
    assert _fcmManagerProvider != null;
    this._fcmManagerProvider = _fcmManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<AppFcmReceiverService> create(
      Provider<FcmManager> _fcmManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider) {
    return new AppFcmReceiverService_MembersInjector(
        _fcmManagerProvider, _userManagerProvider, _busProvider);
  }

  @Override
  public void injectMembers(AppFcmReceiverService instance) {
    // Fails fast on a null target instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so whether the service gets a shared or a new instance
    // depends on how that type is bound.
    instance._fcmManager = _fcmManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
