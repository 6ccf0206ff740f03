/*
 * Fills the episode info views from the episode passed in, then refreshes them from two sources. A
 * repository fetch of the same episode id replaces the episode and redraws everything. User
 * application data updates on the event bus only re-apply the link colour. Dependencies arrive
 * through the injector in onCreate and views are bound in onViewCreated. Both Rx subscriptions are
 * disposed in onDestroyView, so no callback writes to views after they are gone. The download
 * button hands the current episode to the navigation helper.
 */
package com.telmezo.custom.player.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class PlayerEpisodeInfoPresenter extends Presenter {
    /**
     * Not final because HandleEpisodeLoad swaps in the reloaded copy, so later redraws and
     * download clicks use the fresh data.
     */
    private Episode _episode;

    /**
     * The injected fields stay null until onCreate runs the injector, so nothing may use them
     * before then.
     */
    @Inject DataManager _dataManager;
    @Inject EventBus _bus;
    @Inject CustomAppConfig _config;
    @Inject ImageLoader _imageLoader;
    @Inject EpisodeRepository _repository;

    /**
     * Bound views are valid only from onViewCreated until the bindings are cleared.
     */
    @BindView(R.id.player_info_episode_image) ImageView _episodeImage;
    @BindView(R.id.player_info_episode_title) TextView _episodeTitle;
    @BindView(R.id.player_info_published_date) TextView _publishedAt;
    @BindView(R.id.player_info_episode_description) TextView _episodeDescription;
    @BindView(R.id.player_info_episode_description_empty) TextView _empty;
    @BindView(R.id.player_info_episode_download) Button _downloadButton;

    /**
     * Both subscriptions are kept so onDestroyView can dispose them; otherwise a late bus event or
     * fetch result would write into views that are gone.
     */
    private Disposable _busSubscription;
    private Disposable _reloadSubscription;

    public PlayerEpisodeInfoPresenter(Episode episode) {
        _episode = episode;
    }

    @Override
    public void onCreate(final BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Inject dependencies
        Application.injector().inject(this);
    }

    /**
     * Views are bound before _updateTheme and _hydrate because both write to them. The episode
     * passed in is drawn first so the dialog shows data at once, and the reload then redraws when
     * its result arrives on the main thread.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Binding views
        ButterKnife.bind(this, view);

        // Update the theme
        _updateTheme();

        // Hydrate the episode
        _hydrate();

        // Reload the episode
        _reload();

        // Bus
        _busSubscription = _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserApplicationDataUpdated());
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Checking for null lets this run even if onViewCreated never subscribed, and nulling
        // makes a repeated call harmless.
        if (_busSubscription != null) {
            _busSubscription.dispose();
            _busSubscription = null;
        }

        if (_reloadSubscription != null) {
            _reloadSubscription.dispose();
            _reloadSubscription = null;
        }

        super.onDestroyView(activity);
    }

    /**
     * The application is read on every call, so a bus update picks up the new link colour.
     */
    private void _updateTheme() {
        UserApplication application = _dataManager.getApplication();

        // Apply the links color
        ViewUtil.applyLinksColor(getActivity(), application, _episodeDescription);
    }

    private void _hydrate() {
        _imageLoader
            .loadThumbnail(
                getActivity(),
                _episode.getImageOriginalUrl(),
                _episodeImage);

        _episodeTitle.setText(_episode.getTitle());

        // Computed once and used to pick the long or short format below.
        boolean isPreciseDate = FormatUtil.isHumanPreciseDate(_episode.getPublishedAtDate());

        // With a precise date, a live episode shows the started-at format with the long date and
        // the time, and with an imprecise one the short format with the time only. A non-live
        // episode shows the published format with the long date in both cases, and a non-stop live
        // episode shows no date.
        if (_episode.isNonStopLive()) {
            _publishedAt.setVisibility(View.GONE);
        }
        else if (_episode.isLive()) {
            _publishedAt.setText(isPreciseDate ?
                    String.format(
                        getResources().getString(R.string.player_episode_info_started_at_format),
                        FormatUtil.formatHumanLongDate(getActivity(), _episode.getPublishedAtDate()),
                        FormatUtil.formatHumanTime(getActivity(), _episode.getPublishedAtDate())
                    ) :
                    String.format(
                        getResources().getString(R.string.player_episode_info_started_at_short_format),
                        FormatUtil.formatHumanTime(getActivity(), _episode.getPublishedAtDate())
                    )
            );

            // Visibility is set again in each branch because a reload can redraw an episode that
            // an earlier pass hid.
            _publishedAt.setVisibility(View.VISIBLE);
        }
        else {
            _publishedAt.setText(
                String.format(
                    getResources().getString(isPreciseDate ?
                        R.string.player_episode_info_published_at_format :
                        R.string.player_episode_info_published_at_short_format
                    ),
                    FormatUtil.formatHumanLongDate(getActivity(), _episode.getPublishedAtDate())
                )
            );

            _publishedAt.setVisibility(View.VISIBLE);
        }

        // Show/hide the download button
        _downloadButton.setVisibility(_episode.canDownload() ? View.VISIBLE : View.GONE);

        // Exactly one of the description and the empty placeholder is visible: an empty
        // description hides the text and shows the placeholder.
        String description = _episode.getDescription();
        boolean isEmpty = StringUtil.isEmpty(description);

        _episodeDescription.setText(description);
        _episodeDescription.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        _empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The episode is fetched on the io scheduler and delivered on the main thread, because
     * HandleEpisodeLoad ends in _hydrate, which touches views.
     */
    private void _reload() {
        _reloadSubscription = _repository
                .getEpisode(_episode.getEpisodeId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleEpisodeLoad());
    }

    @OnClick(R.id.player_info_episode_download)
    void onDownloadClick() {
        // Uses whichever episode is current at click time, which is the reloaded one once it has
        // arrived.
        NavigationHelper.downloadEpisode(getActivity(), _config, _episode);
    }

    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {

        /**
         * The event's contents are ignored; any update re-applies the link colour.
         */
        @Override protected void _accept(UserApplicationDataUpdatedEvent event) {
            _updateTheme();
        }

    }

    private class HandleEpisodeLoad extends DefaultConsumer<Episode> {

        @Override protected void _accept(Episode episode) {
            _episode = episode;

            // Hydrate the episode
            _hydrate();
        }

    }

}
