/*
 * Fills the DataManager field of an AuthWallPresenter from a provider captured at construction.
 * injectMembers writes the provider's current value into the field and throws on a null presenter.
 */
package com.telmezo.custom.auth;

import com.telmezo.custom.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthWallPresenter_MembersInjector implements MembersInjector<AuthWallPresenter> {
  private final Provider<DataManager> _dataManagerProvider;

  public AuthWallPresenter_MembersInjector(Provider<DataManager> _dataManagerProvider) {
    // Checked only when Java assertions are enabled.
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<AuthWallPresenter> create(
      Provider<DataManager> _dataManagerProvider) {
    return new AuthWallPresenter_MembersInjector(_dataManagerProvider);
  }

  @Override
  public void injectMembers(AuthWallPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() is made on each injection; sharing across presenters depends on the provider's
    // scope.
    instance._dataManager = _dataManagerProvider.get();
  }
}
