/*
 * Fills MainEpisodesFragment's injected fields from three providers. The event bus and analytics
 * manager go into BaseFragment's fields through BaseFragment_MembersInjector. The data manager
 * goes into the fragment's own field.
 */
package com.telmezo.custom.main;

import com.telmezo.custom.BaseFragment_MembersInjector;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainEpisodesFragment_MembersInjector
    implements MembersInjector<MainEpisodesFragment> {
  private final Provider<EventBus> _busProvider;

  private final Provider<GoogleAnalyticsManager> _analyticsManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public MainEpisodesFragment_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    // Checked only when assertions are enabled; a null provider would otherwise fail inside
    // injectMembers.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _analyticsManagerProvider != null;
    this._analyticsManagerProvider = _analyticsManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<MainEpisodesFragment> create(
      Provider<EventBus> _busProvider,
      Provider<GoogleAnalyticsManager> _analyticsManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new MainEpisodesFragment_MembersInjector(
        _busProvider, _analyticsManagerProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(MainEpisodesFragment instance) {
    // A null fragment is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, through the base injector's static helpers.
    BaseFragment_MembersInjector.inject_bus(instance, _busProvider);
    BaseFragment_MembersInjector.inject_analyticsManager(instance, _analyticsManagerProvider);
    // The fragment's own field is set last, in time for onCreatePresenter to pass it to the
    // presenter.
    instance._dataManager = _dataManagerProvider.get();
  }
}
