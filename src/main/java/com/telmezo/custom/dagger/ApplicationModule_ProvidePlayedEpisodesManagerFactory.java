/*
 * Supplies a PlayedEpisodesManager by calling ApplicationModule.providePlayedEpisodesManager with
 * six dependencies: event bus, user manager, playback manager, played-episodes repository, queues
 * manager and app preferences. The constructor, or create, stores the module and one provider for
 * each dependency. Each get() then reads every provider once, passes the values to the module
 * method in that fixed order, and refuses to return null. Nothing is cached here, so every get()
 * runs the module method again.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesManager;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.queues.QueuesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlayedEpisodesManagerFactory implements Factory<PlayedEpisodesManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<PlaybackManager> playbackManagerProvider;

  private final Provider<PlayedEpisodesRepository> repositoryProvider;

  private final Provider<QueuesManager> queuesProvider;

  private final Provider<CustomAppPreferencesManager> preferencesProvider;

  public ApplicationModule_ProvidePlayedEpisodesManagerFactory(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<PlayedEpisodesRepository> repositoryProvider, Provider<QueuesManager> queuesProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    // Each assert runs only when Java assertions are enabled. Without them, a null provider is
    // stored as it is and fails later with a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert playbackManagerProvider != null;
    this.playbackManagerProvider = playbackManagerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert queuesProvider != null;
    this.queuesProvider = queuesProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override 
  public PlayedEpisodesManager get() {  
    // The provider get() calls are method arguments, so they run left to right, from the bus to
    // the preferences. If one provider throws, the later ones are never asked. checkNotNull throws
    // a NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.providePlayedEpisodesManager(busProvider.get(), userManagerProvider.get(), playbackManagerProvider.get(), repositoryProvider.get(), queuesProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor. Each argument goes to the
   * constructor parameter in the same position.
   */
  public static Factory<PlayedEpisodesManager> create(ApplicationModule module, Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider, Provider<PlaybackManager> playbackManagerProvider, Provider<PlayedEpisodesRepository> repositoryProvider, Provider<QueuesManager> queuesProvider, Provider<CustomAppPreferencesManager> preferencesProvider) {  
    return new ApplicationModule_ProvidePlayedEpisodesManagerFactory(module, busProvider, userManagerProvider, playbackManagerProvider, repositoryProvider, queuesProvider, preferencesProvider);
  }
}
