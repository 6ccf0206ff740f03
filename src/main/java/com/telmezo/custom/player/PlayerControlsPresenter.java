/*
 * Drives the player control bar: it shows the current episode, its progress, chapter marks, like
 * state and unread-chat flag, and it turns taps and seekbar drags into PlaybackManager calls.
 * Dependencies are injected in onCreate and views are bound in onViewCreated; that method then
 * takes the current episode and state from the playback manager and redraws everything through the
 * _hydrate helpers. Bus and chat subscriptions, all observed on the main thread, update the shared
 * _episode and _currentPlaybackState fields and redraw only the parts affected. While resumed, a
 * 250 ms periodic task refreshes progress unless the user is dragging the seekbar. Likes and
 * unlikes go through a login check first, and the action runs when the login result comes back.
 */
package com.telmezo.custom.player;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.events.PlayerUIProgressChangeEvent;
import com.telmezo.custom.like.CustomLikedEpisodesManager;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.util.ActivityUtil;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.IndicatorImageButton;
import com.telmezo.custom.view.MarkedSeekBar;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.likes.events.LikedEpisodeStateChangeEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.models.User;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayerControlsPresenter extends Presenter {
	/**
	 * Two distinct request codes let onEnsureLoginResult tell whether the pending action after
	 * login is a like or an unlike.
	 */
	private static final int REQUEST_LOGIN_FOR_LIKE = ActivityUtil.nextRequestCode();
	private static final int REQUEST_LOGIN_FOR_UNLIKE = ActivityUtil.nextRequestCode();
	
	@Inject EventBus _bus;
	@Inject DataManager _dataManager;
	@Inject CustomAppConfig _config;
	@Inject PlaybackManager _playbackManager;
	@Inject EpisodeChaptersManager _chaptersManager;
	@Inject ChatManager _chatManager;
	@Inject CustomLikedEpisodesManager _likeManager;
	
	@BindView(R.id.player_controls_like) PlayerLikeButton _likeButton;
	@BindView(R.id.player_controls_live) View _playerLiveArea;
	@BindView(R.id.player_controls_podcast) View _playerPodcastArea;
	@BindView(R.id.player_controls_seekbar) MarkedSeekBar _seekbar;
	@BindView(R.id.player_controls_progress_current) TextView _progressCurrent;
	@BindView(R.id.player_controls_progress_total) TextView _progressTotal;
	@BindView(R.id.player_episode_title) TextView _episodeTitle;
	@BindView(R.id.player_controls_play) CircularPlayButton _playButton;
	@BindView(R.id.player_controls_chapters) ImageButton _chaptersButton;
	@BindView(R.id.player_controls_prev) ImageButton _prevButton;
	@BindView(R.id.player_controls_next) ImageButton _nextButton;
	@BindView(R.id.player_controls_chat) IndicatorImageButton _chatButton;
	@BindView(R.id.player_controls_share) ImageButton _shareButton;
	
	private Episode _episode;
	/**
	 * True only between the start and stop of a user drag on the seekbar, so the periodic tick
	 * does not move the thumb out from under the finger.
	 */
	private boolean _seeking;
	/**
	 * Last state seen, from the manager at view creation and then from state-change events;
	 * _hydratePlaybackState redraws the play button from it.
	 */
	private PlaybackManager.State _currentPlaybackState;
	/**
	 * Holds every bus and chat subscription made in onViewCreated; it lives until onDestroyView.
	 */
	private Disposable _busSubscription;
	/**
	 * Periodic progress task; it exists only between onResume and onPause.
	 */
	private Disposable _progressSubscription;
	private Disposable _likeSubcription;

	@Override
	public void onCreate(BaseActivity activity, Bundle arguments) {
		super.onCreate(activity, arguments);
		// Injection must happen here, before onViewCreated reads _playbackManager, _bus and the
		// other injected fields.
		Application.injector().inject(this);
	}
	
	@Override
	public void onViewCreated(BaseActivity activity, View view, Bundle saved) {
		super.onViewCreated(activity, view, saved);
		
		// Views must be bound before _updateTheme and _hydrate touch them.
		ButterKnife.bind(this, view);
		_updateTheme();
		_seeking = false;
		// Both snapshots must be taken before _hydrate, which reads _episode and
		// _currentPlaybackState.
		_episode = _playbackManager.getCurrentEpisode();
		_currentPlaybackState = _playbackManager.getState();
		
		// Seekbar listener
		_seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		
		// Update UI
		_hydrate();
		
		// Listen for bus events
		CompositeDisposable disposable = new CompositeDisposable();
		
		// Apply the theme whenever the app data is fetched
		disposable.add(
			_bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleUserApplicationDataUpdated())
		);
		
		// Listen for playback episode change
		disposable.add(
			_bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleEpisodeChanged())
		);
		
		// Listen for playback segment change
		disposable.add(
			_bus.queue(EventQueues.PLAYBACK_SEGMENT_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandlePlaybackSegmentChange())
		);
		
		// Listen for playback state updates
		disposable.add(
			_bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandlePlaybackStateChange())
		);
		
		// Listen for chapters updated
		disposable.add(
			_bus.queue(EventQueues.EPISODE_CHAPTERS_AVAILABLE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleChaptersAvailable())
		);
		
		// Listen for chat messages updates
		disposable.add(
			_chatManager.observeRealtimeUnreadMessages()
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleUnreadChange())
		);
		
		// Listen for like status update
		disposable.add(
			_bus.queue(EventQueues.LIKED_EPISODE_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleLikeStateChange())
		);
		
		// Listen for auth state change
		disposable.add(
			_bus.queue(EventQueues.AUTH_STATUS_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleAuthStateChange())
		);
		
		// Kept as one disposable so onDestroyView can drop all eight subscriptions with a single
		// dispose.
		_busSubscription = disposable;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The periodic task is stopped while paused, so the screen is refreshed at once here; the
		// first tick then runs 250 ms later and every 250 ms after that.
		_hydrateProgress();
		_hydrateChapters();
		_progressSubscription = RxSchedulers.mainThread()
			.schedulePeriodicallyDirect(new HandlePlaybackProgressUpdate(), 250, 250, TimeUnit.MILLISECONDS);

		if(_episode != null) {
			// The chat room follows the episode only while resumed; HandleEpisodeChanged applies
			// the same check when the episode changes.
			_chatManager.switchTo(_episode);
		}
	}
	
	@Override
	public void onPause() {
		// Set to null after disposal so a second pause does not dispose it again.
		if(_progressSubscription != null) {
			_progressSubscription.dispose();
			_progressSubscription = null;
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroyView(BaseActivity activity) {
		if(_busSubscription != null) {
			_busSubscription.dispose();
			_busSubscription = null;
		}
		
		if(_likeSubcription != null) {
			_likeSubcription.dispose();
			_likeSubcription = null;
		}
		
		super.onDestroyView(activity);
	}
	
	@OnClick void onPlayClick() {
		_playbackManager.toggle();
	}
	
	@OnClick void onPreviusEpisodeClick() {
		_playbackManager.movePrev();
	}
	
	@OnClick void onNextEpisodeClick() {
		_playbackManager.moveNext();
	}
	
	@OnClick void onChaptersClick() {
		if(_episode != null) {
			NavigationHelper.openChapters(getActivity(), _episode);
		}
	}
	
	@OnClick void onShareClick() {
		if(_episode != null) {
			NavigationHelper.shareEpisode(getActivity(), _config, _episode);
		}
	}
	
	@OnClick void onLikeEpisodeClick() {
		// Trigger login if we're trying to like/unlike an episode while not logged in
		boolean liked = _likeButton.isHeartFull();
		// A full heart means the tap is an unlike. ensureLogin reports back through
		// onEnsureLoginResult with this request code, so the like manager is called only there.
		ensureLogin(liked ? REQUEST_LOGIN_FOR_UNLIKE : REQUEST_LOGIN_FOR_LIKE, null);
	}
	
	@OnClick void onChatClick() {
		if(_episode != null) {
			NavigationHelper.openChat(getActivity(), _episode);
		}
	}
	
	/**
	 * Acts only when login succeeded and an episode is loaded; any other request or outcome falls
	 * through to the base handling.
	 */
	@Override
	public void onEnsureLoginResult(int request, Bundle args, boolean result, User user) {
		// If the login request succeeded, try to perform an action
		// or fallback to the default implementation otherwise
		if(result && _episode != null) {
			if(request == REQUEST_LOGIN_FOR_LIKE) {
				_likeManager.likeEpisode(_episode);
				return;
			}
			else if(request == REQUEST_LOGIN_FOR_UNLIKE) {
				_likeManager.unlikeEpisode(_episode);
				return;
			}
		}
		
		super.onEnsureLoginResult(request, args, result, user);
	}
	
	private void _updateTheme() {
		UserApplication app = _dataManager.getApplication();
		
		ViewUtil.applyColor(getActivity(), app, _playButton);
		// The cast selects the ImageButton overload of applyColor, so the play button gets both
		// the CircularPlayButton and the ImageButton treatment.
		ViewUtil.applyColor(getActivity(), app, (ImageButton) _playButton);
		ViewUtil.applyColor(getActivity(), app, _prevButton);
		ViewUtil.applyColor(getActivity(), app, _nextButton);
		ViewUtil.applyColor(getActivity(), app, _seekbar);
	}
	
	private void _hydrate() {
		_hydrateEpisode();
		_hydrateChapters();
		_hydrateUnread();
		_fetchLike();
		_hydratePlaybackState();
		_hydrateProgress();
	}
	
	private void _fetchLike() {
		if(_episode != null) {
			// The lookup result is delivered on the main thread and only draws the heart; it does
			// not change what a tap does until the button state is read.
			_likeSubcription = _likeManager.isEpisodeLiked(_episode)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new DefaultConsumer<Boolean>() {
					@Override
					protected void _accept(Boolean liked) {
						_hydrateLike(liked);
					}
				});
		}
	}
	
	private void _hydrateLike(boolean liked) {
		_likeButton.setHeartFull(liked);
		
		// A liked episode takes the app's primary colour, and an unliked one takes the secondary
		// text colour. MULTIPLY tints the icon with that colour.
		int color = liked ? _dataManager.getApplication().getPrimaryColor() : getResources().getColor(R.color.text_secondary_on_light);
		
		_likeButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
	
	private void _hydrateEpisode() {
		_episodeTitle.setText(_episode != null ? _episode.getTitle() : null);
	
		// If the player is playing an ad...
		if(_playbackManager.isPlayingAd()) {
			_playerPodcastArea.setVisibility(View.VISIBLE);
			_playerLiveArea.setVisibility(View.GONE);
			_seekbar.setEnabled(false);
		}
		
		// Otherwise, the player is playing an episode...
		else {
			// If the episode is a live, show the live area
			if(_episode != null && _episode.isLive()) {
				// INVISIBLE rather than GONE keeps the podcast area's space in the layout while
				// the live area is shown.
				_playerPodcastArea.setVisibility(View.INVISIBLE);
				_playerLiveArea.setVisibility(View.VISIBLE);
				_seekbar.setEnabled(false);
			}
			
			// Otherwise, make sure the live area is hidden
			else {
				_playerPodcastArea.setVisibility(View.VISIBLE);
				_playerLiveArea.setVisibility(View.GONE);
				_seekbar.setEnabled(true);
			}
		}
		
		// Enable/disable prev/next button
		ViewUtil.setEnabled(_prevButton, _playbackManager.canMovePrev());
		ViewUtil.setEnabled(_nextButton, _playbackManager.canMoveNext());
	}
	
	private void _hydrateChapters() {
		// There are no chapters during an ad or without an episode. The empty list yields zero
		// marks and disables the chapters button.
		List<EpisodeChapter> chapters = (!_playbackManager.isPlayingAd() && _episode != null ? _chaptersManager.getEpisodeChapters(_episode) : new ArrayList<>());
		
		// Generate the array of seconds where a marker needs to be placed
		int[] marks = new int[chapters.size()];
		for (int i = 0; i < chapters.size(); i++) {
			EpisodeChapter chapter = chapters.get(i);
			
			// The start time is truncated to int so it can be placed on the int-based seekbar
			// scale.
			marks[i] = (int) chapter.getStartsAt();
		}
		
		_seekbar.setMarks(marks);
		
		// Enable/disable button
		ViewUtil.setEnabled(_chaptersButton, marks.length > 0);
	}
	
	private void _hydratePlaybackState() {
		// LOADING and BUFFERING both show the buffering spinner; every other state shows the
		// paused icon.
		switch(_currentPlaybackState) {
			case PLAYING:
				_playButton.setState(PlayButton.State.PLAYING, true);
				break;
			case BUFFERING:
			case LOADING:
				_playButton.setState(PlayButton.State.BUFFERING, true);
				break;
			default:
				_playButton.setState(PlayButton.State.PAUSED, true);
		}
	}
	
	private void _hydrateProgress() {
		// Pick position and duration depending on what is playing
		long position = (_playbackManager.isPlayingAd() ? _playbackManager.getCurrentSegmentPosition() : _playbackManager.getPosition());
		long duration = (_playbackManager.isPlayingAd() ? _playbackManager.getCurrentSegmentDuration() : _playbackManager.getDuration());
		
		_progressCurrent.setText(FormatUtil.formatMinutesMillis(position));
		
		// A non-positive duration means there is no known length. The total label is hidden and
		// the bar is set to max 0 and progress 0, so a duration of 0 with position 5000 still
		// shows 5000 in the current label but leaves the bar empty.
		if(duration > 0) {
			_progressTotal.setText(FormatUtil.formatMinutesMillis(duration));
			_progressTotal.setVisibility(View.VISIBLE);
			
			_seekbar.setMax((int) duration);
			_seekbar.setProgress((int) position);			
		} else {
			_progressTotal.setText(FormatUtil.formatMinutesMillis(0));
			_progressTotal.setVisibility(View.GONE);

			_seekbar.setMax(0);
			_seekbar.setProgress(0);
		}
		
		// Publish the player UI progress change
		_bus.publish(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE, PlayerUIProgressChangeEvent.create(_playbackManager.getCurrentEpisode(), position, duration));
	}
	
	private void _hydrateUnread() {
		if(_episode != null) {
			// The dot shows for any unread count above zero; with no episode it is always off.
			_chatButton.setIndicator(_chatManager.getUnreadCount(_episode) > 0);
		} else {
			_chatButton.setIndicator(false);
		}
	}
	
	/**
	 * Follows one user drag, from touch down to release, publishing progress events while it lasts
	 * and seeking at the end.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Non-null only during a user drag. When it is null, progress changes come from
		 * _hydrateProgress calling setProgress, so no extra event is published.
		 */
		private Episode seekingEpisode;
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The current-time label follows the thumb, including changes made from code.
			_progressCurrent.setText(FormatUtil.formatMinutesMillis(progress));
			
			if(seekingEpisode != null) {
				Episode episode = _playbackManager.getCurrentEpisode();
				
				// Keep track of the episode actually playing, which may change while the user is seeking
				if(seekingEpisode != episode) {
					seekingEpisode = episode;
				}
				
				// Publish the player UI progress change
				_bus.publish(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE, PlayerUIProgressChangeEvent.create(seekingEpisode, (long) seekBar.getProgress(), _playbackManager.getDuration()));
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			_seeking = true;
			// This can be null when nothing is playing. No events are published during the drag,
			// but release still seeks and plays.
			seekingEpisode = _playbackManager.getCurrentEpisode();
			
			if(seekingEpisode != null) {
				// Publish the player UI progress change
				_bus.publish(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE, PlayerUIProgressChangeEvent.create(seekingEpisode, (long) seekBar.getProgress(), _playbackManager.getDuration()));
			}
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(seekingEpisode != null) {
				// Publish the player UI progress change
				_bus.publish(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE, PlayerUIProgressChangeEvent.create(seekingEpisode, (long) seekBar.getProgress(), _playbackManager.getDuration()));
			}
			
			// Cleared before seeking so the next periodic tick can redraw from the player again.
			_seeking = false;
			seekingEpisode = null;
			
			// Seeks to the thumb position and then calls play, so releasing the seekbar always
			// resumes playback.
			_playbackManager.seek(seekBar.getProgress());
			_playbackManager.play();
		}
	}
	
	private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
		@Override
		protected void _accept(UserApplicationDataUpdatedEvent event) {
			_updateTheme();
		}
	}
	
	private class HandleEpisodeChanged extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
		@Override
		protected void _accept(PlaybackEpisodeChangeEvent event) {
			_episode = event.getEpisode();
			// A full redraw is needed because chapters, like state, unread flag and prev/next
			// availability all depend on the episode.
			_hydrate();
			
			// Switch the chat room to the new episode
			if(PlayerControlsPresenter.this.isResumed()) {
				_chatManager.switchTo(_episode);
			}
		}
	}
	
	private class HandlePlaybackSegmentChange extends DefaultConsumer<PlaybackSegmentChangeEvent> {
		@Override
		protected void _accept(PlaybackSegmentChangeEvent event) {
			_hydrate();
		}
	}
	
	private class HandlePlaybackProgressUpdate extends DefaultRunnable {
		@Override
		protected void _run() {
			// Skips the redraw while paused or during a drag, so the tick never fights the user's
			// thumb.
			if(isResumed() && !_seeking) {
				_hydrateProgress();
			}
		}
	}
	
	private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
		@Override
		protected void _accept(PlaybackStateChangeEvent event) {
			_currentPlaybackState = event.getState();
			_hydratePlaybackState();
			// Also redraws the episode area, because the ad and live layout and the prev/next
			// buttons are re-read from the manager.
			_hydrateEpisode();
		}
	}
	
	private class HandleChaptersAvailable extends DefaultConsumer<EpisodeChaptersAvailableEvent> {
		@Override
		protected void _accept(EpisodeChaptersAvailableEvent event) {
			_hydrateChapters();
		}
	}
	
	private class HandleUnreadChange extends DefaultConsumer<ChatManager.ChatUnreadChange> {
		@Override
		protected void _accept(ChatManager.ChatUnreadChange event) {
			// The comparison tolerates null and ignores unread changes for episodes other than the
			// one shown.
			if(ObjectUtil.safeEquals(_episode, event.getEpisode())) {
				_hydrateUnread();
			}
		}
	}
	
	private class HandleLikeStateChange extends DefaultConsumer<LikedEpisodeStateChangeEvent> {
		@Override
		protected void _accept(LikedEpisodeStateChangeEvent event) {
			// An event may cover several episodes; it is applied only if the shown episode is
			// among them.
			if(event.getEpisodes().contains(_episode)) {
				_hydrateLike(event.getState() == LikedEpisodeStateChangeEvent.State.ADDED);
			}
		}
	}
	
	private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
		@Override
		protected void _accept(AuthStateChangeEvent event) {
			if(event.getState() == AuthStateChangeEvent.State.LOGOUT) {
				// After logout the heart is shown empty; other auth states leave it as it is.
				_hydrateLike(false);
			}
		}
	}
}
