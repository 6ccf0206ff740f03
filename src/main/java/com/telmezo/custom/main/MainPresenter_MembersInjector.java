/*
 * Holds one EventBus provider; each injectMembers call rejects a null presenter, then sets its
 * _bus from a fresh get().
 */
package com.telmezo.custom.main;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the bus of MainPresenter, which asks for it in its constructor.
 */
public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<EventBus> _busProvider;

  public MainPresenter_MembersInjector(Provider<EventBus> _busProvider) {
    // Checked only with JVM assertions enabled; otherwise a null provider fails at injection.
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<MainPresenter> create(Provider<EventBus> _busProvider) {
    return new MainPresenter_MembersInjector(_busProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._bus = _busProvider.get();
  }
}
