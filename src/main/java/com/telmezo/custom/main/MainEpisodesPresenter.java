/*
 * Presenter for the main episode list, built on ListPresenter. It supplies a MainEpisodesPager
 * that loads pages of the current show's episodes, a MainEpisodesAdapter for the rows, and a
 * LinearLayoutManager. The show is read from the DataManager once, in the constructor, and shared
 * by pager and adapter. While the view exists, user application data updates make it redraw every
 * row.
 */
package com.telmezo.custom.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.ListPresenter;
import com.telmezo.custom.common.adapter.RxAdapter;
import com.telmezo.custom.common.pager.Pager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class MainEpisodesPresenter extends ListPresenter<Episode> {
    @Inject ApiClient _apiClient;
    @Inject EventBus _bus;
    @Inject EpisodeRepository _repository;

    private final DataManager _dataManager;
    private Disposable _subscription;
    /**
     * Read once at construction, so a later change of the DataManager's show is not picked up by
     * this presenter.
     */
    private Show _show;

    /**
     * Constructor.
     *
     * @param dataManager
     */
    public MainEpisodesPresenter(DataManager dataManager) {
        super(dataManager);

        _dataManager = dataManager;
        // Fills _apiClient, _bus and _repository; _createPager reads two of them.
        Application.injector().inject(this);

        _show = _dataManager.getShow();
    }

    /**
     * Lifecycle
     * @param activity
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        // The bus subscription starts after the base class has set up the view and is disposed in
        // onDestroyView.
        super.onViewCreated(activity, view, savedInstanceState);

        // Subscribe events
        _subscription = _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleUserApplicationDataUpdated());
    }

    /**
     * Lifecycle
     *
     * @param activity
     */
    @Override
    public void onDestroyView(BaseActivity activity) {
        // The null check turns a repeated call into a no-op for the subscription.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    /**
     * Create paginator.
     *
     * @return Pager.
     */
    @Override
    protected Pager<Episode> _createPager() {
        // Each call builds a new pager over the same show and repository.
        return new MainEpisodesPager(_apiClient, _show, _repository);
    }

    /**
     * Create adapter.
     *
     * @return RxAdapter.
     */
    @Override
    protected RxAdapter<Episode, ?> _createAdapter() {
        // The adapter gets the show so that play actions can load episodes together with it.
        return new MainEpisodesAdapter(_show);
    }

    /**
     * Create layout manager.
     *
     * @param context
     *
     * @return LayoutManager.
     */
    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        // Vertical list, the LinearLayoutManager default orientation.
        return new LinearLayoutManager(context);
    }

    /**
     * Subscribes to the {@link UserApplicationDataUpdatedEvent}
     * event.
     */
    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
        /**
         * notifyDataSetChanged rebinds every visible row, so each row is set up again after the
         * user's data changes.
         */
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {

            // When the user has just logged in or out, you have to refresh this view
            // in order to check again "isUserFollowingShow", "isUserLikingEpisode", etc.
            getAdapter().notifyDataSetChanged();
        }
    }
}
