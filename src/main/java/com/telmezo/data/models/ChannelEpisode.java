/*
 * Wraps an episode for listing within a channel, adding a breaking flag and a sort value; setters
 * return the instance for chaining, and the id is fixed at construction.
 */
package com.telmezo.data.models;

public class ChannelEpisode {
	private final int _episodeId;
	private Episode _episode;
	private boolean _breaking;
	private int _sort;

	public ChannelEpisode(int episodeId) {
		_episodeId = episodeId;
	}

	public Episode getEpisode() {
		return _episode;
	}

	public ChannelEpisode setEpisode(Episode episode) {
		_episode = episode;
		return this;
	}

	public boolean isBreaking() {
		return _breaking;
	}

	public ChannelEpisode setBreaking(boolean breaking) {
		_breaking = breaking;
		return this;
	}

	public int getSort() {
		return _sort;
	}

	public ChannelEpisode setSort(int sort) {
		_sort = sort;
		return this;
	}

}
