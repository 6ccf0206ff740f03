/*
 * Likes and unlikes episodes for the logged-in user optimistically. The Episode passed in gets its
 * liked timestamp changed in place, and a state-change event is published on the bus at once. Only
 * then is the repository API call started on the io scheduler, and its error callback undoes the
 * change and publishes the opposite event. isEpisodeLiked reads the current like state from the
 * repository. When no user is logged in, each method leaves the episode untouched, and
 * isEpisodeLiked emits just false.
 */
package com.telmezo.custom.like;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.collections.likes.events.LikedEpisodeStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;

import io.reactivex.Observable;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no like state of its own; the state lives on each Episode and reaches listeners through
 * the LIKED_EPISODE_STATE_CHANGE queue.
 */
public class CustomLikedEpisodesManager
{
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( CustomLikedEpisodesManager.class );
    
    /**
     * Bus
     */
    private final EventBus _bus;
    
    /**
     * Manager of user data.
     */
    private final UserManager _userManager;

    /**
     * Liked episodes repository.
     */
    private final LikedEpisodesRepository _repository;
    
    /**
     * Constructor.
     * 
     * @param bus
     * @param userManager
     * @param repository
     */
    public CustomLikedEpisodesManager( EventBus bus, UserManager userManager, LikedEpisodesRepository repository ) {
        _bus = bus;
        _userManager = userManager;
        _repository = repository;
    }

    /**
     * Like an episode.
     *
     * @param episode
     */
    public void likeEpisode(final Episode episode) {
        // With no logged user the method returns before touching the episode, so no event is
        // published and no request is sent.
        if(!_userManager.isUserLogged())
            return;

        LOGGER.info("Like-ing episode " + episode.getEpisodeId());

        // Update the episode instance
        episode.setLikedAt(FormatUtil.formatISODateTimeUTC(new Date()));

        // Publish the update to the queue
        _bus.publish(EventQueues.LIKED_EPISODE_STATE_CHANGE, LikedEpisodeStateChangeEvent.added(episode));

        // Send the changes to the API
        _repository.likeEpisodeApi(_userManager.getLoggedUser(), _userManager.getApiToken(), episode, episode.getLikedAt())
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Void>() {
                @Override
                protected void _onError(Throwable e) {
                    // Runs on the main thread because of observeOn, so the rollback below mutates
                    // the episode and publishes on the same thread as the optimistic update.
                    LOGGER.error("Got an error while like-ing episode. Message: " + e.getMessage(), e);

                    // Rollback action
                    episode.setLikedAt(null);
                    // The removed event reverses the added event sent before the request, so
                    // listeners drop the like they already showed.
                    _bus.publish(EventQueues.LIKED_EPISODE_STATE_CHANGE, LikedEpisodeStateChangeEvent.removed(episode));
                }
            });
    }

    /**
     * Unlike an episode.
     *
     * @param episode
     */
    public void unlikeEpisode(final Episode episode) {
        // Same guard as likeEpisode: without a logged user nothing changes and nothing is sent.
        if(!_userManager.isUserLogged())
            return;

        LOGGER.info("Unlike-ing episode " + episode.getEpisodeId());

        // Update the episode instance
        final String likedAt = episode.getLikedAt();
        // The previous timestamp is kept in likedAt first, so a failed request can restore it
        // exactly; the unlike request itself carries the current UTC time instead.
        episode.setLikedAt(null);

        // Publish the update to the queue
        _bus.publish(EventQueues.LIKED_EPISODE_STATE_CHANGE, LikedEpisodeStateChangeEvent.removed(episode));

        // Send the changes to the API
        _repository.unlikeEpisodeApi(_userManager.getLoggedUser(), _userManager.getApiToken(), episode, FormatUtil.formatISODateTimeUTC(new Date()))
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Void>() {
                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Got an error while unlike-ing episode. Message: " + e.getMessage(), e);

                    // Rollback action
                    episode.setLikedAt(likedAt);
                    // Puts back the saved timestamp and publishes added, undoing the optimistic
                    // removal.
                    _bus.publish(EventQueues.LIKED_EPISODE_STATE_CHANGE, LikedEpisodeStateChangeEvent.added(episode));
                }
            });
    }

    /**
     *
     * Check if an user liked an episode.
     *
     * @param episode
     *
     * @return Boolean.
     */
    public Observable<Boolean> isEpisodeLiked(
        final Episode episode
    ) {
        // Logged-out users get a single false without querying the repository.
        if(!_userManager.isUserLogged())
            return Observable.just(false);

        // startWith(false) makes subscribers see false immediately, then the repository result; no
        // observeOn is applied, so the caller picks the thread that receives it.
        return _repository.getUserLikeEpisode(_userManager.getLoggedUserId(), episode.getEpisodeId())
            .subscribeOn(RxSchedulers.io())
            .startWith(false);
    }
}
