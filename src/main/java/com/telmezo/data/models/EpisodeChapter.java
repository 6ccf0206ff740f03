/*
 * Describes one chapter of an episode: a time range, a title, an image URL and an external URL,
 * set through chained setters. Equality and hash depend only on the chapter id given to the
 * constructor, and toString also shows the title.
 */
package com.telmezo.data.models;

public class EpisodeChapter {
	private final int _chapterId;
	/**
	 * Start and end are stored exactly as given, with no ordering enforced between them; their
	 * unit is whatever the callers supply.
	 */
	private long _startsAt;
	private long _endsAt;
	private String _title;
	private String _imageOriginalUrl;
	private String _externalUrl;

	public EpisodeChapter(int chapterId) {
		_chapterId = chapterId;
	}

	public int getChapterId() {
		return _chapterId;
	}

	public long getStartsAt() {
		return _startsAt;
	}

	public EpisodeChapter setStartsAt(long startsAt) {
		_startsAt = startsAt;
		return this;
	}

	public String getTitle() {
		return _title;
	}

	public EpisodeChapter setTitle(String title) {
		_title = title;
		return this;
	}

	public String getImageOriginalUrl() {
		return _imageOriginalUrl;
	}

	public EpisodeChapter setImageOriginalUrl(String imageOriginalUrl) {
		_imageOriginalUrl = imageOriginalUrl;
		return this;
	}

	public String getExternalUrl() {
		return _externalUrl;
	}

	public EpisodeChapter setExternalUrl(String externalUrl) {
		_externalUrl = externalUrl;
		return this;
	}

	public long getEndsAt() {
		return _endsAt;
	}

	public EpisodeChapter setEndsAt(long endsAt) {
		_endsAt = endsAt;
		return this;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof EpisodeChapter))
			return false;

		return equals((EpisodeChapter)object);
	}

	/**
	 * Only ids are compared, so chapters with the same id but different times or titles are equal.
	 */
	public boolean equals(EpisodeChapter object) {
		if(object == null)
			return false;

		return getChapterId() == object.getChapterId();
	}

	@Override
	public int hashCode() {
		return getChapterId();
	}

	@Override
	public String toString() {
		return "{ EpisodeChapter #"+_chapterId+" title: "+_title+" }";
	}
}
