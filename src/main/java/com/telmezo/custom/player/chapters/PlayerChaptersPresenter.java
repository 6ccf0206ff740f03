/*
 * Drives the chapter list for one episode and keeps its playing-chapter highlight in step with
 * playback. onCreate injects dependencies and creates the adapter with this presenter as its
 * listener. onViewCreated binds the toolbar and list, colours the toolbar, attaches the adapter
 * and fills it from the chapters manager. Between onStart and onStop, a main-thread task reads
 * playback every 250 ms and pushes the matching chapter to the adapter. When the adapter reports
 * that it has finished, the presenter finishes too.
 */
package com.telmezo.custom.player.chapters;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.adapter.RxAdapter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayerChaptersPresenter extends Presenter implements RxAdapter.AdapterListener {

    @Inject EventBus _bus;
    @Inject PlaybackManager _playbackManager;
    @Inject EpisodeChaptersManager _chaptersManager;
    @Inject DataManager _dataManager;
    @Inject CustomAppConfig _appConfig;

    @BindView(R.id.chapters_toolbar) Toolbar _toolbar;
    @BindView(R.id.list) RecyclerView _list;

    // Listeners and subscribers
    private Disposable _subscription;

    private EpisodeChapterAdapter _adapter;

    // Models
    private final Episode _episode;

    // --

    public PlayerChaptersPresenter(Episode episode) {
        _episode = episode;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Inject dependencies
        Application.injector().inject(this);

        // Create adapter
        _adapter = new EpisodeChapterAdapter();
        _adapter.setListener(this);
        // The adapter's onCreate does its own injection, so it must run before the list binds any
        // rows in onViewCreated.
        _adapter.onCreate(activity);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Initialize the theme
        this._updateTheme();

        // Prepare adapter
        _adapter.onViewCreated(activity, savedInstanceState);

        // Prepare list
        _list.setLayoutManager(new LinearLayoutManager(getActivity()));
        _list.setAdapter(_adapter);

        // Load chapters
        _loadChapters();
    }

    // --- Activity lifecycle

    @Override
    public void onStart() {
        super.onStart();

        // Start chapter playing update
        _subscription = RxSchedulers.mainThread().schedulePeriodicallyDirect(new DefaultRunnable() {
            @Override
            protected void _run() {
                // Updates the playing chapter
                _adapter.setPlayingChapter(_getPlayingChapter());
            }
        }, 250, 250, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onStop() {
        // Cancel the chapter playing update runnable
        if (_subscription != null) {
            // Disposing here stops polling while the screen is stopped. Setting the field to null
            // lets onDestroyView skip a second dispose.
            _subscription.dispose();
            _subscription = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Clean up the adapter
        _adapter.onDestroyView(activity);

        // Cancel the chapter playing update runnable (defensive)
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    @Override
    public void onDestroy() {
        // Clean up the adapter
        _adapter.onDestroy();

        super.onDestroy();
    }

    private void _updateTheme() {
        UserApplication app = _dataManager.getApplication();

        // This is the same chapters_toolbar view that the activity installs as its action bar;
        // here only its colours are applied.
        ViewUtil.applyColor(getActivity(), app, _toolbar);
    }

    /**
     * Loads and render chapters
     */
    private void _loadChapters() {
        List<EpisodeChapter> chapters = _chaptersManager.getEpisodeChapters(_episode);

        // Setting the playing chapter right after adding the rows highlights the current one at
        // once, instead of waiting for the first polling tick.
        _adapter.add(chapters);

        // Fires a dummy update to refresh the view
        _adapter.setPlayingChapter(_getPlayingChapter());
    }

    /**
     * Loads the playing chapter from the player
     */
    private EpisodeChapter _getPlayingChapter() {
        // While playback is not playing, no chapter is highlighted, so every row shows its start
        // time.
        if (!_playbackManager.isPlaying()) {
            return null;
        }

        long currentPosition = _playbackManager.getPosition();

        return _chaptersManager.getEpisodeChapterAtTime(_episode, currentPosition);
    }

    // --- Adapter listener

    @Override
    public void onAdapterFinish() {
        // Passes the adapter's finish signal on to the presenter's own finish().
        finish();
    }
}
