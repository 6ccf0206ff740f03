/*
 * Supplies a StatisticsManager by calling ApplicationModule.provideStatisticsManager with five
 * dependencies: event bus, user manager, statistics repository, queues manager and app
 * preferences. Each dependency comes from a provider stored at construction. On every get(), the
 * providers are read in that order and their values forwarded unchanged. The module's result must
 * be non-null. No instance is kept between calls, so any sharing of instances depends on the
 * module and the providers themselves.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.statistics.StatisticsManager;
import com.telmezo.data.statistics.StatisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStatisticsManagerFactory implements Factory<StatisticsManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StatisticsRepository> repositoryProvider;

  private final Provider<QueuesManager> queuesProvider;

  private final Provider<CustomAppPreferencesManager> preferencesProvider;

  public ApplicationModule_ProvideStatisticsManagerFactory(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<StatisticsRepository> repositoryProvider, Provider<QueuesManager> queuesProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    // These checks are assertions, so they do nothing when assertions are disabled. A null
    // provider would then fail at the first get().
    assert module != null;
    this.module = module;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert queuesProvider != null;
    this.queuesProvider = queuesProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override 
  public StatisticsManager get() {  
    // All five provider reads happen, left to right, before provideStatisticsManager is entered.
    // checkNotNull turns a null manager into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideStatisticsManager(busProvider.get(), userManagerProvider.get(), repositoryProvider.get(), queuesProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The argument positions match the constructor parameters one for one.
   */
  public static Factory<StatisticsManager> create(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<StatisticsRepository> repositoryProvider, Provider<QueuesManager> queuesProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    return new ApplicationModule_ProvideStatisticsManagerFactory(module, busProvider, userManagerProvider, repositoryProvider, queuesProvider, preferencesProvider);
  }
}
