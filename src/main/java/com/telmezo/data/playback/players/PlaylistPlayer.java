package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//---------------------------------------------------
//Player used to play the specified episode, 
//which is internally comprised by several segments (parts/ads).
//It manages multiple segment players internally.
//---------------------------------------------------
public abstract class PlaylistPlayer extends AsyncPlayer {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PlaylistPlayer.class);
	
	// Represent a player where to seek
	private static class SeekDestination {
		/**
		 * Index into _players of the segment player to seek to.
		 */
		int index = 0;
		/**
		 * Position within that segment player, in milliseconds.
		 */
		long offset = 0;
		
		SeekDestination(int i, long o){
			index = i;
			offset = o;
		}
	}
	
	private final Episode _episode;
	/**
	 * Only playable segment players, in playback order; expired segments and those without a
	 * player are left out.
	 */
	private final List<Player> _players;
	
	// Index of the currently playing player or -1 if none
	private int _currPlayerIndex = -1;
	
	// Subscriptions
	private CompositeDisposable _subscription;
	
	//-------------------------------------------------- 
	// Constructor
	//-------------------------------------------------- 
	
	public PlaylistPlayer(String id, Episode episode){
		super(id);
		_episode = episode;
		_players = new ArrayList<>();
	}
	
	//-------------------------------------------------- 
	// Public methods
	//-------------------------------------------------- 
	
	public AudioSegment getSegment(){
		Player player = _getCurrentPlayer();
		return (player != null) ? player.getSegment() : null;
	}
	
	public long getSegmentPosition(){
		Player player = _getCurrentPlayer();
		return (player != null) ? player.getPosition() : 0;
	}
	
	public long getSegmentDuration(){
		Player player = _getCurrentPlayer();
		return (player != null) ? player.getDuration() : 0;
	}
	
	@Override
	public void setSpeed(float speed){
		super.setSpeed(speed);
		
		for(Player player : _players){
			// Only players that allow it get the speed, so fixed-speed segments keep normal speed.
			if(player.canAdjustSpeed())
				player.setSpeed(speed);
		}
	}
	
	//-------------------------------------------------- 
	// Private methods - Life-cycle
	//-------------------------------------------------- 
	
	@Override
	protected void _load() throws Exception {
		// Load the segments (including ads)
		_loadSegments()
		.subscribeOn(RxSchedulers.io())
		.observeOn(RxSchedulers.mainThread())
		.subscribe(new DefaultObserver<List<AudioSegment>>(){
			
			@Override
			protected void _onError(Throwable e){
				_setState(State.ERROR, e);
			}
			
			@Override
			protected void _onNext(List<AudioSegment> value){
				Player player;
				
				// Create subscription map
				_subscription = new CompositeDisposable();
				
				// Instance a new player for each segment
				for(AudioSegment segment : value){
					// Drop expired segments
					if(segment.isExpired())
						continue;
					
					// Create segment player
					player = _createPlayer(segment);
					
					// Skip segments without a player
					if(player == null)
						continue;
					
					// Config the segment
					if(player.canAdjustSpeed())
						player.setSpeed(getSpeed());
					
					// Add player to the list
					_players.add(player);
					
					// Observe player events
					_subscription.add(
						player.observe()
						.subscribeOn(RxSchedulers.mainThread())
						.subscribe(new HandlePlayerEvent(player))
					);
				}
				
				// If there is no segment, it reached an error state
				if(_players.size() == 0){
					// If every segment was expired or unplayable, the episode cannot play.
					_setState(State.ERROR);
				}
				// Otherwise we've a playlist of segment to play
				else {
					_currPlayerIndex = 0;
					
					// Preload the first segment (even if paused, for a more fast buffering
					// when it will be played)
					if(_getCurrentPlayer().canPreload())
						_getCurrentPlayer().load();
					
					// Dispatch an event about the first segment to start with
					_notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
					
					// Move to load state
					_setState(State.LOADED);
				}
			}
		});
	}
	
	@Override
	protected void _play(){
		Player player = _getCurrentPlayer();
		
		if(player != null){
			// If any player holds an expired segment, the players
			// must be released and reloaded before playing
			if(_shouldReloadPlayers()){
				// release() empties the players, so play() has to load the segments again before
				// it starts.
				release();
				play();
			} else {
				player.play();
			}
		}
	}
	
	@Override
	protected void _pause(){
		Player player = _getCurrentPlayer();
		
		if(player != null){
			// If the current item supports pausing lets pause it,
			// otherwise we just release the player
			if(player.canPause())
				player.pause();
			else
				player.release();
		}
	}
	
	@Override
	protected void _seek(long ms){
		boolean playing = isPlaying();
		
		// If the player holds expired segments we must release
		// and reload the player
		if(_shouldReloadPlayers()){
			// Position and duration must be read before release clears the players, so the playing
			// flag is saved first.
			pause();
			release();
			seek(ms);
			
			if(playing)
				play();
		}
		// Otherwise, we can proceed with seek
		else {
			// Find player to seek
			SeekDestination destination = _findSeekDestination(ms);
			
			// Switch player if we need to seek to another one
			if(destination != null){
				// Moving into another segment releases the old player, so only one segment player
				// holds resources.
				if(destination.index != _currPlayerIndex){
					// Keep a ref to previous player
					Player previous = _getCurrentPlayer();
					
					// Switching player can take time, so a buffering
					// state is set
					if(playing)
						_setState(State.BUFFERING);
					
					// Release previous player
					if(previous != null)
						previous.release();
					
					// Set the index of the new player
					_currPlayerIndex = destination.index;
					
					// Dispatch audio segment change event
					_notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
				}
				
				// Seek the player
				Player player = _getCurrentPlayer();
				
				if(player != null){
					player.seek(destination.offset);
					
					// If it was playing, automatically resume playback
					if(playing)
						player.play();
				}
			}
		}
	}
	
	@Override
	protected void _release(){
		if(_subscription != null){
			_subscription.dispose();
			_subscription = null;
		}
		
		for(Player player : _players)
			player.release();
		
		_players.clear();
		_currPlayerIndex = -1;
		
		_notify(PlaybackSegmentChangeEvent.create(_episode, null));
	}
	
	//-------------------------------------------------- 
	// Private methods - Getters
	//-------------------------------------------------- 
	
	@Override
	protected long _getPosition(){
		Player player = _getCurrentPlayer();
		long position = 0;
		
		if(player != null){
			// Position adds the full durations of the segments already passed plus the current
			// position; hidden segments count 0. Example: parts of 60000 and 30000 with an ad
			// between them, 5000 into the second part gives 65000.
			for(int i = 0; i <= _currPlayerIndex; i++){
				player = _players.get(i);
				
				position += (player.isProgressVisible()) ? (
					(i == _currPlayerIndex) ? player.getPosition() : player.getDuration()
				) : 0;
			}
		}
		
		return position;
	}
	
	@Override
	protected long _getDuration(){
		long duration = 0;
		
		// Segments with hidden progress, such as ads, do not count toward the total duration.
		for(Player player : _players)
			duration += (player.isProgressVisible()) ? player.getDuration() : 0;
		
		return duration;
	}
	
	protected abstract Player _createPlayer(AudioSegment segment);
	
	protected abstract Observable<List<AudioSegment>> _loadSegments();
	
	//-------------------------------------------------- 
	// Private methods
	//-------------------------------------------------- 
	
	private SeekDestination _findSeekDestination(long ms){
		// The time is taken off segment by segment until it falls inside one. Example: durations
		// 60000, 0 (hidden), 30000 and ms 70000 give index 2, offset 10000.
		long playerOffset = ms;
		
		for(int i = 0; i < _players.size(); i++){
			Player player = _players.get(i);
			long playerDuration = 0;
			
			// Return if last player: we cannot pass to the next one
			if(i == _players.size() - 1)
				return new SeekDestination(i, playerOffset);
			
			// Get the player duration (if it's a progress'ive player)
			playerDuration = (player.isProgressVisible()) ? player.getDuration() : 0;
			
			// Stop if we find the player to seek
			if(playerOffset < playerDuration)
				return new SeekDestination(i, playerOffset);
			
			playerOffset -= playerDuration;
		}
		
		// Reached only when there are no players at all.
		return null;
	}
	
	/**
	 * Return true if any player holds an expired segment, so the
	 * players must be reloaded
	 * 
	 * @return Boolean
	 */
	protected boolean _shouldReloadPlayers(){
		AudioSegment segment;
		
		for(Player player : _players){
			segment = player.getSegment();
			
			if(segment != null && segment.isExpired())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Get the player currently playing.
	 * 
	 * @return Player, null if none
	 */
	private Player _getCurrentPlayer(){
		return _getPlayerAt(_currPlayerIndex);
	}
	
	/**
	 * Get the player next to the currently playing one.
	 * 
	 * @return Player, null if none
	 */
	private Player _getNextPlayer(){
		return _getPlayerAt(_currPlayerIndex + 1);
	}
	
	private Player _getPlayerAt(int index){
		// An index of -1 means nothing is loaded; an index past the end means there is no such
		// player.
		if(index == -1 || index >= _players.size())
			return null;
		
		return _players.get(index);
	}
	
	/**
	 * Switch to next player because current player ended
	 */
	private void _switchToNextPlayer(){
		// Keep track of playback status before switching
		// player, so we can start playing the next player if
		// needed
		boolean playing = isPlaying();
		
		// Release current player
		Player current = _getCurrentPlayer();
		// The finished segment is released before moving on, so only one segment holds resources.
		if(current != null) current.release();
		
		// If there is no next player...
		if(_currPlayerIndex >= _players.size() - 1){
			// Notify back to the first segment
			_currPlayerIndex = 0;
			_notify(PlaybackSegmentChangeEvent.create(_episode, _getCurrentPlayer().getSegment()));
			
			// Change state
			_setState(State.ENDED);
		}
		// Otherwise switch to next player
		else {
			// During the player switch there can be a buffering
			if(playing)
				_setState(State.BUFFERING);
			
			// Move to the next player
			_currPlayerIndex++;
			Player next = _getCurrentPlayer();
			
			// Dispatch an event just after switching the players, so
			// we expose the new playing segment
			_notify(PlaybackSegmentChangeEvent.create(_episode, next.getSegment()));
			
			// Preload the player, if supported
			if(next.canPreload())
				next.load();
			
			// Then eventually start the playback
			if(playing)
				next.play();
		}
	}
	
	//-------------------------------------------------- 
	// Player event handlers
	//-------------------------------------------------- 
	
	/**
	 * Handle a state change event on current segment player
	 */
	private void _handlePlayerStateChangeEvent(Player player, PlayerStateChangeEvent event){
		switch(event.getState()){
			// If the segment player is playing, buffering or
			// paused, we just notify the state
			case PLAYING:
			case BUFFERING:
			case PAUSED:
				_setState(event.getState());
				
				// If the current player starts playing, we make sure
				// to preload the next player, so the switch to the next segment
				// sounds "smooth" (since buffering has been already done)
				Player next = _getNextPlayer();
				if(
					event.getState() == State.PLAYING
					&& next != null
					&& next.canPreload()
				){
					next.load();
				}
				
				break;
			
			// If the segment player has ended, we switch to next player
			// and eventually notify playback ended
			case ENDED:
				_switchToNextPlayer();
				break;
			
			case ERROR:
				// If the player error can be ignored, we switch to
				// the next player
				if(player.canIgnoreError())
					_switchToNextPlayer();
				// Otherwise, we expose the originating error
				else
					_setState(State.ERROR, event.getError());
				break;
		}
	}
	
	/**
	 * Handle a segment change event on current segment player
	 */
	private void _handlePlayerSegmentChangeEvent(Player player, PlaybackSegmentChangeEvent event){
		// The event is exposed only if the player is the current one,
		// not to fire segment change events on preloading
		_notify(event);
	}
	
	//-------------------------------------------------- 
	// Event consumers
	//-------------------------------------------------- 
	
	private class HandlePlayerEvent extends DefaultConsumer<PlayerEvent> {
		private final Player _player;
		
		public HandlePlayerEvent(Player player){
			super();
			_player = player;
		}
		
		@Override
		protected void _accept(PlayerEvent event) {
			// We handle only events on the current player
			if(!_player.equals(_getCurrentPlayer()))
				return;
			
			// State change
			if(event instanceof PlayerStateChangeEvent)
				_handlePlayerStateChangeEvent(_player, (PlayerStateChangeEvent)event);
			
			// Segment change
			else if(event instanceof PlaybackSegmentChangeEvent)
				_handlePlayerSegmentChangeEvent(_player, (PlaybackSegmentChangeEvent)event);
		}
	}
	
}
