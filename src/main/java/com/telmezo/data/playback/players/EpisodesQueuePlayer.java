package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.queue.EpisodesQueue;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//---------------------------------------------------
//Player used to play more than one episode
//---------------------------------------------------
public class EpisodesQueuePlayer extends AsyncPlayer {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesQueuePlayer.class);
	
	private final Context _context;
	private final EventBus _bus;
	private final AdsManager _adsManager;
	private final AppConfig _appConfig;
	private final EpisodeRepository _repository;
	private final EpisodesQueue _queue;
	private final NetworkService _network;
	
	// Player of the currently playing episode
	private EpisodePlayer _currentPlayer;
	/**
	 * Player already instanced for the episode after the current one, so moving forward can reuse
	 * it instead of building a new one; it is only preloaded while the current player plays on
	 * WiFi.
	 */
	private EpisodePlayer _nextPlayer;
	
	// Continuous playback
	private boolean _continuousPlaybackEnabled;
	
	// Subscriptions
	private Disposable _playerSubscription;
	/**
	 * Holds the load subscription first, then is overwritten by the queue-change subscription once
	 * loading completes; both are disposed through this field on release.
	 */
	private Disposable _queueSubscription;
	
	//-------------------------------------------------- 
	// Constructor
	//-------------------------------------------------- 
	
	public EpisodesQueuePlayer(
		Context context,
		EventBus bus,
		AdsManager adsManager,
		AppConfig appConfig,
		NetworkService network,
		EpisodeRepository repository,
		EpisodesQueue queue
	){
		super("queue");
		
		_context = context;
		_bus = bus;
		_adsManager = adsManager;
		_appConfig = appConfig;
		_repository = repository;
		_queue = queue;
		_network = network;
		// Continuous playback is on by default: when an episode ends the queue advances and keeps
		// playing.
		_continuousPlaybackEnabled = true;
	}
	
	//-------------------------------------------------- 
	// Public methods
	//-------------------------------------------------- 
	
	public EpisodesQueue getQueue(){
		return _queue;
	}
	
	public boolean hasPrev(){
		return _queue.hasPrev();
	}
	
	public boolean hasNext(){
		return _queue.hasNext();
	}
	
	public void movePrev(){
		Episode episode = _queue.movePrev();
		
		// A null episode means the queue has no previous item, so nothing changes.
		if(episode != null)
			_moveTo(episode, true, isPlaying());
	}
	
	public void moveNext(){
		Episode episode = _queue.moveNext();
		
		if(episode != null)
			_moveTo(episode, true, isPlaying());
	}
	
	public void moveTo(Episode episode){
		if(episode != null){
			// Only a successful move in the queue switches players, so an episode not in the queue
			// is ignored.
			boolean moved = _queue.moveTo(episode);
			
			if(moved)
				_moveTo(episode, true, isPlaying());
		}
	}
	
	public Episode getCurrentEpisode(){
		return _queue.getCurrentEpisode();
	}
	
	public List<Episode> getEpisodes(){
		return _queue.getEpisodes();
	}
	
	public AudioSegment getSegment(){
		return (_currentPlayer != null) ? _currentPlayer.getSegment() : null;
	}
	
	public long getSegmentPosition(){
		return (_currentPlayer != null) ? _currentPlayer.getSegmentPosition() : 0;
	}
	
	public long getSegmentDuration(){
		return (_currentPlayer != null) ? _currentPlayer.getSegmentDuration() : 0;
	}
	
	public void setContinuousPlaybackEnabled(boolean enabled){
		_continuousPlaybackEnabled = enabled;
	}
	
	@Override
	public void setSpeed(float speed){
		super.setSpeed(speed);
		
		// Both the current and the preloaded next player get the speed, so a switch to the next
		// episode keeps it.
		if(_currentPlayer != null) _currentPlayer.setSpeed(speed);
		if(_nextPlayer != null) _nextPlayer.setSpeed(speed);
	}
	
	//-------------------------------------------------- 
	// Private methods - Life-cycle
	//-------------------------------------------------- 
	
	@Override
	protected void _load(){
		// Load the queue
		_queueSubscription = _queue.load()
		.subscribeOn(RxSchedulers.io())
		.observeOn(RxSchedulers.mainThread())
		.subscribeWith(new DefaultObserver<List<Episode>>(){
			@Override
			protected void _onNext(List<Episode> value){
				// Notify when a batch of episodes has been added to the queue
				_notify(PlaybackQueueChangedEvent.added(value, 0));
			}
			
			@Override
			protected void _onCompleted(){
				// Move to current episode
				Episode episode = _queue.getCurrentEpisode();
				
				// An empty queue, or one with no current episode, cannot be played and becomes an
				// error rather than loaded.
				if(episode == null){
					_setState(State.ERROR);
				}
				else {
					// Register a listener to react on queue changes
					_queueSubscription = _queue
					.observe()
					.observeOn(RxSchedulers.mainThread())
					.subscribe(new HandleQueueChange());
					
					// The first episode is only prepared here: no preload and no autoplay until
					// play is called.
					_moveTo(episode, false, false);
					_setState(State.LOADED);
				}
			}
			
			@Override
			protected void _onError(Throwable e){
				LOGGER.error(String.format("[%s] Error while loading queue: %s", getName(), e.getMessage()));
				_setState(State.ERROR, e);
			}
		});
	}
	
	@Override
	protected void _play(){
		// With no episode player there is nothing to start, so the request falls back to pause.
		if(_currentPlayer == null)
			pause();
		else
			_currentPlayer.play();
	}
	
	@Override
	protected void _pause(){
		if(_currentPlayer != null)
			_currentPlayer.pause();
	}
	
	@Override
	protected void _seek(long ms){
		if(_currentPlayer != null)
			_currentPlayer.seek(ms);
	}
	
	@Override
	protected void _release(){
		// Release the subscription
		if(_playerSubscription != null){
			_playerSubscription.dispose();
			_playerSubscription = null;
		}
		
		if(_queueSubscription != null){
			_queueSubscription.dispose();
			_queueSubscription = null;
		}
		
		// Release the queue
		_queue.release();
		
		// Release the player
		Episode prevEpisode = null;
		// The previous episode is captured before release so the final change event can report
		// what was playing.
		if(_currentPlayer != null) {
			prevEpisode = _currentPlayer.getEpisode();
			_currentPlayer.release();
			_currentPlayer = null;
		}
		 
		if(_nextPlayer != null) {
			_nextPlayer.release();
			_nextPlayer = null;
		}
		
		// Listeners are told playback now has no episode and no segment.
		_notify(PlaybackEpisodeChangeEvent.create(null, prevEpisode));
		_notify(PlaybackSegmentChangeEvent.create(null, null));
	}
	
	//-------------------------------------------------- 
	// Private methods - Getters
	//-------------------------------------------------- 
	
	@Override
	protected long _getPosition(){
		return (_currentPlayer != null) ? _currentPlayer.getPosition() : 0;
	}
	
	@Override
	protected long _getDuration(){
		return (_currentPlayer != null) ? _currentPlayer.getDuration() : 0;
	}
	
	//-------------------------------------------------- 
	// Private methods
	//-------------------------------------------------- 
	
	/**
	 * Instance a new EpisodePlayer
	 * 
	 * @param episode
	 * 
	 * @return An EpisodePlayer
	 */
	protected EpisodePlayer _instanceEpisodePlayer(Episode episode){
		EpisodePlayer player = new EpisodePlayer(
			_context,
			_bus,
			_adsManager,
			_appConfig,
			episode,
			_repository
		);
		// New players inherit the current speed, so speed set earlier also applies to players
		// created later.
		player.setSpeed(getSpeed());
		return player;
	}
	
	private void _moveTo(Episode episode, boolean load, boolean autoplay){
		// Captured before switching, because the switch replaces or releases the current player.
		Episode previous = (_currentPlayer != null) ? _currentPlayer.getEpisode() : null;
		
		// First of all, unregister current EpisodePlayer (if any)
		if(_playerSubscription != null){
			// Events from the old player must stop before it is released or reused, or they would
			// drive this player's state.
			_playerSubscription.dispose();
			_playerSubscription = null;
		}
		
		// Then switch eventual already instanced players
		
		if(_currentPlayer != null && ObjectUtil.safeEquals(_currentPlayer.getEpisode(), _queue.getNextEpisode())){
			// Previous
			_switchToPrevious(episode);
		}
		else if(_nextPlayer != null && ObjectUtil.safeEquals(_nextPlayer.getEpisode(), episode)){
			// Next
			_switchToNext();
		}
		else {
			// Clean set
			_switchToEpisode(episode);
		}
		
		// Dispatch an event before starting playing
		_notify(PlaybackEpisodeChangeEvent.create(episode, previous));
		_notify(PlaybackSegmentChangeEvent.create(episode, null));
		
		// Preload the player, if requested and on WiFi
		if(load && _network.getState() == NetworkService.State.WIFI)
			_currentPlayer.load();
		
		// Then eventually start the playback
		if(autoplay){
			// Buffering is reported at once, since the new player may need time before it reports
			// playing.
			_setState(State.BUFFERING);
			_currentPlayer.play();
		}
	}
	
	/**
	 * Switch to a player for the specified episode
	 * 
	 * @param episode
	 */
	private void _switchToEpisode(Episode episode){
		if(_currentPlayer != null){
			_currentPlayer.release();
			_currentPlayer = null;
		}
		
		if(_nextPlayer != null){
			_nextPlayer.release();
			_nextPlayer = null;
		}
		
		// Every switch rebuilds both players, so the next player always matches the queue's next
		// episode.
		_currentPlayer = _instanceEpisodePlayer(episode);
		_playerSubscription = _currentPlayer.observe()
		.observeOn(RxSchedulers.mainThread())
		.subscribe(new HandleEpisodePlayerEvent());
		
		Episode nextEpisode = _queue.getNextEpisode();
		if(nextEpisode != null) _nextPlayer = _instanceEpisodePlayer(nextEpisode);
	}
	
	/**
	 * Switch back to the previous episode: the current player is paused
	 * and kept as the next player, while a new player is instanced for
	 * the specified episode
	 * 
	 * @param episode
	 */
	private void _switchToPrevious(Episode episode){
		if(_nextPlayer != null){
			_nextPlayer.release();
			_nextPlayer = null;
		}
		
		// Paused rather than released so it can resume from its position if the user moves forward
		// again.
		_currentPlayer.pause();
		_nextPlayer = _currentPlayer;
		
		_currentPlayer = _instanceEpisodePlayer(episode);
		_playerSubscription = _currentPlayer.observe()
		.observeOn(RxSchedulers.mainThread())
		.subscribe(new HandleEpisodePlayerEvent());
	}
	
	/**
	 * Switch to the next player (previously instanced)
	 */
	private void _switchToNext(){
		if(_currentPlayer != null){
			_currentPlayer.release();
			_currentPlayer = null;
		}
		
		// Precondition: _nextPlayer is not null, checked by _moveTo before choosing this path.
		_currentPlayer = _nextPlayer;
		
		_playerSubscription = _currentPlayer.observe()
		.observeOn(RxSchedulers.mainThread())
		.subscribe(new HandleEpisodePlayerEvent());
		
		_nextPlayer = null;
		
		Episode nextEpisode = _queue.getNextEpisode();
		if(nextEpisode != null) _nextPlayer = _instanceEpisodePlayer(nextEpisode);
	}
	
	/**
	 * Handle the _INSERTED_ event of episodes in the playback queue: if it affects next
	 * episode, this method makes sure that the _nextPlayer is still valid and recreate
	 * it if it's not
	 */
	private void _onPlaybackQueueEpisodesAdded(PlaybackQueueChangedEvent event){
		// Added episodes may sit between current and next, so the next episode is looked up again.
		Episode nextEpisode = _queue.getNextEpisode();
		
		// If there is a next episode
		if(nextEpisode != null){
			// If we don't have a next player instance yet, we start to
			// instance a new one
			if(_nextPlayer == null){
				_nextPlayer = _instanceEpisodePlayer(nextEpisode);
			}
			// Otherwise if we have a next player but it's not playing
			// the next episode anymore, we recreate the player
			else if(!ObjectUtil.safeEquals(_nextPlayer.getEpisode(), nextEpisode)){
				_nextPlayer.release();
				_nextPlayer = _instanceEpisodePlayer(nextEpisode);
			}
			// else we have already the right episode player instanced
			// so we don't have to do anything
		}
	}
	
	/**
	 * Handle the _REMOVED_ event of episodes in the playback queue: if it affects next
	 * episode, this method makes sure that the _nextPlayer is still valid and update
	 * it if it's not
	 */
	private void _onPlaybackQueueEpisodesRemoved(PlaybackQueueChangedEvent event){
		// If there is a next player, check if its episode is still
		// the actual next one
		if(_nextPlayer != null){
			Episode nextEpisode = _queue.getNextEpisode();
			
			// If there is no next episode anymore, we destroy the instanced
			// player
			if(nextEpisode == null){
				// When nothing follows the current episode, the preloaded player is released.
				_nextPlayer.release();
				_nextPlayer = null;
			}
			// Otherwise, if the next episode does not match the one in player
			// we re-instance new player
			else if(!ObjectUtil.safeEquals(_nextPlayer.getEpisode(), nextEpisode)){
				_nextPlayer.release();
				_nextPlayer = _instanceEpisodePlayer(nextEpisode);
			}
		}
	}
	
	/**
	 * Advance to next episode, eventually notifying about playback ended
	 * or paused if continuous playback is disabled
	 */
	private void _advanceToNextEpisode(){
		// With continuous playback off, the end of an episode pauses and the queue does not move.
		if(!_continuousPlaybackEnabled){
			// If the continuous playback is disabled, we don't keep playing
			// but we jump to paused state
			_setState(State.PAUSED);
		} else {
			// Move to the next episode
			Episode episode = _queue.moveNext();
			
			if(episode == null) {
				// If the queue ended, this is also the player state: ended
				_setState(State.ENDED);
			}
			else {
				// Otherwise we move to the next episode, preloading it and
				// starting the playback if we were playing
				_moveTo(episode, true, isPlaying());
			}
		}
	}
	
	//-------------------------------------------------- 
	// Player event handlers
	//-------------------------------------------------- 
	
	/**
	 * Handle a state change event on current episode player
	 */
	private void _handlePlayerStateChange(PlayerStateChangeEvent event){
		switch(event.getState()){
			// If the EpisodePlayer is playing, buffering or
			// paused, we just notify the state
			case PLAYING:
			case BUFFERING:
			case PAUSED:
				_setState(event.getState());
				
				// If the current player in the queue starts playing, we make sure
				// to preload the _nextPlayer, so the switch to the next episode
				// sounds "smooth" (since buffering has been already done)
				if(
					event.getState() == State.PLAYING
					&& _nextPlayer != null
					&& _network.getState() == NetworkService.State.WIFI
				){
					// Preloads the next episode only on WiFi, and only once the current one
					// actually plays.
					_nextPlayer.load();
				}
				
				break;
			
			// If the EpisodePlayer has ended, we advance to the next episode
			case ENDED:
				_advanceToNextEpisode();
				break;
			
			// Check if current episode returned a 404
			case ERROR:
				Throwable error = event.getError();
				
				// A 404 means this episode's audio is missing; it is skipped and the queue goes on
				// instead of failing.
				if(error instanceof HttpError && ((HttpError)error).getStatusCode() == 404)
					_advanceToNextEpisode();
				else
					_setState(State.ERROR);
				
				break;
		}
	}
	
	/**
	 * Handle a segment change event on current episode player
	 */
	private void _handlePlaybackSegmentChange(PlaybackSegmentChangeEvent event){
		// Segment changes of the current episode are passed on to this player's listeners as they
		// are.
		_notify(event);
	}
	
	//-------------------------------------------------- 
	// Rx Consumers
	//-------------------------------------------------- 
	
	private class HandleEpisodePlayerEvent extends DefaultConsumer<PlayerEvent> {
		@Override
		protected void _accept(PlayerEvent event){
			// State change
			if(event instanceof PlayerStateChangeEvent)
				_handlePlayerStateChange((PlayerStateChangeEvent)event);
			
			// Segment change
			else if(event instanceof PlaybackSegmentChangeEvent)
				_handlePlaybackSegmentChange((PlaybackSegmentChangeEvent)event);
		}
	}
	
	private class HandleQueueChange extends DefaultConsumer<PlaybackQueueChangedEvent> {

		@Override
		protected void _accept(PlaybackQueueChangedEvent event){
			// Expose queue event
			_notify(event);
			
			// Check the change type
			switch(event.getType()){
				case ITEM_ADDED: _onPlaybackQueueEpisodesAdded(event); break;
				case ITEM_REMOVED: _onPlaybackQueueEpisodesRemoved(event); break;
			}
		}
		
	}
}
