/*
 * Serializable value holder for one playback's tracking data. It is filled through chainable
 * setters and compared field by field.
 */
package com.telmezo.data.statistics;

import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Date;

public class TrackingInfo implements Serializable {
	/**
	 * A fixed serialization version: instances serialized before a field change are still read as
	 * this class unless the value is changed.
	 */
	static final long serialVersionUID = 1L;

	private int _episodeId;
	private boolean _live;
	private Date _start;
	private Date _stop;
	private String _clientId;

	public int getEpisodeId() {
		return _episodeId;
	}

	public TrackingInfo setEpisodeId(int episodeId) {
		_episodeId = episodeId;
		return this;
	}

	public boolean isLive() {
		return _live;
	}

	public TrackingInfo setLive(boolean live) {
		_live = live;
		return this;
	}

	public Date getStart() {
		return _start;
	}

	public TrackingInfo setStart(Date start) {
		_start = start;
		return this;
	}

	public Date getStop() {
		return _stop;
	}

	public TrackingInfo setStop(Date stop) {
		_stop = stop;
		return this;
	}

	public String getClientId() {
		return _clientId;
	}

	public TrackingInfo setClientId(String clientId) {
		_clientId = clientId;
		return this;
	}

	/**
	 * Milliseconds between start and stop; for example, a start of 5000 and a stop of 65000 give
	 * 60000. It throws NullPointerException when either date is unset and returns a negative value
	 * when stop precedes start.
	 */
	public long getLength() {
		return _stop.getTime() - _start.getTime();
	}

	@Override
	public boolean equals(Object o) {
		// Every field takes part, so two infos for the same play and start are equal only if their
		// stop dates also match.
		return o instanceof TrackingInfo
			&& _episodeId == ((TrackingInfo) o)._episodeId
			&& _live == ((TrackingInfo) o)._live
			&& ObjectUtil.safeEquals(_clientId, ((TrackingInfo) o)._clientId)
			&& ObjectUtil.safeEquals(_start, ((TrackingInfo) o)._start)
			&& ObjectUtil.safeEquals(_stop, ((TrackingInfo) o)._stop);
	}
}
