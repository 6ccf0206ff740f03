/*
 * Describes one audio ad: an id, its audio, a set of banners and tracking URLs grouped by event
 * name. Lookups choose a banner by size and return the tracking list for an event, falling back to
 * null or an empty list when nothing matches. Equality compares only the ad id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioAd extends Model<AudioAd> implements Serializable {
	
	static final long serialVersionUID = 1L;
	
	
	/*
	 * Event
	 */
	public enum Event {
		NO_AD
	}

	
	/*
	 * Members
	 */
	private String _adId;
	private AudioAdAudio _audio;
	private List<AudioAdBanner> _banners;
	/**
	 * Keys are event names as returned by Enum.name(), e.g. "NO_AD".
	 */
	private HashMap<String, List<AudioAdEventTracking>> _events;
	
	
	public String getAdId() {
		return _adId;
	}
	
	public AudioAd setAdId(String adId) {
		_adId = adId;
		return this;
	}
	
	public AudioAdAudio getAudio() {
		return _audio;
	}
	
	public AudioAd setAudio(AudioAdAudio audio) {
		_audio = audio;
		return this;
	}
	
	public List<AudioAdBanner> getBanners() {
		return _banners;
	}
	
	public AudioAd setBanners(List<AudioAdBanner> banners) {
		_banners = banners;
		return this;
	}
	
	/**
	 * Returns the first banner whose width and height both match, e.g. MEDIUM_RECT needs exactly
	 * 300x250; returns null when none match or banners were never set.
	 */
	public AudioAdBanner getBanner(AudioAdBanner.Size size) {
		if(_banners != null) {
			for(AudioAdBanner banner : _banners) {
				if(banner.getWidth() == size.getWidth() && banner.getHeight() == size.getHeight()) {
					return banner;
				}
			}
		}
		
		return null;
	}

	public HashMap<String, List<AudioAdEventTracking>> getEvents() {
		return _events;
	}
	
	public AudioAd setEvents(HashMap<String, List<AudioAdEventTracking>> events) {
		_events = events;
		return this;
	}
	
	public List<AudioAdEventTracking> getEventTrackings(AudioAd.Event event) {
		if(_events != null && _events.containsKey(event.name())) {
			return _events.get(event.name());
		} else {
			// An immutable empty list, so callers can iterate without a null check but must not
			// add to it.
			return Collections.emptyList();
		}
	}
	
	
	/*
	 * Other methods
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof AudioAd && ObjectUtil.safeEquals(this._adId, ((AudioAd) o)._adId);
	}
	
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		
		out.append("{ AudioAd id: ");
		out.append(_adId);
		out.append("audio: ");
		out.append(_audio != null);
		out.append(" banners: ");
		out.append(_banners != null && _banners.size() > 0);
		out.append(", events: ");
		out.append(_events != null && _events.size() > 0);
		
		out.append(" }");
		
		return out.toString();
	}
	
}
