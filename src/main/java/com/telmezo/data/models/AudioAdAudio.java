/*
 * Holds an ad's audio file: an id, a URL, a duration and tracking URLs per playback event.
 * Equality compares only the audio id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioAdAudio extends Model<AudioAdAudio> implements Serializable {
	
	/**
	 * The names double as keys into _events, so renaming a constant changes which tracking list it
	 * finds.
	 */
	public static enum Event {
		START,
		IMPRESSION,
		FIRST_QUARTILE,
		MIDPOINT,
		THIRD_QUARTILE,
		COMPLETE
	}
	
	
	static final long serialVersionUID = 1L;
	
	
	/*
	 * Members
	 */
	private String _audioId;
	private String _url;
	private long _duration;
	
	private HashMap<String, List<AudioAdEventTracking>> _events;
	
	
	public String getAudioId() {
		return _audioId;
	}
	
	public AudioAdAudio setAudioId(String audioAdId) {
		_audioId = audioAdId;
		return this;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public AudioAdAudio setUrl(String mediaUrl) {
		_url = mediaUrl;
		return this;
	}
	
	public long getDuration() {
		return _duration;
	}
	
	public AudioAdAudio setDuration(long mediaDuration) {
		_duration = mediaDuration;
		return this;
	}
	
	public HashMap<String, List<AudioAdEventTracking>> getEvents() {
		return _events;
	}
	
	public AudioAdAudio setEvents(HashMap<String, List<AudioAdEventTracking>> events) {
		_events = events;
		return this;
	}
	
	public List<AudioAdEventTracking> getEventTrackings(AudioAdAudio.Event event) {
		// A missing map or key yields an immutable empty list, e.g. an audio with only START
		// trackings returns an empty list for COMPLETE.
		return (_events != null && _events.containsKey(event.name())) ? _events.get(event.name()) : Collections.<AudioAdEventTracking> emptyList();
	}
	
	
	/*
	 * Other methods
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof AudioAdAudio && ObjectUtil.safeEquals(this._audioId, ((AudioAdAudio) o)._audioId);
	}
	
	@Override
	public String toString() {
		// Prints only the URL, so audios that differ in id or duration look the same in logs.
		return "{ AudioAd media_url: " + _url + " }";
	}
	
	
}
