/*
 * Copies the logged-in user's favorite settings for shows from the local Shows table onto Show
 * objects that come from elsewhere. MAP_SHOW handles one show with one lookup. MAP_SHOW_PAGER
 * reads all ids of a page in one query and matches rows through a map. Both change the passed
 * objects in place and return them. EpisodeRepository applies both while mapping episodes, so a
 * field added here also reaches episode views.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Shows;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Show;
import com.telmezo.data.util.FunctionalUtil;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class ShowRepository {
    /**
     * This function maps a single Show user's flags from the local database
     */
    public final Function<Show, Show> MAP_SHOW = new Function<Show, Show>() {
        @Override
        public Show apply(Show show)
                throws Exception
        {
            // Fields are read at apply time, as in EpisodeRepository. With no Shows table the show
            // is returned untouched.
            Shows showsTable = _database.getTable(Shows.class);

            if (showsTable != null) {
                Show databaseShow = showsTable.getShow(_userManager.getLoggedUserId(), show.getShowId());

                if (databaseShow != null) {
                    // Getter and setter names differ (getFavoriteAt against setFavoritedAt) but
                    // pair one to one. Only these five favorite fields are copied, and a missing
                    // row leaves the API values alone.
                    show.setFavoritedAt(databaseShow.getFavoriteAt());
                    show.setFavoritedLastSeenAt(databaseShow.getFavoriteLastSeenAt());
                    show.setFavoritedLastEpisodeAt(databaseShow.getFavoriteLastEpisodeAt());
                    show.setFavoritedAutodownloadEnabled(databaseShow.isFavoriteAutodownloadEnabled());
                    show.setFavoritedNotificationsEnabled(databaseShow.isFavoriteNotificationsEnabled());
                }
            }

            return show;
        }
    };

    /**
     * This function maps a shows pager's Show user's flags from the local database
     */
    public final Function<ApiPager<Show>, ApiPager<Show>> MAP_SHOW_PAGER = new Function<ApiPager<Show>, ApiPager<Show>>() {
        @Override
        public ApiPager<Show> apply(ApiPager<Show> pager)
                throws Exception
        {
            // A missing Shows table returns the pager unchanged.
            Shows showsTable = _database.getTable(Shows.class);

            if (showsTable != null) {
                // One query by id list replaces a separate lookup per show.
                int[] showIds = FunctionalUtil.mapToArray(pager.getItems(), new FunctionalUtil.IntMapper<Show>() {
                    @Override
                    public Integer getValue(Show show)
                    {
                        return show.getShowId();
                    }
                });

                List<Show> databaseShows = showsTable.getShows(_userManager.getLoggedUserId(), showIds);

                // Build a map
                HashMap<Integer, Show> databaseShowsMap = new HashMap<>();
                for (Show databaseShow : databaseShows) {
                    // If two rows share a show id, the later one overwrites the earlier.
                    databaseShowsMap.put(databaseShow.getShowId(), databaseShow);
                }

                for (Show show : pager.getItems()) {
                    Show databaseShow = databaseShowsMap.get(show.getShowId());

                    // Shows without a stored row keep their API values. Repeated shows in a page
                    // each get the same row's values.
                    if (databaseShow != null) {
                        show.setFavoritedAt(databaseShow.getFavoriteAt());
                        show.setFavoritedLastSeenAt(databaseShow.getFavoriteLastSeenAt());
                        show.setFavoritedLastEpisodeAt(databaseShow.getFavoriteLastEpisodeAt());
                        show.setFavoritedAutodownloadEnabled(databaseShow.isFavoriteAutodownloadEnabled());
                        show.setFavoritedNotificationsEnabled(databaseShow.isFavoriteNotificationsEnabled());
                    }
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
     * Initialize the repository.
     */
    public ShowRepository(ApiClient api, DatabaseManager database, UserManager userManager)
    {
        _api = api;
        _database = database;
        _userManager = userManager;
    }
}
