/*
 * Drives a compact playback bar that mirrors PlaybackManager: the title, thumbnail, play/pause
 * state, progress, prev/next buttons, ad banner and theme colors. Dependencies are injected in
 * onCreate and views are bound in onViewCreated. From onStart to onStop, bus events for episode,
 * segment, playback state and app data changes, plus a 250 ms timer, refresh the views on the main
 * thread. All of these are held in one CompositeDisposable, so onStop releases them together. Taps
 * on the views are forwarded to PlaybackManager or open the full player, and the views change only
 * when those events or the timer come back.
 */
package com.telmezo.custom.miniplayer;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MiniPlayerPresenter extends Presenter {
    @BindView(R.id.mini_player_progress_bar)
    ProgressBar _progressBar;

    @BindView(R.id.mini_player_container)
    View _playerContainer;

    @BindView(R.id.mini_player_content)
    View _playerContent;

    @BindView(R.id.mini_player_background)
    View _playerBackground;

    @BindView(R.id.mini_player_art_image)
    ImageView _image;

    @BindView(R.id.mini_player_title)
    TextView _title;

    @BindView(R.id.mini_player_play_pause_button)
    CircularPlayButton _playButton;

    @BindView(R.id.mini_player_prev)
    ImageButton _prevButton;

    @BindView(R.id.mini_player_next)
    ImageButton _nextButton;

    @BindView(R.id.mini_player_ad)
    View _adView;

    @BindView(R.id.mini_player_ad_text)
    TextView _adText;

    @Inject
    EventBus _bus;

    @Inject
    PlaybackManager _playbackManager;

    @Inject
    ImageLoader _imageLoader;

    @Inject
    DataManager _dataManager;

    /**
     * Holds the four bus subscriptions and the progress timer created in onStart; it is null
     * before the first onStart and after each onStop.
     */
    private CompositeDisposable _subscription;
    /**
     * Last state passed to _updatePlaybackState, whether it came from the initial read or from a
     * PLAYBACK_STATE_CHANGE event.
     */
    private PlaybackManager.State _currentPlaybackState;
    /**
     * URL of the thumbnail last sent to the image loader; _hydrateContent compares against it to
     * skip redundant loads.
     */
    private String _currentImageUrl;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Fills the four @Inject fields; onStart reads _playbackManager, _bus and _dataManager, so
        // this must run before it.
        Application.injector().inject(this);

        // Starts with no remembered image, so the first URL seen by _hydrateContent counts as a
        // change even without a forced load.
        _currentImageUrl = null;
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Assigns every @BindView field and wires the @OnClick handlers; each method below that
        // touches a view relies on this having run.
        ButterKnife.bind(this, view);

        // Customize main container to use a template color
        _playerContainer.setBackgroundResource(R.color.mini_player_default_background);

        // Extends the play button hit area for better tapping. This should be called after
        // the view bind (otherwise the button view would be null)
        _extendsPlayButtonHitArea();
    }

    @Override
    public void onStart() {
        // Views are synced from PlaybackManager's current values before any listener is
        // registered, so the bar is correct even if no event ever arrives.
        super.onStart();

        // Update theme
        _updateTheme();

        // Hydrate the content
        _hydrateContent(true);

        // Hydrate ads
        _hydrateAd();

        // Update both the player playing state and progress
        _updatePlaybackState(_playbackManager.getState());
        // Fills the bar at once instead of leaving it stale until the first 250 ms tick.
        _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());

        // Listen to any change and periodically update the progress
        _subscription = new CompositeDisposable(
            _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleEpisodeChange()),

            _bus.queue(EventQueues.PLAYBACK_SEGMENT_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackSegmentChange()),

            _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackStateChange()),

            _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserApplicationDataUpdated()),

            // Progress bar requires a periodic update
            RxSchedulers.mainThread().schedulePeriodicallyDirect(
                new HandlePlaybackProgressUpdate(),
                250, 250, TimeUnit.MILLISECONDS
            )
        );
    }

    @Override
    public void onStop() {
        // The null check makes onStop a no-op for the subscriptions when onStart never ran or
        // onStop is called twice.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onStop();
    }

    @OnClick(R.id.mini_player_background)
    void onOpenPlayerClick(View view) {
        // Tapping anywhere on the background opens the full player screen.
        NavigationHelper.openPlayer(getActivity());
    }

    @OnClick(R.id.mini_player_play_pause_button)
    void onPlayButtonClick(CircularPlayButton view) {
        // Only the command is issued; the button's look changes when the resulting
        // PLAYBACK_STATE_CHANGE event reaches HandlePlaybackStateChange.
        _playbackManager.toggle();
    }

    @OnClick(R.id.mini_player_prev)
    void onPrevButtonClick(ImageButton button) {
        // No view is touched here; title, image and button states refresh only through the bus
        // handlers.
        _playbackManager.movePrev();
    }

    @OnClick(R.id.mini_player_next)
    void onNextButtonClick(ImageButton button) {
        _playbackManager.moveNext();
    }

    /**
     * Update view with player state.
     */
    protected void _updatePlaybackState(PlaybackManager.State state) {
        // LOADING and BUFFERING both show the buffering look. Any state other than PLAYING,
        // LOADING or BUFFERING falls to the paused look.
        _currentPlaybackState = state;

        switch(_currentPlaybackState) {
            case PLAYING:
                _playButton.setState(PlayButton.State.PLAYING, true);
                break;

            case LOADING:
            case BUFFERING:
                _playButton.setState(PlayButton.State.BUFFERING, true);
                break;

            default:
                _playButton.setState(PlayButton.State.PAUSED, true);
                break;
        }
    }

    /**
     * Update view with ad
     */
    protected void _hydrateAd() {
        AudioAd ad = _playbackManager.getCurrentPlayingAd();
        // Exactly one of _adView and _playerContent ends up visible, so the ad banner replaces the
        // title and controls while an ad plays.
        if(ad != null) {
            // Ad playing
            _adView.setVisibility(View.VISIBLE);

            // Content
            _playerContent.setVisibility(View.GONE);
        }
        else {
            // Content
            _playerContent.setVisibility(View.VISIBLE);

            // Ad playing
            _adView.setVisibility(View.GONE);
        }
    }


    /**
     * Apply UI theme.
     */
    protected void _updateTheme() {
        // Runs on start and again on each USER_APPLICATION_DATA_UPDATED event, so color changes in
        // the application data reach the bar while it is shown.
        UserApplication application = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), application, _playerBackground);
        ViewUtil.applyColor(getActivity(), application, _progressBar);
        ViewUtil.applyColor(getActivity(), application, _playButton);

        // The ad text gets the highlight color, while the other three views get the main color.
        ViewUtil.applyHighlightColor(getActivity(), application, _adText);
    }

    /**
     * Update title, image and seek buttons
     */
    protected void _hydrateContent(boolean forceImageLoad) {
        // The title is refreshed on every call, whatever forceImageLoad says; only the image load
        // is conditional.
        _title.setText(_playbackManager.getCurrentContentTitle());

        // Update content image. To avoid repeated decodes, we will only trigger the
        // operation if the image URL has changed or the load is forced
        String imageUrl = _playbackManager.getCurrentContentImageUrl();

        // For example, a segment change calls with false: if the URL stays "x", nothing is loaded,
        // and if it becomes "y", the load runs. onStart and episode changes pass true, so they
        // always reload.
        if(!ObjectUtil.safeEquals(_currentImageUrl, imageUrl) || forceImageLoad) {
            // The URL is stored before the load so the next comparison sees the URL just
            // requested.
            _currentImageUrl = imageUrl;

            _imageLoader.loadThumbnail(
                getActivity(),
                imageUrl,
                _image,
                R.drawable.player_mini_placeholder_48dp);
        }

        // Seeking (eg. prev/next) buttons are shown only when enabled for this app
        boolean isSeekEnabled = getResources().getBoolean(R.bool.mini_player_seek_enabled);

        // Configure buttons
        _prevButton.setVisibility(isSeekEnabled ? View.VISIBLE : View.GONE);
        // Visibility follows only the app resource flag, while the enabled state below follows
        // PlaybackManager; hidden buttons still get their enabled state updated.
        _nextButton.setVisibility(isSeekEnabled ? View.VISIBLE : View.GONE);

        // Enable buttons accordingly
        ViewUtil.setEnabled(_prevButton, _playbackManager.canMovePrev());
        // Re-evaluated on each content refresh, so reaching the first or last item disables the
        // matching button.
        ViewUtil.setEnabled(_nextButton, _playbackManager.canMoveNext());
    }

    /**
     * Update player progress.
     */
    private void _updateProgress(long position, long duration) {
        // For example, position 30000 and duration 120000 set max 120000 and progress 30000, so
        // the bar is a quarter full. A duration of zero or less leaves an empty bar.
        if(duration > 0) {
            _progressBar.setMax((int)duration);
            _progressBar.setProgress((int)position);
        }
        // Empty progress
        else {
            _progressBar.setMax(0);
            _progressBar.setProgress(0);
        }
    }

    /**
     * Extends the hit area of the play button
     */
    private void _extendsPlayButtonHitArea() {
        // Runs from onViewCreated, after binding, and reads the button's current hit rectangle.
        final Rect rect = new Rect();

        _playButton.getHitRect(rect);

        // Dynamically extend every sides by 10dp
        int px = Math.round(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10,
            getResources().getDisplayMetrics()
        ));

        // At density 2.0, 10dp is 20px, so each side moves out by 20px and the area grows by 40px
        // in width and in height.
        rect.top -= px;
        rect.left -= px;
        rect.bottom += px;
        rect.right += px;

        // Set the extended touch delegate
        _playerContainer.setTouchDelegate(new TouchDelegate(rect, _playButton));
    }

    /**
     * A new episode always forces the image reload. It also resets progress at once rather than
     * waiting for the next timer tick.
     */
    private class HandleEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent event) {
            // Hydrate the content when the playing episode changed
            _hydrateContent(true);

            // Hydrate ads
            _hydrateAd();

            // Update the progress according to the new episode
            _updateProgress(_playbackManager.getPosition(), _playbackManager.getDuration());
        }
    }

    private class HandlePlaybackSegmentChange extends DefaultConsumer<PlaybackSegmentChangeEvent> {
        @Override
        protected void _accept(PlaybackSegmentChangeEvent event) {
            // Hydrate ads and content when the playing segment changed
            _hydrateAd();

            // Passing false reloads the image only if the segment changed the URL. Progress is
            // left to the 250 ms timer.
            _hydrateContent(false);
        }
    }

    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            // Uses the state carried by the event rather than querying PlaybackManager again.
            _updatePlaybackState(event.getState());
        }
    }

    /**
     * Scheduled on the main thread with a 250 ms initial delay and period, so the bar refreshes
     * about four times a second until onStop disposes it.
     */
    private class HandlePlaybackProgressUpdate extends DefaultRunnable {
        @Override
        protected void _run() {
            _updateProgress(
                _playbackManager.getPosition(),
                _playbackManager.getDuration()
            );
        }
    }

    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            // Apply theme when user or application data are updated (which means the custom
            // application theme and/or colors could changed)
            _updateTheme();
        }
    }
}
