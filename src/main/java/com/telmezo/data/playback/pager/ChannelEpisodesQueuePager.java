/*
 * Supplies a channel's episodes to a playback queue one forward page at a time. nextPage asks the
 * repository for 25 episodes after the cursor _lastId. In doOnNext it records whether more pages
 * remain and what the new cursor is, and then it maps the API pager to its item list. There is no
 * previous page and no initial episode. reset ignores its argument and restarts at cursor 0.
 */
package com.telmezo.data.playback.pager;

import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class ChannelEpisodesQueuePager implements EpisodesQueuePager {
    private final ChannelRepository _repository;
    private final Channel _channel;
    private final int _userId;
    /**
     * Episode id of the last item fetched, passed to the repository as the paging cursor; 0 means
     * start from the beginning.
     */
    private int _lastId;
    private boolean _hasNextPage;

    public ChannelEpisodesQueuePager(
        ChannelRepository repository,
        Channel channel,
        int userId
    ) {
        _repository = repository;
        _channel = channel;
        _userId = userId;

        reset(null);
    }

    @Override
    public void reset(Episode newInitialEpisode) {
        _hasNextPage = true;
        _lastId = 0;
    }

    @Override
    public Object getContainer() {
        return _channel;
    }

    @Override
    public Episode getInitialEpisode() {
        return null;
    }

    @Override
    public boolean hasPrevPage() {
        return false;
    }

    @Override
    public boolean hasNextPage() {
        return _hasNextPage;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        return !hasNextPage() ? Observable.empty() :
            _repository
                .getEpisodes(
                    _userId, _channel.getChannelId(),
                    _lastId,
                    25,
                    false
                )

                // Update next page
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    // These updates run only when the returned observable is subscribed and emits,
                    // not when nextPage itself is called.
                    @Override
                    protected void _accept(ApiPager<Episode> pager) {
                        List<Episode> episodes = pager.getItems();

                        // A full page of 25 implies more may follow and a page of, say, 12 ends
                        // paging. A last page of exactly 25 therefore costs one more request that
                        // returns nothing.
                        _hasNextPage = episodes.size() == 25;

                        // An empty page keeps the previous cursor.
                        _lastId = episodes.size() > 0 ?
                            episodes.get(episodes.size() - 1).getEpisodeId() :
                            _lastId;
                    }
                })

                // Get only the episodes
                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> episodeApiPager) throws Exception {
                        return episodeApiPager.getItems();
                    }
                });
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        return Observable.empty();
    }
}
