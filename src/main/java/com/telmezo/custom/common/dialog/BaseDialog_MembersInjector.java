/*
 * Fills the injectable analytics manager field of a BaseDialog from a Provider, through Dagger's
 * MembersInjector interface.
 */
package com.telmezo.custom.common.dialog;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialog_MembersInjector implements MembersInjector<BaseDialog> {
  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public BaseDialog_MembersInjector(Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    // The assert only checks when JVM assertions are enabled; without them a null provider fails
    // later, in injectMembers.
    assert _analyticsManagerProvider != null;
    this._analyticsManagerProvider = _analyticsManagerProvider;
  }

  public static MembersInjector<BaseDialog> create(
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new BaseDialog_MembersInjector(_analyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private in BaseDialog, which lets this same-package class assign it
    // directly; each call asks the provider again.
    instance._analyticsManager = _analyticsManagerProvider.get();
  }
}
