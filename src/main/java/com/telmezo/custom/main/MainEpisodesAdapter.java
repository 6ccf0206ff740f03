/*
 * Adapter for one show's episode list. It binds each Episode to an EpisodeItemView and uses the
 * episode id as the stable row id. It also serves as the listener for each row's play and info
 * buttons. Between onViewCreated and onDestroyView it listens on the main thread for playback
 * episode and playback state changes from the bus. It then refreshes only the rows of the episodes
 * those events name. Dependencies are injected in the constructor, so the application injector
 * must be ready before an adapter is built.
 */
package com.telmezo.custom.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.adapter.ItemAdapter;
import com.telmezo.custom.player.info.PlayerEpisodeInfoDialog;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class MainEpisodesAdapter extends ItemAdapter<Episode, EpisodeViewHolder> implements EpisodeItemView.ActionListener {
    @Inject EventBus _bus;
    @Inject PlaybackManager _playbackManager;
    /**
     * Set in onViewCreated and disposed in onDestroyView; null outside that window.
     */
    private CompositeDisposable _subscription;

    /**
     * Loaded into the playback manager together with any episode played from this list.
     */
    private final Show _show;

    /**
     * Constructor.
     * @param show
     */
    public MainEpisodesAdapter(Show show) {
        _show = show;
        // _bus and _playbackManager are filled here, before onViewCreated and the click handlers
        // use them.
        Application.injector().inject(this);

        // With stable ids RecyclerView treats getItemId as the row identity and can keep views
        // across data updates.
        setHasStableIds(true);
    }

    /**
     *  View lifecycle.
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);

        _subscription = new CompositeDisposable(
                _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandlePlaybackEpisodeChange()),
                _bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandlePlaybackStateChange())
        );
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_episodes_list_item, parent, false);
        // The layout's root must be an EpisodeItemView, or the cast throws ClassCastException.
        return new EpisodeViewHolder(view, (EpisodeItemView)view);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        final EpisodeItemView itemView = holder.episodeView;
        itemView.setEpisode(get(position));
        // Every row reports play and info clicks back to this adapter.
        itemView.setActionListener(this);
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // The null check turns a repeated call, or one without a prior onViewCreated, into a no-op
        // here.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from episode ids, so each episode in the list needs a distinct id for
        // stable ids to hold.
        return get(position).getEpisodeId();
    }

    /**
     * Listen for episode update from playback
     */
    private class HandlePlaybackEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
        /**
         * Both rows are refreshed: the episode that stopped being current and the one that became
         * current. Any lookup that returns null is skipped.
         */
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent event) {
            // Update previous episode
            final Episode previous = get(getItemIndex(event.getPreviusEpisode()));
            if(previous != null)
                update(previous);

            // Update current episode
            final Episode current = get(getItemIndex(event.getEpisode()));
            if(current != null)
                update(current);
        }
    }

    /**
     * Listen for playback state updates
     */
    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            // Only the row of the episode whose playback state changed is refreshed.
            Episode episode = get(getItemIndex(event.getEpisode()));
            if(episode != null)
                update(episode);
        }
    }

    /**
     * On "play" button clicked.
     *
     * @param episode
     */
    @Override
    public void onEpisodeActionPlay(Episode episode) {
        // play/pause current episode
        if(_playbackManager.isPlaying() && ObjectUtil.safeEquals(episode, _playbackManager.getCurrentEpisode()))
            _playbackManager.pause();

            // play another episode
        else
        {
            // Reached when nothing is playing or the tapped episode differs from the current one.
            // The episode is loaded with this adapter's show and then played; tapping the episode
            // that is already playing pauses it instead.
            _playbackManager.load(episode, _show);
            _playbackManager.play();
        }
    }

    /**
     * on "info" button clicked.
     *
     * @param episode
     */
    @Override
    public void onEpisodeActionInfo(Episode episode) {
        // The dialog is shown on the activity the adapter is attached to.
        new PlayerEpisodeInfoDialog(getActivity(), episode).show();
    }
}
