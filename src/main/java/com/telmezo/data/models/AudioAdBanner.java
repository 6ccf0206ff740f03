/*
 * Describes one display banner of an audio ad: its format, dimensions, content, click-through URL
 * and tracking URLs per event. The Size constants give the dimensions that AudioAd.getBanner
 * matches against width and height. Equality compares only the banner id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioAdBanner extends Model<AudioAdBanner> implements Serializable {
	
	static final long serialVersionUID = 1L;
	
	
	/*
	 * Format
	 */
	public enum Format {
		IMAGE	
	}
	

	/*
	 * Size
	 */
	public enum Size {
		/**
		 * Width, then height; a banner matches SQUARE only if it is exactly 300 by 300.
		 */
		SQUARE(300, 300),
		MEDIUM_RECT(300, 250);
		
		
		private final int _width;
		private final int _height;
		
		
		private Size(int width, int height) {
			_width = width;
			_height = height;
		}
		
		
		public int getWidth() {
			return this._width;
		}
		
		public int getHeight() {
			return this._height;
		}
		
		@Override
		public String toString() {
			// Renders as width x height, e.g. MEDIUM_RECT prints 300x250.
			return _width + "x" + _height;
		}
		
	}
	
	
	/*
	 * Event
	 */
	public enum Event {
		/**
		 * The names double as keys into _events for getEventTrackings.
		 */
		IMPRESSION,
		OPEN
	}
	
	
	/*
	 * Members
	 */
	private String _bannerId;
	private Format _format;
	/**
	 * AudioAd.getBanner compares this and _height with Size values, so they must hold the exact
	 * dimensions for the banner to be found.
	 */
	private int _width;
	private int _height;
	private String _content;
	private String _openUrl;
	
	private HashMap<String, List<AudioAdEventTracking>> _events;
	
	
	public String getBannerId() {
		return _bannerId;
	}
	
	public AudioAdBanner setBannerId(String bannerId) {
		_bannerId = bannerId;
		return this;
	}

	public Format getFormat() {
		return _format;
	}
	
	public AudioAdBanner setFormat(Format format) {
		_format = format;
		return this;
	}

	public int getWidth() {
		return _width;
	}
	
	public AudioAdBanner setWidth(int width) {
		_width = width;
		return this;
	}

	public int getHeight() {
		return _height;
	}
	
	public AudioAdBanner setHeight(int height) {
		_height = height;
		return this;
	}
	
	public String getContent() {
		return _content;
	}
	
	public AudioAdBanner setContent(String content) {
		_content = content;
		return this;
	}
	
	public String getOpenUrl() {
		return _openUrl;
	}
	
	public AudioAdBanner setOpenUrl(String openUrl) {
		_openUrl = openUrl;
		return this;
	}
	
	public HashMap<String, List<AudioAdEventTracking>> getEvents() {
		return _events;
	}
	
	public AudioAdBanner setEvents(HashMap<String, List<AudioAdEventTracking>> events) {
		_events = events;
		return this;
	}
	
	public List<AudioAdEventTracking> getEventTrackings(AudioAdBanner.Event event) {
		// Returns an immutable empty list when there is no map or no entry for the event name,
		// e.g. a banner tracking only IMPRESSION returns an empty list for OPEN.
		return (_events != null && _events.containsKey(event.name())) ? _events.get(event.name()) : Collections.<AudioAdEventTracking> emptyList();
	}
	
	
	/*
	 * Other
	 */
	@Override
	public String toString() {
		return "{ AudioAdBanner width: " + _width + ", height: " + _height + ", content: " + _content + " }";
	}
	
	@Override
	public boolean equals(Object o) {
		return o instanceof AudioAdBanner && ObjectUtil.safeEquals(this._bannerId, ((AudioAdBanner) o)._bannerId);
	}
	
	
}
