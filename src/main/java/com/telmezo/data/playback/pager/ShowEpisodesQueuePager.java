package com.telmezo.data.playback.pager;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages a show's episodes in both directions starting from the playing episode. The episodes it is
 * given serve as the first cached page in each direction, and later pages come from the API in
 * pages of 25.
 */
public class ShowEpisodesQueuePager implements EpisodesQueuePager {
    private final EpisodeRepository _repository;
    private final ApiClient _api;
    private final Show _show;
    private List<Episode> _episodes;
    private Episode _episode;

    private String _prevPageUrl = null;
    private String _nextPageUrl = null;

    private List<Episode> _cachedPrevEpisodes;
    private List<Episode> _cachedNextEpisodes;

    public ShowEpisodesQueuePager(
        ApiClient api,
        EpisodeRepository repository,
        Show show,
        Episode episode,
        List<Episode> episodes
    ) {
        _repository = repository;
        _show = show;
        _episodes = episodes == null ? new ArrayList<Episode>() : episodes;
        _episode = episode;
        _api = api;

        _init();
    }

    /**
     * Afterwards _episodes is non-empty exactly when _episode is non-null, and the page urls are
     * anchored to its first and last items.
     */
    private void _init() {
        // The list of episodes must contain at least the current playing episode
        if(_episode != null && _episodes.indexOf(_episode) == -1) {
            // An episode missing from the list replaces the list, so the cursors are anchored on
            // that episode alone.
            _episodes = Collections.singletonList(_episode);
        } else if(_episode == null && _episodes.size() > 0) {
            _episode = _episodes.get(0);
        }

        // Init next and prev page urls
        if(_episodes.size() > 0) {
            // Next page url
            _nextPageUrl = _api.route("show_episodes", ObjectUtil.mapStrings(
                "limit", 25,
                "show_id", _show.getShowId(),
                "last_id", _episodes.get(_episodes.size() - 1).getEpisodeId(),
                "export", "episode_segments"
            ));

            // Prev page url
            _prevPageUrl = _api.route("show_episodes", ObjectUtil.mapStrings(
                "limit", 25,
                "show_id", _show.getShowId(),
                "last_id", _episodes.get(0).getEpisodeId(),
                "export", "episode_segments",
                "direction", "backward"
            ));

            // Initialize the cache
            boolean foundEpisode = false;

            _cachedNextEpisodes = new ArrayList<Episode>(_episodes.size());
            _cachedPrevEpisodes = new ArrayList<Episode>(_episodes.size());

            // Episodes before the current one go to the prev cache in reverse order, nearest
            // first. The current episode and those after it go to the next cache, so for [a, b, c]
            // with current b: prev = [a], next = [b, c].
            for(Episode epAvailable : _episodes) {
                // Update foundEpisode flag
                if(!foundEpisode && ObjectUtil.safeEquals(epAvailable, _episode)) {
                    foundEpisode = true;
                }

                // Ensure the episode has a reference to the show, otherwise set it
                if(epAvailable.getShow() == null) {
                    // Episodes that already have a show are left as they are. Missing shows are
                    // filled in so consumers can read show data without a lookup.
                    epAvailable.setShow(_show);
                    epAvailable.setShowId(_show.getShowId());
                }

                // Added the episode to its list
                if(!foundEpisode) {
                    _cachedPrevEpisodes.add(0, epAvailable);
                } else {
                    _cachedNextEpisodes.add(epAvailable);
                }
            }

            // Use null for empty caches
            _cachedNextEpisodes = _cachedNextEpisodes.size() > 0 ? _cachedNextEpisodes : null;
            // Null marks a cache as used up, and nextPage and prevPage test for null.
            _cachedPrevEpisodes = _cachedPrevEpisodes.size() > 0 ? _cachedPrevEpisodes : null;
        } else {
            // Next page url
            _nextPageUrl = _api.route("show_episodes", ObjectUtil.mapStrings(
                    "limit", 25,
                    "show_id", _show.getShowId(),
                    "export", "episode_segments"
            ));

            // Prev page url (explicitly set to null)
            _prevPageUrl = null;

            // Reset the cache
            _cachedNextEpisodes = null;
            // With no anchor episode there is nothing before the start, so backward paging is
            // disabled.
            _cachedPrevEpisodes = null;
        }
    }

    @Override
    public void reset(Episode episode) {
        _episode = episode;
        // Clearing the list makes _init rebuild the caches around the new episode alone.
        _episodes = new ArrayList<Episode>();

        _init();
    }

    @Override
    public boolean hasPrevPage() {
        return _prevPageUrl != null;
    }

    @Override
    public boolean hasNextPage() {
        return _nextPageUrl != null;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if(!hasNextPage()) { return Observable.empty(); }

        // If the next page is in local cache, return it. Otherwise we'll get it from the API.
        if(_cachedNextEpisodes != null) {
            // The cache is copied before it is cleared, so callers never hold the internal list.
            List<Episode> cachedNextPage = new ArrayList<Episode>(_cachedNextEpisodes);

            // Reset the next episodes cache (no longer needed)
            _cachedNextEpisodes = null;

            return Observable.just(cachedNextPage);
        }

        // Get the next episodes
        return _repository
            .getEpisodesPager(_nextPageUrl)

            .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                @Override
                protected void _accept(ApiPager<Episode> pager) {
                    // Update the next page url
                    _nextPageUrl = pager.getNextUrl();
                }
            })

            .map(new Function<ApiPager<Episode>, List<Episode>>() {
                @Override
                public List<Episode> apply(ApiPager<Episode> pager) throws Exception {
                    List<Episode> episodes = new ArrayList<>();

                    episodes.addAll(pager.getItems());

                    // Add the reference to the show
                    for(Episode episode : episodes) {
                        episode.setShow(_show);
                    }

                    return episodes;
                }
            });
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        if(!hasPrevPage()) { return Observable.empty(); }

        // If the prev page is in local cache, return it. Otherwise we'll get it from the API.
        if(_cachedPrevEpisodes != null) {
            List<Episode> cachedPrevPage = new ArrayList<Episode>(_cachedPrevEpisodes);

            // Reset the previous episodes cache (no longer needed)
            _cachedPrevEpisodes = null;

            return Observable.just(cachedPrevPage);
        }

        // Get the previous episodes
        return _repository
            .getEpisodesPager(_prevPageUrl)

            // Update the prev page url
            .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                @Override
                protected void _accept(ApiPager<Episode> pager) {
                    // The backward url carries "direction backward", so the page's next url points
                    // further into the past.
                    _prevPageUrl = pager.getNextUrl();
                }
            })

            // Get the episodes contained in the page
            .map(new Function<ApiPager<Episode>, List<Episode>>() {
                @Override
                public List<Episode> apply(ApiPager<Episode> pager) throws Exception {
                    // Add the reference to the show
                    for(Episode episode : pager.getItems()) {
                        episode.setShow(_show);
                    }

                    return pager.getItems();
                }
            });
    }

    @Override
    public Show getContainer() {
        return _show;
    }

    @Override
    public Episode getInitialEpisode() {
        return _episode;
    }
}
