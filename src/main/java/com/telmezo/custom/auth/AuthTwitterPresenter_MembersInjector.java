/*
 * Supplies an AuthTwitterPresenter with its user manager and event bus by writing the presenter's
 * package-visible fields directly. The providers are captured once, at construction; the create
 * factory does the same thing as the constructor.
 */
package com.telmezo.custom.auth;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthTwitterPresenter_MembersInjector implements MembersInjector<AuthTwitterPresenter> {
  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EventBus> _busProvider;

  public AuthTwitterPresenter_MembersInjector(
      Provider<UserManager> _userManagerProvider, Provider<EventBus> _busProvider) {
    // These null checks run only when Java assertions are enabled; without them, a null provider
    // surfaces later as a failure inside injectMembers.
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<AuthTwitterPresenter> create(
      Provider<UserManager> _userManagerProvider, Provider<EventBus> _busProvider) {
    return new AuthTwitterPresenter_MembersInjector(_userManagerProvider, _busProvider);
  }

  @Override
  public void injectMembers(AuthTwitterPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from both providers, so whether presenters share one instance
    // depends on the provider's scope.
    instance._userManager = _userManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
