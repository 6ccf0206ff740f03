/*
 * Entry activity for incoming links. It reads the URI from the launching intent and accepts it
 * only if it uses the app's own scheme or the host of the configured www base URL. It then matches
 * the path against a user/episode permalink pattern first and a numeric episode id pattern second.
 * A match loads the episode on the IO scheduler and handles it on the main thread, loading it into
 * the playback manager and opening the player. Every rejected or failed case goes through
 * _finishWithFallback, which opens the main screen only when this activity is the task root.
 */
package com.telmezo.custom.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.MathUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeeplinkActivity extends Activity {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeeplinkActivity.class);

	/**
	 * Used with find(), not matches(), so the pattern can sit anywhere in the path;
	 * "/user/abc/ep-1" yields group 1 "abc" and group 2 "ep-1", and neither segment may contain a
	 * slash.
	 */
	private static final Pattern PATTERN_URI_EPISODE = Pattern.compile("/user/([^/]+)/([^/]+)");
	/**
	 * Tried only when the permalink pattern fails; "/episode/42" yields group 1 "42", and because
	 * find() is used, "/episode/42/x" yields the same id.
	 */
	private static final Pattern PATTERN_URI_EPISODE_ID = Pattern.compile("/episode/(\\d+)");

	//---------------------------------------------------------------------------------------------
	// Injects
	//---------------------------------------------------------------------------------------------

	@Inject EpisodeRepository _episodeRepository;
	@Inject PlaybackManager _playbackManager;
	@Inject CustomAppConfig _appConfig;
	@Inject DataManager _dataManager;

	//---------------------------------------------------------------------------------------------
	// Ctor
	//---------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before _processUri, which reads _appConfig, _episodeRepository,
		// _playbackManager and _dataManager.
		Application.injector().inject(this);
        
        // Process the uri
		_processUri((getIntent() != null) ? getIntent().getData() : null);
	}

	//---------------------------------------------------------------------------------------------
	// Utils
	//---------------------------------------------------------------------------------------------
	
	private boolean _isFromHistory() {
		// True when the user reopened the activity from the recent-tasks list, where the old
		// intent is redelivered; used below to skip auto-play in that case.
		return (getIntent() != null) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
	}
	
	private boolean _isTelmezoUri(Uri uri) {
		boolean result;

		// Check if the uri belongs to Telmezo
		if (getResources().getString(R.string.app_scheme).equals(uri.getScheme())) {
			result = true;
		} else {
			String telmezoHost = Uri.parse(_appConfig.getWwwBaseUrl()).getHost();
			result = telmezoHost.equals(uri.getHost());
		}

		return result;
	}

	//---------------------------------------------------------------------------------------------
	// Events processing
	//---------------------------------------------------------------------------------------------

	private void _processUri(Uri uri) {
		if (uri == null) {
			_finishWithFallback();
		} else {
			LOGGER.info("Handling deep link: " + uri.toString());

			// Check if is a supported uri
			if (_isTelmezoUri(uri)) {
				_processTelmezoUri(uri);
			} else {
				_finishWithFallback();
			}
		}
	}

	private void _processTelmezoUri(Uri uri) {
		String path = uri.getPath();

		// A link to the bare site root carries no target, so it falls back instead of being logged
		// as unsupported.
		if ((path == null) || "".equals(path) || "/".equals(path)) {
			_finishWithFallback();
		} else {
			Matcher matcher = PATTERN_URI_EPISODE.matcher(path);

			if (matcher.find()) {
				_playEpisode(matcher.group(1), matcher.group(2));
			} else {
				matcher = PATTERN_URI_EPISODE_ID.matcher(path);

				if (matcher.find()) {
					// Only a positive parsed id is played; zero or a negative result takes the
					// fallback path.
					int episodeId = MathUtil.safeParseInt(matcher.group(1));

					if (episodeId > 0) {
						_playEpisode(episodeId);
					} else {
						_finishWithFallback();
					}
				} else {
					LOGGER.warn("Unsupported url: " + uri.toString());
					_finishWithFallback();
				}
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	// Utils
	//---------------------------------------------------------------------------------------------

	private void _finishWithFallback() {
		// When nothing sits below this activity in its task, finishing alone would leave the user
		// outside the app, so the main screen is opened first; otherwise finishing returns to the
		// previous screen.
		if (isTaskRoot()) {
			NavigationHelper.openMain(this);
		}
		finish();
	}

	private boolean _canHandleEpisode(Episode episode) {
		// Playback is refused until DataManager has a show, and refused for episodes whose show id
		// differs from the loaded show.
		boolean canHandle = false;

		if (_dataManager.getShow() == null) {
			LOGGER.warn("Cannot play episode " + episode.getEpisodeId() + " because app is not yet initialized.");
		} else if (_dataManager.getShow().getShowId() != episode.getShowId()) {
			LOGGER.warn("Cannot play episode " + episode.getEpisodeId() + " because it's from an external show.");
		} else {
			canHandle = true;
		}

		return canHandle;
	}

	//---------------------------------------------------------------------------------------------
	// Playback
	//---------------------------------------------------------------------------------------------
	
	private void _playEpisode(int episodeId) {
		// Work is subscribed on the IO scheduler and observed on the main thread, so
		// HandleLoadedEpisode can start activities and drive playback directly.
		_episodeRepository
			.getEpisode(episodeId)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleLoadedEpisode());
	}
	
	private void _playEpisode(String userPermalink, String episodePermalink) {
		_episodeRepository
			.getEpisode(userPermalink, episodePermalink)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleLoadedEpisode());
	}
	
	//###############################################################################################
	// Inner classes
	//###############################################################################################

	/**
	 * Episode loading handler
	 */
	private class HandleLoadedEpisode extends DefaultObserver<Episode> {

		@Override
		protected void _onNext(Episode episode) {
			// A refused episode takes the same fallback as a bad link.
			if (!_canHandleEpisode(episode)) {
				_finishWithFallback();
			} else {
				_playbackManager.load(episode, episode.getShow());
				
				// Restoring from history loads the episode and shows the player without restarting
				// audio.
				if (!_isFromHistory()) {
					_playbackManager.play();
				}
				
				NavigationHelper.openPlayer(DeeplinkActivity.this);
			}
		}

		@Override
		protected void _onCompleted() {
			// Ends the activity without the fallback, since _onNext has already opened either the
			// player or the fallback screen.
			DeeplinkActivity.this.finish();
		}

		@Override
		protected void _onError(Throwable e) {
			_finishWithFallback();
		}

	}
}
