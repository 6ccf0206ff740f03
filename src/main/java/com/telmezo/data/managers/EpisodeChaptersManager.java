package com.telmezo.data.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and keeps the chapters of episodes: the one given at construction, every episode that
 * starts playing, and any episode asked for. EPISODE_CHAPTERS_AVAILABLE tells when an episode's
 * chapters are in. Loads and handlers run on the main thread, so the maps need no locking.
 */
public class EpisodeChaptersManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeChaptersManager.class);
	
	private final EventBus _bus;
	private final EpisodeRepository _repository;
	
	/**
	 * Chapters by episode id, ordered by start time.
	 */
	private final HashMap<Integer, List<EpisodeChapter>> _chapters = new HashMap<>();
	
	/**
	 * Episode ids whose chapters are being loaded.
	 */
	private final HashSet<Integer> _loading = new HashSet<>();
	
	
	public EpisodeChaptersManager(EventBus bus, EpisodeRepository repository, Episode episode) {
		_bus = bus;
		_repository = repository;
		
		// The episode playing when the graph was built (often none); later ones come from the bus.
		if (episode != null) {
			_load(episode);
		}
		
		// Handlers run on the main thread, like the load callbacks, so the maps are only ever
		// touched from that one thread.
		_bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleEpisodeChange());
	}
	
	
	/**
	 * The chapters known for the episode; an empty list until they are loaded (loading starts
	 * here if needed).
	 */
	public List<EpisodeChapter> getEpisodeChapters(Episode episode) {
		List<EpisodeChapter> chapters = _chapters.get(episode.getEpisodeId());
		
		if (chapters == null) {
			_load(episode);
			// Not stored in the map, so the next call still starts a load if this one failed; the
			// chapters arrive later through EPISODE_CHAPTERS_AVAILABLE.
			return new ArrayList<>();
		}
		
		return chapters;
	}
	
	/**
	 * The last chapter that starts at or before the given time (ms), or null before the first one.
	 */
	public EpisodeChapter getEpisodeChapterAtTime(Episode episode, long time) {
		EpisodeChapter found = null;
		
		for (EpisodeChapter chapter : getEpisodeChapters(episode)) {
			// Relies on the start-time order. With starts 0, 60000 and 120000, a time of 90000
			// stops at the third chapter and returns the second.
			if (chapter.getStartsAt() > time) {
				break;
			}
			
			found = chapter;
		}
		
		return found;
	}
	
	
	private void _load(final Episode episode) {
		final int episodeId = episode.getEpisodeId();
		
		// Set.add returns false for an id already loading, so each episode has at most one request
		// in flight, and loaded episodes are never fetched again.
		if (_chapters.containsKey(episodeId) || !_loading.add(episodeId)) {
			return;
		}
		
		// The repository follows every page, so all chapters arrive together.
		_repository.getEpisodeChapters(episodeId)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultObserver<ApiPager<EpisodeChapter>>() {
				
				// Filled across all pages and stored only on completion, so readers never see part
				// of the chapters.
				private final List<EpisodeChapter> _items = new ArrayList<>();
				
				@Override
				protected void _onNext(ApiPager<EpisodeChapter> pager) {
					_items.addAll(pager.getItems());
				}
				
				@Override
				protected void _onCompleted() {
					// Collections.sort is stable, so chapters with the same start keep the order
					// the pages gave.
					Collections.sort(_items, new Comparator<EpisodeChapter>() {
						@Override
						public int compare(EpisodeChapter a, EpisodeChapter b) {
							return a.getStartsAt() < b.getStartsAt() ? -1 : (a.getStartsAt() > b.getStartsAt() ? 1 : 0);
						}
					});
					
					_loading.remove(episodeId);
					_chapters.put(episodeId, _items);
					
					LOGGER.info("Loaded " + _items.size() + " chapters of episode " + episodeId);
					// The published list is the same instance kept in the map.
					_bus.publish(EventQueues.EPISODE_CHAPTERS_AVAILABLE, EpisodeChaptersAvailableEvent.create(episode, _items));
				}
				
				@Override
				protected void _onError(Throwable e) {
					// Nothing is kept, so the next request tries again.
					_loading.remove(episodeId);
					LOGGER.warn("Unable to load chapters of episode " + episodeId + ": " + e.getMessage());
				}
			});
	}
	
	
	private class HandleEpisodeChange extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
		@Override
		protected void _accept(PlaybackEpisodeChangeEvent event) {
			if (event.getEpisode() != null) {
				_load(event.getEpisode());
			}
		}
	}
}
