/*
 * Drives the player's episode carousel, a horizontal pager with one page per episode in the
 * playback queue. onCreate gets the injected managers, the current episode and an empty adapter;
 * onViewCreated binds the pager, fills the adapter from the playback manager, moves to the current
 * episode and subscribes to four playback event queues on the main thread. The handlers keep the
 * pager and adapter in step with the queue and with the playing episode, its segment and its
 * state, while a page reached by a user drag asks the playback manager to move to that episode.
 * The subscriptions live from onViewCreated until onDestroyView disposes them.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.EnhancedViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.viewpager.CarouselHorizontalPageMultistepTransformer;
import com.telmezo.custom.common.viewpager.CarouselHorizontalPageTransformer;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.HorizontalViewPager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class PlayerCarouselPresenter extends Presenter {

    @Inject EventBus               _bus;
    @Inject PlaybackManager        _playbackManager;
    @Inject EpisodeChaptersManager _chaptersManager;

    /**
     * Episode the pager is centred on; first read in onCreate, then replaced by each episode
     * change event.
     */
    private Episode                   _currentEpisode;
    /**
     * Holds all four event subscriptions as one CompositeDisposable, so a single dispose ends them
     * together; null before onViewCreated and after onDestroyView.
     */
    private Disposable                _playerSubscription;

    @BindView(R.id.player_carousel_pager)
    HorizontalViewPager                _viewPager;

    /**
     * Kept from the constructor because the adapter built in onCreate takes it.
     */
    final private FragmentManager        _fragmentManager;
    private PlayerEpisodeImagesAdapter   _adapter;

    public PlayerCarouselPresenter(FragmentManager fm) {
        _fragmentManager = fm;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        // Injection must come before the current-episode read below, since _playbackManager is
        // null until then; the adapter is created here, before any view exists, and only filled in
        // onViewCreated.
        super.onCreate(activity, savedInstanceState);

        // Inject references
        Application.injector().inject(this);

        // Get the player related data
        _currentEpisode = _playbackManager.getCurrentEpisode();

        // Setup the list
        _adapter = new PlayerEpisodeImagesAdapter(_fragmentManager);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        // ButterKnife.bind below sets _viewPager, so every pager call after it needs the passed
        // view to contain player_carousel_pager.
        super.onViewCreated(activity, view, savedInstanceState);

        // Inject the views fields
        ButterKnife.bind(this, view);

        // Setup the view pager
        _viewPager.setAdapter(_adapter);
        // Keeps up to two pages on each side of the current one built, beyond those on screen.
        _viewPager.setOffscreenPageLimit(2);
        // Turns user drags into moveTo calls; this setter is deprecated, hence the suppressed
        // warning on the method.
        _viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        // Tablets get the multistep transformer and other devices the single-step one.
        _viewPager.setPageTransformer(true, isTablet() ? new CarouselHorizontalPageMultistepTransformer() : new CarouselHorizontalPageTransformer());

        // Show last/next card in the padding area
        _viewPager.setClipToPadding(false);

        // Fix the padding to halve hide last/next card
        _viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the padding run for the first frame only, so
                // later size changes do not recompute it.
                _viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                // Side padding makes the centre page square: a 1000 wide, 600 high pager gets 200
                // on each side, leaving a 600 wide page with neighbours peeking in the padding. A
                // pager taller than wide gets none, so that its page is not cut at the sides.
                int padding = Math.max(0, (_viewPager.getWidth() - _viewPager.getHeight()) / 2);
                _viewPager.setPadding(padding, 0, padding, 0);
                // Returning true lets that frame draw.
                return true;
            }
        });

        // Initialize the adapter
        _adapter.add(_playbackManager.getEpisodes());

        // Moves without animation; if this changes the page, onPageSelected sees _dragging false
        // and sends no moveTo back to the playback manager. The subscriptions below deliver on the
        // main thread because their handlers touch the pager and adapter.
        _viewPager.setCurrentItem(_adapter.getItemIndex(_currentEpisode), false);

        // Subscribe to playback events
        _playerSubscription    = new CompositeDisposable(
            _bus.queue(EventQueues.PLAYBACK_QUEUE_CHANGED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleQueueChangeEvent()),
            _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleEpisodeChange()),
            _bus.queue(EventQueues.PLAYBACK_SEGMENT_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleSegmentChange()),
            _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandlePlaybackStateChange())
        );
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Unsubscribe from playback events
        if (_playerSubscription != null) {
            // Disposing before the base teardown stops events from reaching handlers that use
            // _viewPager; the null check makes a repeated call do nothing.
            _playerSubscription.dispose();
            _playerSubscription = null;
        }

        super.onDestroyView(activity);
    }

    ///////////////////////////////////////////////////////
    // Event handlers
    ///////////////////////////////////////////////////////

    private class HandleEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {

        /**
         * Scrolls with animation to the new episode's page, then refreshes both the new and the
         * previous episode; toUpdate ends with 2 entries when both are set, 1 when one is null,
         * and stays empty when both are null.
         */
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent event) {
            // Set the current episode
            _currentEpisode = event.getEpisode();

            // Jump to the correct adapter page
            _viewPager.setCurrentItem(_adapter.getItemIndex(_currentEpisode), true);

            // Refresh the episodes being playing and previous one
            ArrayList<Episode> toUpdate = new ArrayList<>(2);
            if (event.getEpisode() != null) toUpdate.add(event.getEpisode());
            if (event.getPreviusEpisode() != null) toUpdate.add(event.getPreviusEpisode());

            _adapter.update(toUpdate);
        }
    }

    private class HandleSegmentChange extends DefaultConsumer<PlaybackSegmentChangeEvent> {

        /**
         * Only the event's own episode is refreshed; an event without an episode is ignored.
         */
        @Override
        protected void _accept(PlaybackSegmentChangeEvent event) {
            // Refresh the current episode
            if (event.getEpisode() != null) {
                _adapter.update(event.getEpisode());
            }
        }
    }

    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {

        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            // The event's content is not read: the playing episode is fetched from the playback
            // manager, and nothing is refreshed when it is null.
            Episode episode = _playbackManager.getCurrentEpisode();

            // Refresh the current episode
            if (episode != null) {
                _adapter.update(episode);
            }
        }
    }

    private class HandleQueueChangeEvent extends DefaultConsumer<PlaybackQueueChangedEvent> {

        @Override
        protected void _accept(PlaybackQueueChangedEvent event) {
            // ITEM_ADDED inserts the event's episodes at its position and ITEM_REMOVED removes
            // them; any other type leaves the adapter unchanged.
            switch (event.getType()) {
                case ITEM_ADDED:
                    _adapter.add(event.getPosition(), event.getEpisodes());
                    break;

                case ITEM_REMOVED:
                    _adapter.remove(event.getEpisodes());
                    break;
            }
        }
    }

    ///////////////////////////////////////////////////////
    // Handle view pager events
    ///////////////////////////////////////////////////////

    private class ViewPagerChangeListener implements EnhancedViewPager.OnPageChangeListener {

        /**
         * True from the start of a drag until the pager is idle again; it starts false, so only
         * pages reached by a user gesture count as choices.
         */
        public boolean _dragging;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only a page reached through a drag moves playback; pages chosen by setCurrentItem
            // while idle, such as those set by episode change events, are not echoed back to the
            // playback manager.
            if (_dragging ) {
                _playbackManager.moveTo(_adapter.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Settling keeps the flag, so a page chosen after a fling still counts as the user's
            // choice.
            switch (state) {
                case EnhancedViewPager.SCROLL_STATE_IDLE:
                    _dragging = false;
                    break;

                case EnhancedViewPager.SCROLL_STATE_DRAGGING:
                    _dragging = true;
                    break;
            }
        }
    }
}
