/*
 * Pages the messages of one episode and can be seeded with messages that are already loaded.
 * setInitialItems arms a one-time override: the next nextPage call emits the seed, and if the seed
 * has fewer than 30 items it also fetches a server page. That fetch goes through
 * _getFirstPageObservable, which starts from the last seeded message's id. Every later call uses
 * the normal UrlPager paging.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.pager.UrlPager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class ChatMessagesPager extends UrlPager<EpisodeMessage> {

    private final Episode _episode;

    @Inject EpisodeRepository _repository;

    private boolean _shouldOverrideNextPage;
    private List<EpisodeMessage> _initialItems;

    public ChatMessagesPager(ApiClient api, Episode episode) {
        super(api, EpisodeMessageJsonParser.PARSER, null);

        Application.injector().inject(this);

        _episode = episode;
    }

    /**
     * Resets paging before arming the override, so the seed becomes the first page. A null or
     * empty seed simply falls through to a normal fetch.
     */
    public void setInitialItems(List<EpisodeMessage> items) {
        reset();

        _shouldOverrideNextPage = true;
        _initialItems = items;

    }

    @Override
    public Observable<List<EpisodeMessage>> nextPage() {
        if(!_shouldOverrideNextPage) {
            return super.nextPage();
        }
        else {
            _shouldOverrideNextPage = false;

            if(_initialItems != null && _initialItems.size() != 0) {
                // 30 matches the page size asked of the repository, so a full seed stands in for a
                // whole first page and nothing is fetched yet. For example, with 12 seed items the
                // 12 are emitted as one list, followed by the server page anchored at the 12th
                // item's id.
                if(_initialItems.size() >= 30) {
                    return Observable.just(_initialItems);
                }
                else {
                    return Observable.just(_initialItems)
                            .mergeWith(super.nextPage());
                }
            }
            else {
                return super.nextPage();
            }
        }
    }

    @Override
    protected Observable<ApiPager<EpisodeMessage>> _getFirstPageObservable() {
        if(_initialItems != null && _initialItems.size() > 0) {
            // _initialItems is never cleared, so any first-page fetch stays anchored to the last
            // seed item.
            return _repository.getEpisodeMessages(_episode, _initialItems.get(_initialItems.size() - 1).getMessageId(), 30);
        }
        else {
            return _repository.getEpisodeMessages(_episode, 30);
        }
    }
}
