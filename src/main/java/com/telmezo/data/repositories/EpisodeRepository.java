/*
 * Loads episodes, episode messages and chapters from the API, and lays the logged-in user's stored
 * state over each loaded episode. Episode requests pass their results through MAP_EPISODE or
 * MAP_EPISODE_PAGER. These copy like, bookmark, play and auto-download values from the Episodes
 * table, hand the attached shows to ShowRepository for the same treatment, and let
 * OfflineEpisodesRepository mark saved episodes. Message and chapter requests return parsed
 * results without this step. The mapping functions change and return the very objects they
 * receive, so callers see the updates on their own instances.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.Show;
import com.telmezo.data.offline.OfflineEpisodesRepository;
import com.telmezo.data.parsers.EpisodeChapterJsonParser;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.util.FunctionalUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.ObservableUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class EpisodeRepository {

    /**
     * This function maps the Episode action flags from the local database.
     */
    public final Function<Episode, Episode> MAP_EPISODE = new Function<Episode, Episode>() {
        // _database, _userManager, _showRepository and _offlineEpisodes are read when the function
        // is applied, not when it is created. The constructor sets those fields after this
        // initializer runs, so the function must not be applied before construction completes.
        @Override
        public Episode apply(Episode episode)
                throws Exception
        {
            // The table is looked up on every call. If the database has no Episodes table the
            // whole body is skipped, and the episode comes back unchanged, with no show flags or
            // offline marking either.
            Episodes episodesTable = _database.getTable(Episodes.class);

            if (episodesTable != null) {
                // The lookup is keyed by both the current user and the episode id, so one user's
                // saved flags are never copied onto another user's view.
                Episode databaseEpisode = episodesTable.getEpisode(_userManager.getLoggedUserId(), episode.getEpisodeId());

                // Copy the action flags from the database
                if (databaseEpisode != null) {
                    // Only these five fields are overwritten and every other API value is kept.
                    // When no row exists, the API values stay as they came.
                    episode.setLikedAt(databaseEpisode.getLikedAt());
                    episode.setBookmarkedAt(databaseEpisode.getBookmarkedAt());
                    episode.setPlayedAt(databaseEpisode.getPlayedAt());
                    episode.setPlayedLastPosition(databaseEpisode.getPlayedLastPosition());
                    episode.setAutoDownloadedAt(databaseEpisode.getAutoDownloadedAt());
                }

                // Map show info
                if (episode.getShow() != null) {
                    // The return value is ignored because MAP_SHOW changes the Show object in
                    // place.
                    _showRepository.MAP_SHOW.apply(episode.getShow());
                }

                // Mark the episode as offline, if saved in the offline storage
                if (_offlineEpisodes != null) {
                    // _offlineEpisodes may be null when the repository is built without offline
                    // storage, and then no episode is marked offline.
                    _offlineEpisodes.MAP_EPISODE.apply(episode);
                }
            }

            // The same instance that came in is returned, now carrying the local flags.
            return episode;
        }
    };

    /**
     * This function maps a list of episodes' action flags from the local database.
     */
    public final Function<List<Episode>, List<Episode>> MAP_EPISODES = new Function<List<Episode>, List<Episode>>() {
        @Override
        public List<Episode> apply(List<Episode> episodes)
                throws Exception
        {
            // Map item actions
            MAP_EPISODE_PAGER.apply(new ApiPager<Episode>().setItems(episodes));

            // The list is wrapped in a throwaway pager so the batched path is reused. That path
            // mutates the items in place, so the original list already holds the updated episodes
            // and can be returned as is.
            return episodes;
        }
    };

    /**
     * This function maps episodes pager's Episode actions flags from the local database.
     */
    public final Function<ApiPager<Episode>, ApiPager<Episode>> MAP_EPISODE_PAGER = new Function<ApiPager<Episode>, ApiPager<Episode>>() {
        @Override
        public ApiPager<Episode> apply(ApiPager<Episode> pager)
                throws Exception
        {
            // With no Episodes table the pager is returned untouched, including its shows and
            // offline state.
            Episodes episodesTable = _database.getTable(Episodes.class);

            if (episodesTable != null) {
                // All ids of the page are collected so the table is queried once per page rather
                // than once per episode as MAP_EPISODE does.
                int[] episodeIds = FunctionalUtil.mapToArray(pager.getItems(), new FunctionalUtil.IntMapper<Episode>() {
                    @Override
                    public Integer getValue(Episode episode)
                    {
                        return episode.getEpisodeId();
                    }
                });

                List<Episode> databaseEpisodes = episodesTable.getEpisodes(_userManager.getLoggedUserId(), episodeIds);

                // Build a map
                HashMap<Integer, Episode> databaseEpisodesMap = new HashMap<>();
                // Indexing rows by episode id gives constant-time matching below. If two rows
                // share an id, the later one wins.
                for (Episode databaseEpisode : databaseEpisodes) {
                    databaseEpisodesMap.put(databaseEpisode.getEpisodeId(), databaseEpisode);
                }

                // Loop over the episodes to map to their actions and copy the
                // action flags from the database
                for (Episode episode : pager.getItems()) {
                    // Episodes with no stored row keep their API values. Repeated episodes in a
                    // page each receive the same row's values.
                    Episode databaseEpisode = databaseEpisodesMap.get(episode.getEpisodeId());

                    if (databaseEpisode != null) {
                        episode.setLikedAt(databaseEpisode.getLikedAt());
                        episode.setBookmarkedAt(databaseEpisode.getBookmarkedAt());
                        episode.setPlayedAt(databaseEpisode.getPlayedAt());
                        episode.setPlayedLastPosition(databaseEpisode.getPlayedLastPosition());
                        episode.setAutoDownloadedAt(databaseEpisode.getAutoDownloadedAt());
                    }
                }

                // Map shows and mark episodes as offline
                List<Show> shows = FunctionalUtil.map(pager.getItems(), new FunctionalUtil.ObjectMapper<Episode, Show>() {
                    @Override
                    public Show getValue(Episode episode)
                    {
                        return episode.getShow();
                    }
                });

                // The pager built here is discarded. The updates land on the Show objects that are
                // still attached to each episode.
                _showRepository.MAP_SHOW_PAGER.apply(new ApiPager<Show>().setItems(shows));

                // Mark the episode as offline, if saved in the offline storage
                if (_offlineEpisodes != null ) {
                    // The whole episode pager is passed so offline marking covers the same items.
                    _offlineEpisodes.MAP_PAGER.apply(pager);
                }
            }

            return pager;
        }
    };

    /**
     * The Api client.
     */
    private final ApiClient _api;

    /**
     * The local database manager.
     */
    private final DatabaseManager _database;

    /**
     * The user manager.
     */
    private final UserManager _userManager;

    /**
     * The offline episodes repository.
     */
    private final OfflineEpisodesRepository _offlineEpisodes;

    /**
     * The show repository.
     */
    private final ShowRepository _showRepository;

    /**
     * Initialize the repository.
     */
    public EpisodeRepository(ApiClient api,
                             DatabaseManager database,
                             UserManager userManager,
                             ShowRepository showRepository,
                             OfflineEpisodesRepository offlineEpisodesRepository)
    {
        // Dependencies are stored as given. offlineEpisodesRepository may be null, which the
        // mapping functions check before use.
        _api = api;
        _database = database;
        _userManager = userManager;
        _showRepository = showRepository;
        _offlineEpisodes = offlineEpisodesRepository;
    }

    /**
     * Fetches one episode by numeric id on the "episode" route. The entity parser is given
     * EpisodeJsonParser and the "episode" key, and the result then goes through MAP_EPISODE.
     */
    public Observable<Episode> getEpisode(int episodeId)
    {
        return _api.request(new ApiClient.RequestBuilder<Episode>()
                .get()
                .route("episode")
                .urlParams(ObjectUtil.mapStrings("episode_id", episodeId))
                .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode"))
        ).map(MAP_EPISODE);
    }

    /**
     * Works like the id lookup but addresses the episode by user and episode permalinks on a
     * separate route.
     */
    public Observable<Episode> getEpisode(String userPermalink,
                                          String episodePermalink)
    {
        return _api.request(new ApiClient.RequestBuilder<Episode>()
                .get()
                .route("episode_permalink")
                .urlParams(ObjectUtil.mapStrings("user_permalink", userPermalink, "episode_permalink", episodePermalink))
                .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode"))
        ).map(MAP_EPISODE);
    }

    /**
     * Load the episode with the segments.
     */
    public Observable<Episode> getEpisodeWithSegments(int episodeId)
    {
        // Uses the same route and parser as getEpisode(int) and differs only by the extra
        // export=episode_segments URL parameter.
        return _api.request(new ApiClient.RequestBuilder<Episode>()
                .get()
                .route("episode")
                .urlParams(ObjectUtil.mapStrings("episode_id", episodeId, "export", "episode_segments"))
                .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode"))
        ).map(MAP_EPISODE);
    }

    /**
     * Map the episode actions with the values from the local database.
     */
    public Observable<Episode> mapEpisodeActions(Episode episode)
    {
        // Wraps an episode already in memory so it can be refreshed with stored flags inside an Rx
        // chain. Nothing is fetched from the API.
        return Observable.just(episode).map(MAP_EPISODE);
    }

    /**
     * Load the published episodes for a given show.
     */
    public Observable<ApiPager<Episode>> getShowEpisodes(final Show show,
                                                         boolean exportSegments,
                                                         boolean exportStats,
                                                         int limit)
    {
        // Each optional export is its own small map merged into the base parameters, and null is
        // passed in place of a map when its flag is false.
        return _api.request(new ApiClient.RequestBuilder<ApiPager<Episode>>()
                .get()
                .route("show_episodes")
                .urlParams(ObjectUtil.merge(
                        ObjectUtil.mapStrings("show_id", show.getShowId(), "limit", limit, "export"),
                        exportSegments ? ObjectUtil.mapStrings("export", "episode_segments") : null,
                        exportStats ? ObjectUtil.mapStrings("export", "episode_stats") : null))
                .parser(new ApiResponsePagerParser<>(EpisodeJsonParser.PARSER))
        ).map(new Function<ApiPager<Episode>, ApiPager<Episode>>() {
            @Override
            public ApiPager<Episode> apply(ApiPager<Episode> episodes)
            {
                // Link the show to the episodes
                for (Episode episode : episodes.getItems()) {
                    // Every episode is linked to the caller's Show before mapping, so the whole
                    // page shares that one object and MAP_EPISODE_PAGER then updates it.
                    episode.setShowId(show.getShowId());
                    episode.setShow(show);
                }

                return episodes;
            }
        }).map(MAP_EPISODE_PAGER);
    }


    public Observable<ApiPager<Episode>> getEpisodesPager(String url)
    {
        // The caller's string is passed straight to route() with no URL parameters added, and the
        // page's episodes are mapped as usual.
        return _api.request(new ApiClient.RequestBuilder<ApiPager<Episode>>()
                .get()
                .route(url)
                .parser(new ApiResponsePagerParser<>(EpisodeJsonParser.PARSER))
        ).map(MAP_EPISODE_PAGER);
    }

    /**
     * Load the latest messages of an episode
     */
    public Observable<ApiPager<EpisodeMessage>> getEpisodeMessages(Episode episode,
                                                                   int limit)
    {
        // Messages come back exactly as parsed, with no local-database mapping.
        return _api.request(new ApiClient.RequestBuilder<ApiPager<EpisodeMessage>>()
                .get()
                .route("episode_messages")
                .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId(), "limit", limit))
                .parser(new ApiResponsePagerParser<>(EpisodeMessageJsonParser.PARSER)));
    }

    /**
     * Load the paginated messages of an episode
     */
    public Observable<ApiPager<EpisodeMessage>> getEpisodeMessages(Episode episode,
                                                                   int lastMessageId,
                                                                   int limit)
    {
        // Same request as the overload above plus a last_id parameter taken from lastMessageId.
        return _api.request(new ApiClient.RequestBuilder<ApiPager<EpisodeMessage>>()
                .get()
                .route("episode_messages")
                .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId(), "last_id", lastMessageId, "limit", limit))
                .parser(new ApiResponsePagerParser<>(EpisodeMessageJsonParser.PARSER)));
    }

    /**
     * Post a new message to an episode
     */
    public Observable<EpisodeMessage> postEpisodeMessage(Episode episode,
                                                         String message,
                                                         String localId)
    {
        // The episode id fills the route while the text and the caller's localId travel in the
        // POST body. The entity parser is given the "message" key.
        return _api.request(new ApiClient.RequestBuilder<EpisodeMessage>()
                .post()
                .route("episode_messages")
                .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId()))
                .bodyParams(ObjectUtil.mapStrings("text", message, "local_id", localId))
                .parser(new ApiResponseEntityParser<>(EpisodeMessageJsonParser.PARSER, "message")));
    }

    public Observable<Void> deleteEpisodeMessage(EpisodeMessage episodeMsg) {
        // No parser is set, which matches the Void result. The route is addressed by both episode
        // id and message id.
        return _api.request(new ApiClient.RequestBuilder<Void>()
                .delete()
                .route("episode_message")
                .urlParams(ObjectUtil.mapStrings("episode_id", episodeMsg.getEpisodeId(), "message_id", episodeMsg.getMessageId())));
    }

    public Observable<ApiPager<EpisodeChapter>> getEpisodeChapters(int episodeId) {
        // Builds the first-page request with limit passed as the string "100", then hands it,
        // together with the client and the chapter parser, to ObservableUtil.navigatePager.
        return ObservableUtil.navigatePager(_api.request(new ApiClient.RequestBuilder<ApiPager<EpisodeChapter>>()
                .get()
                .route("episode_chapters")
                .urlParams(ObjectUtil.mapStrings("episode_id", episodeId, "limit", "100"))
                .parser(new ApiResponsePagerParser<>(EpisodeChapterJsonParser.PARSER))
        ), _api, EpisodeChapterJsonParser.PARSER);
    }

    public Observable<Void> reportEpisodeMessage(EpisodeMessage episodeMsg) {
        // Uses POST on its own report route, unlike the DELETE on "episode_message" above. Only
        // the two ids are sent.
        return _api.request(new ApiClient.RequestBuilder<Void>()
                .post()
                .route("report_episode_message")
                .urlParams(ObjectUtil.mapStrings("episode_id", episodeMsg.getEpisodeId(), "message_id", episodeMsg.getMessageId())));
    }
}
