/*
 * Fills a BaseFragment's event bus and analytics manager fields from two providers. injectMembers
 * sets both at once, while the static helpers each set one field and need no injector instance.
 * The providers are stored at construction and get() is only called at injection time, so each
 * injection takes whatever the provider returns at that moment.
 */
package com.telmezo.custom;

import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<EventBus> _busProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  public BaseFragment_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    // Java assertions only run when enabled, so a null provider can otherwise get through and fail
    // with a NullPointerException at the first injection.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _analyticsManagerProvider != null;
    this._analyticsManagerProvider = _analyticsManagerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<EventBus> _busProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    return new BaseFragment_MembersInjector(_busProvider, _analyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A null target is rejected before any field is written, so a failed call never leaves a
    // fragment partly injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._bus = _busProvider.get();
    instance._analyticsManager = _analyticsManagerProvider.get();
  }

  public static void inject_bus(
      BaseFragment instance, Provider<EventBus> _busProvider) {
    instance._bus = _busProvider.get();
  }

  public static void inject_analyticsManager(
      BaseFragment instance,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider) {
    instance._analyticsManager = _analyticsManagerProvider.get();
  }
}
