package com.telmezo.custom.main;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.pager.UrlPager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;

import io.reactivex.Observable;

/**
 * Pages the episodes of one show; later pages follow URLs and are parsed with the episode parser.
 */
public class MainEpisodesPager extends UrlPager<Episode> {
    private final Show _show;

    /**
     * The episodes repository.
     */
    private final EpisodeRepository _repository;

    /**
     * Constructor.
     *
     * @param apiClient
     * @param show
     * @param repository
     */
    public MainEpisodesPager(ApiClient apiClient, Show show, EpisodeRepository repository) {
        // The repository is used here before it is stored; the parameter is read, not the field.
        super(apiClient, EpisodeJsonParser.PARSER, repository.MAP_EPISODE_PAGER);

        _show = show;
        _repository = repository;

        // Inject
        Application.injector().inject(this);
    }

    /**
     * Get the first page
     *
     * @return Observable of the first page of the show's episodes.
     */
    @Override
    protected Observable<ApiPager<Episode>> _getFirstPageObservable() {
        // The first page is limited to 25 episodes; the meaning of the two true flags is defined
        // by getShowEpisodes.
        return _repository.getShowEpisodes(_show, true, true, 25);
    }
}
