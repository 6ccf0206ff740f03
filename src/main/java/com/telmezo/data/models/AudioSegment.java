/*
 * One playable piece of audio, typed as an ad slot, a preroll or an episode, with its HTTP URL,
 * optional ad, target map and duration. The URL carries an expiry timestamp string. isExpired
 * treats the URL as stale EXPIRE_TOLERANCE ahead of that time, so a link is not used close to its
 * cutoff.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.Serializable;
import java.util.HashMap;

public class AudioSegment implements Serializable {
	
	/**
	 * We consider an URL as expired 5 hours (18000000 ms) before its actual
	 * expiration.
	 */
	public static final long EXPIRE_TOLERANCE = 18000000;


	/*
	 * Type
	 */
	public enum Type {
		AUDIO_AD_SLOT,
		PREROLL,
		EPISODE
	}
	
	
	
	static final long serialVersionUID = 1L;


	/*
	 * Members
	 */
	private Type _type;
	private String _httpUrl;
	private AudioAd _audioAd;
	private HashMap<String, String> _target;
	/**
	 * Parsed by FormatUtil.parseISODateTimeUTC when expiry is checked; null means the URL is never
	 * treated as expired.
	 */
	private String _httpUrlExpiresAt;
	private long _duration;
	
	
	public Type getType() {
		return _type;
	}
	
	public AudioSegment setType(Type type) {
		_type = type;
		return this;
	}
	
	public String getHttpUrl() {
		return _httpUrl;
	}
	
	public AudioSegment setHttpUrl(String httpUrl) {
		_httpUrl = httpUrl;
		return this;
	}
	
	public AudioAd getAudioAd() {
		return _audioAd;
	}
	
	public AudioSegment setAudioAd(AudioAd ad) {
		_audioAd = ad;
		return this;
	}
	
	public HashMap<String, String> getTarget() {
		return _target;
	}
	
	public AudioSegment setTarget(HashMap<String, String> target) {
		_target = target;
		return this;
	}
	
	public String getHttpUrlExpiresAt() {
		return _httpUrlExpiresAt;
	}
	
	public AudioSegment setHttpUrlExpiresAt(String expiresAt) {
		_httpUrlExpiresAt = expiresAt;
		return this;
	}

	public long getDuration() {
		return _duration;
	}
	
	public AudioSegment setDuration(long duration) {
		_duration = duration;
		return this;
	}
	
	public boolean isExpired() {
		// For example, if the expiry parses to 10:00, the segment reads as expired from just after
		// 05:00; without an expiry it is never expired.
		return _httpUrlExpiresAt != null && System.currentTimeMillis() > FormatUtil.parseISODateTimeUTC(_httpUrlExpiresAt).getTime() - EXPIRE_TOLERANCE;
	}
	
	
	/*
	 * Other methods
	 */
	@Override
	public String toString() {
		return "{ AudioSegment " + _type.toString() + " http_url: " + _httpUrl + ", ad: " + _audioAd + " }";
	}

}
