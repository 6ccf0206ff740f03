/*
 * Serves audio ads and reports their tracking events. A cached AdConfig gates getAudioAds and is
 * refreshed from the repository when the app changes state, the network connects, the device
 * country changes or the app starts. Refreshes are throttled to one per six hours unless the
 * country differs. On start it also stores the device advertising ID. Ad, audio and banner events
 * from the bus become AudioAdReportEvent jobs on a dedicated "ads" queue. All bus handlers,
 * refresh results and retries are observed on the main-thread scheduler, so the mutable fields are
 * updated from one thread.
 */
package com.telmezo.data.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telmezo.data.ads.jobs.AudioAdReportEvent;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.AudioAdAudioEvent;
import com.telmezo.data.events.AudioAdBannerEvent;
import com.telmezo.data.events.AudioAdEvent;
import com.telmezo.data.events.CountryChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.AdConfig;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.models.User;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ListUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdsManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdsManager.class);
	
	private final Context _context;
	private final EventBus _bus;
	private final UserManager _userManager;
	private final PreferencesManager _preferences;
	private final AppConfig _appConfig;
	private final AdsRepository _repository;
	private final LocaleService _locale;
	private final QueuesManager _queues;
	private final NetworkService _network;
	private final AppStateManager _appState;
	private final HashMap<String, String> _options;
	private final Scheduler.Worker _worker;
	private final Queue _queue;

	private AdConfig _config;
	private Disposable _configRefreshSubscription;
	private long _lastConfigCheck;
	private String _lastConfigCountry;
	private final List<AudioAdBanner> _trackedImpressions;

	/**
	 * Restores the config, last check time and last country from preferences. Because of this, the
	 * six-hour throttle in _refreshConfig carries over across restarts. It also registers the
	 * queue and subscribes the handlers.
	 */
	public AdsManager(Context context, EventBus bus, UserManager userManager, PreferencesManager preferences, AppConfig appConfig, LocaleService locale, AdsRepository repository, NetworkService network, AppStateManager appState, QueuesManager queues, HashMap<String, String> options) {
		_context = context;
		_bus = bus;
		_userManager = userManager;
		_preferences = preferences;
		_appConfig = appConfig;
		_repository = repository;
		_locale = locale;
		_queues = queues;
		_network = network;
		_appState = appState;
		_options = options;
		// The delayed retries in _refreshConfig(long) run on this main-thread worker, which is the
		// same thread the handlers use.
		_worker = RxSchedulers.mainThread().createWorker();

		_config = _preferences.getAdConfig();
		_lastConfigCheck = _preferences.getAdConfigLastCheck();
		_lastConfigCountry = _preferences.getAdConfigLastCountry();
		_trackedImpressions = new LinkedList<>();

		// Create a queue to enqueue re-try attempts. Note: the jobs re-added
		// are user agnostic, so we can bind an arbitrary user.
		_queue = new Queue.Builder("ads")
				.backgroundActive(true)
				.factory(
					new JobFactory() {
						@Override
						public Job create(String type, User creator, ApiToken apiToken, JSONObject data) {
							// Only "event" payloads are rebuilt into jobs; every other type gives
							// null.
							return "event".equals(type) ?
								AudioAdReportEvent.fromPayload(_repository, data) : null;
						}
					}
				)
				.build();

		// Registered in the constructor, before any handler can add jobs to it.
		_queues.registerQueue(_queue);

		LOGGER.debug("AdsManager initialized. Current config: " + _config);

		_bus.queue(EventQueues.APP_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleAppStateChange());

		_bus.queue(EventQueues.NETWORK_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleNetworkStateChange());

		_bus.queue(EventQueues.LOCALE_DEVICE_COUNTRY_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleDeviceCountryChange());

		_bus.queue(EventQueues.APPLICATION_STARTED)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleApplicationStarted());

		_bus.queue(EventQueues.AUDIO_AD_EVENT)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleAudioAdEvent());

		_bus.queue(EventQueues.AUDIO_AD_AUDIO_EVENT)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleAudioAdAudioEvent());

		_bus.queue(EventQueues.AUDIO_AD_BANNER_EVENT)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleAudioAdBannerEvent());
	}

	/**
	 * When there is no config or it is disabled, this emits one empty list and makes no request.
	 * Otherwise it passes the logged user, app id, install UUID, stored advertising ID, device
	 * country, target and options to the repository.
	 */
	public Observable<List<AudioAd>> getAudioAds(HashMap<String, String> target) {
		return _config != null && _config.getEnabled() ?
				_repository.getAudioAds(_userManager.getLoggedUser(), _appConfig.getApiAppId(), _preferences.getInstallUUID(), _preferences.getAdAdvertisingId(), _locale.getDeviceCountry(), target, _options) :
				Observable.just(Collections.<AudioAd>emptyList());
	}

	// ----------------------
	// Internals
	// ----------------------

	private void _refreshAdvertisingId() {
		// Runs on the io scheduler because getAdvertisingIdInfo blocks. An ID is emitted only when
		// limit-ad-tracking is off. Any exception is swallowed and the stream just completes.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				try {
					AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);

					if(!idInfo.isLimitAdTrackingEnabled()) {
						e.onNext(idInfo.getId());
					}
				}
				catch (Exception ignored) {
				}

				e.onComplete();
			}
		})
			.defaultIfEmpty("")
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultConsumer<String>() {
				@Override
				protected void _accept(String t) {
					// The empty default from defaultIfEmpty becomes null. An opted-out or failed
					// lookup therefore clears any previously stored ID.
					_preferences.setAdAdvertisingId(StringUtil.isEmpty(t) ? null : t);
				}
			});
	}

	private void _refreshConfig() {
		// Does nothing while the app is inactive or offline; the state and network handlers call
		// again when that changes.
		if(_appState.getState() == AppStateManager.State.INACTIVE ||
			_network.getState() == NetworkService.State.NONE) {
			return;
		}

		String country = _locale.getDeviceCountry();
		boolean countryChanged = !ObjectUtil.safeEquals(country, _lastConfigCountry);
		// For example, if the last check was at T and this runs at T+5h, recentlyChecked is true
		// and nothing happens unless the country changed. At T+7h, it refreshes.
		boolean recentlyChecked = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS) < _lastConfigCheck + 21600000; // 6 hours

		if(countryChanged || !recentlyChecked) {
			LOGGER.debug("Refreshing config");

			// Cancels any request still in flight so an older response cannot overwrite the newer
			// one.
			if(_configRefreshSubscription != null) {
				_configRefreshSubscription.dispose();
				_configRefreshSubscription = null;
			}

			// Stamped before the request is made, so triggers that arrive during the request fall
			// inside the throttle window and are skipped.
			_lastConfigCheck = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS);
			_lastConfigCountry = country;

			_configRefreshSubscription = _repository
				.getConfig(country, _options)
				.subscribeOn(RxSchedulers.io())
				.observeOn(RxSchedulers.mainThread())
				.subscribeWith(new DefaultObserver<AdConfig>() {
					@Override
					protected void _onNext(AdConfig t) {
						// The config, time and country are persisted only on success, so a failed
						// refresh leaves the stored values as they were.
						_config = t;
						_preferences.setAdConfig(_config);
						_preferences.setAdConfigLastCheck(_lastConfigCheck);
						_preferences.setAdConfigLastCountry(_lastConfigCountry);
					}

					@Override
					protected void _onError(Throwable e) {
						// Clearing both fields makes the next trigger refetch at once. Only server
						// errors also schedule an automatic retry one minute later; other errors
						// wait for the next event.
						_lastConfigCheck = 0;
						_lastConfigCountry = null;

						if(e instanceof HttpError && ((HttpError) e).isServerError()) {
							_refreshConfig(1 * 60 * 1000);
						}
					}
				});
		}
	}

	/**
	 * Schedules a delayed call to _refreshConfig(), which checks the app-state, network and
	 * throttle conditions again when it runs.
	 */
	private void _refreshConfig(long timeout) {
		LOGGER.debug("Scheduling config refresh in " + timeout);

		_worker.schedule(
			new DefaultRunnable() {
				@Override
				protected void _run() {
					_refreshConfig();
				}
			},
			timeout,
			TimeUnit.MILLISECONDS
		);
	}
	
	// ----------------------
	// Events handlers
	// ----------------------

	private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
		@Override
		protected void _accept(AppStateChangeEvent t) {
			// Both BACKGROUND and FOREGROUND count as active for a refresh; INACTIVE would be
			// skipped by _refreshConfig anyway.
			switch(t.getCurrentState()) {
				case BACKGROUND:
				case FOREGROUND:
					_refreshConfig();
					break;

				case INACTIVE:
					break;
			}
		}
	}

	private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent> {
		@Override
		protected void _accept(NetworkStateChangeEvent t) {
			switch(t.getState()) {
				case WIFI:
				case MOBILE:
					_refreshConfig();
					break;
				case NONE:
					break;
			}
		}
	}

	private class HandleDeviceCountryChange extends DefaultConsumer<CountryChangeEvent> {
		@Override
		protected void _accept(CountryChangeEvent t) {
			_refreshConfig();
		}
	}

	private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
		@Override
		protected void _accept(ApplicationStartedEvent t) {
			_refreshConfig();
			_refreshAdvertisingId();
		}
	}

	private class HandleAudioAdEvent extends DefaultConsumer<AudioAdEvent> {
		@Override
		protected void _accept(AudioAdEvent t) {
			// Adds one job per tracking entry for the event. The job string is "ad_", then the ad
			// id, then the event name.
			for(AudioAdEventTracking tracking : t.getAd().getEventTrackings(t.getEvent())) {
				_queues.addJob(
					_queue,
					new AudioAdReportEvent(_repository, "ad_" + t.getAd().getAdId() + "_" + t.getEvent().toString(), tracking)
				);
			}
		}
	}

	private class HandleAudioAdAudioEvent extends DefaultConsumer<AudioAdAudioEvent> {
		@Override
		protected void _accept(AudioAdAudioEvent t) {
			// Uses the audio's tracking entries but the parent ad's id, with "_audio_" in the job
			// string.
			for(AudioAdEventTracking tracking : t.getAudio().getEventTrackings(t.getEvent())) {
				_queues.addJob(
					_queue,
					new AudioAdReportEvent(_repository, "ad_" + t.getAd().getAdId() + "_audio_" + t.getEvent().toString(), tracking)
				);
			}
		}
	}

	private class HandleAudioAdBannerEvent extends DefaultConsumer<AudioAdBannerEvent> {
		@Override
		protected void _accept(AudioAdBannerEvent t) {
			// An impression for a banner already in the recent list is not reported again.
			// Membership uses the banner's equals, and other event types are never deduplicated.
			if(t.getEvent() == AudioAdBanner.Event.IMPRESSION) {
				if(_trackedImpressions.contains(t.getBanner())) {
					return;
				}

				_trackedImpressions.add(t.getBanner());

				// Optimization: trim the pool when crossing 10 items. The tracking is just about the
				// latest impressions anyway.
				ListUtil.trimList(_trackedImpressions, 5, 10);
			}

			// Reached for the first impression of a banner and for every non-impression event.
			for(AudioAdEventTracking tracking : t.getBanner().getEventTrackings(t.getEvent())) {
				_queues.addJob(
					_queue,
					new AudioAdReportEvent(_repository, "ad_" + t.getAd().getAdId() + "_banner_" + t.getEvent().toString(), tracking)
				);
			}
		}
	}
}
