/*
 * Holds one episode's metadata together with per-user state (bookmark, like, play, offline
 * download) and the checks built on it, with chained setters returning the instance. Timestamps
 * are kept as strings, and the bookmark, like, play, offline and auto-download checks are true
 * simply when the matching string is non-null. Download state is gated: getOfflineStatus reports
 * DISABLED whenever canDownload is false, and getOfflineFileSize relies on that status. Extra
 * per-instance values can go in the metadata map inherited from Model; equality and hash use only
 * the episode id.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Episode extends Model<Episode> implements Serializable {
	static final long serialVersionUID = 1L;

	public static enum Type {
		RECORDED,
		LIVE,
		EXTERNAL,
	}

	public static enum OfflineStatus {
		DISABLED,
		NONE,
		WAITING,
		DOWNLOADING,
		DOWNLOADED,
		PAUSED,
		FAILED
	}

	private final int _episodeId;
	private Type _type;
	private User _author;
	private Show _show;
	private String _title;
	private long _duration;
	private String _siteUrl;
	private String[] _tags;
	private String _description;
	private String _imageOriginalUrl;
	private String _publishedAt;
	/**
	 * Derived from _publishedAt by setPublishedAt; there is no separate setter for it.
	 */
	private Date _publishedAtDate;
	private String _bookmarkedAt;
	private int _likesCount;
	private int _messagesCount;
	private String _likedAt;
	private List<AudioSegment> _segments;
	private int _authorId;
	private int _showId;
	private String _playedAt;
	private long _playedLastPosition;
	private String _offlineAt;
	private String _offlineUrl;
	private String _offlineFilepath;
	private OfflineStatus _offlineStatus;
	private boolean _downloadEnabled;
	private long _offlineFileSize;
	private boolean _isLive247;
	private String _autoDownloadAt;

	/**
	 * A new episode starts with no offline copy and with downloads allowed; its type stays null
	 * until set, so isLive is false by default.
	 */
	public Episode(int episodeId) {
		_episodeId = episodeId;
		_offlineStatus = OfflineStatus.NONE;
		_downloadEnabled = true;
	}

	public int getEpisodeId() {
		return _episodeId;
	}
	
	public String getTitle() {
		return _title;
	}

	public Episode setTitle(String title) {
		_title = title;
		return this;
	}

	public Type getType() {
		return _type;
	}
	
	public Episode setType(Type type) {
		_type = type;
		return this;
	}
	
	public boolean isLive() {
		return _type == Type.LIVE;
	}

	public Show getShow() {
		return _show;
	}

	public Episode setShow(Show show) {
		_show = show;
		return this;
	}

	public User getAuthor() {
		return _author;
	}

	public Episode setAuthor(User author) {
		_author = author;
		return this;
	}

	public Episode setDuration(long duration) {
		_duration = duration;
		return this;
	}
	
	public boolean existDuration() {
		return _duration > 0;
	}
	
	public long getDuration() {
		return _duration;
	}

	public Episode setSiteUrl(String url) {
		_siteUrl = url;
		return this;
	}
	
	public String getSiteUrl() {
		return _siteUrl;
	}

	public Episode setTags(String[] tags) {
		_tags = tags;
		return this;
	}
	
	public String[] getTags() {
		return _tags;
	}

	public String getImageOriginalUrl() {
		return _imageOriginalUrl;
	}

	public Episode setImageOriginalUrl(String imageOriginalUrl) {
		_imageOriginalUrl = imageOriginalUrl;
		return this;
	}

	public List<AudioSegment> getSegments() {
		return _segments;
	}

	public Episode setSegments(List<AudioSegment> segments) {
		_segments = segments;
		return this;
	}

	public String getDescription() {
		return _description;
	}

	public Episode setDescription(String description) {
		_description = description;
		return this;
	}
	
	public String getPublishedAt() {
		return _publishedAt;
	}

	public Date getPublishedAtDate() {
		return _publishedAtDate;
	}

	public Episode setPublishedAt(String publishedAt) {
		_publishedAt = publishedAt;
		// Keeps the raw string and its parsed Date in step, using FormatUtil.parseISODateTimeUTC;
		// a null string clears both, so both must be set through this method.
		_publishedAtDate = publishedAt != null ? FormatUtil.parseISODateTimeUTC(publishedAt) : null;
		return this;
	}
	
	public boolean isBookmarked() {
		return _bookmarkedAt != null;
	}

	public String getBookmarkedAt() {
		return _bookmarkedAt;
	}

	public Episode setBookmarkedAt(String bookmarkedAt) {
		_bookmarkedAt = bookmarkedAt;
		return this;
	}
	
	public int getLikesCount() {
		return _likesCount;
	}

	public Episode setLikesCount(int count) {
		_likesCount = count;
		return this;
	}
	
	public int getMessagesCount() {
		return _messagesCount;
	}

	public Episode setMessagesCount(int count) {
		_messagesCount = count;
		return this;
	}
	
	public int getAuthorId() {
		return _authorId;
	}

	public Episode setAuthorId(int authorId) {
		_authorId = authorId;
		return this;
	}
	
	public int getShowId() {
		return _showId;
	}

	public Episode setShowId(int showId) {
		_showId = showId;
		return this;
	}

	public boolean isLiked() {
		return _likedAt != null;
	}

	public String getLikedAt() {
		return _likedAt;
	}

	public Episode setLikedAt(String likedAt) {
		_likedAt = likedAt;
		return this;
	}

	public boolean isPlayed() {
		return _playedAt != null;
	}

	public String getPlayedAt() {
		return _playedAt;
	}

	public Episode setPlayedAt(String playedAt) {
		_playedAt = playedAt;
		return this;
	}

	public long getPlayedLastPosition() {
		return _playedLastPosition;
	}

	public Episode setPlayedLastPosition(long position) {
		_playedLastPosition = position;
		return this;
	}

	public Episode setOfflineUrl(String offlineUrl) {
		_offlineUrl = offlineUrl;
		return this;
	}

	public boolean isOffline() {
		return _offlineAt != null;
	}

	public String getOfflineAt() {
		return _offlineAt;
	}

	public Episode setOfflineAt(String offlineAt) {
		_offlineAt = offlineAt;
		return this;
	}

	public String getOfflineUrl() {
		return _offlineUrl;
	}

	public String getOfflineFilepath() {
		return _offlineFilepath;
	}

	public Episode setOfflineFilepath(String offlineFilepath) {
		_offlineFilepath = offlineFilepath;
		return this;
	}

	public OfflineStatus getOfflineStatus() {
		// The stored status is hidden when downloading is not possible: a LIVE episode, or one
		// with downloads disabled, reports DISABLED whatever status was set.
		return canDownload() ? _offlineStatus : OfflineStatus.DISABLED;
	}

	public Episode setOfflineStatus(OfflineStatus status) {
		_offlineStatus = status;
		return this;
	}

	public boolean canDownload() {
		// Both conditions must hold: a RECORDED episode with downloads enabled gives true, while a
		// LIVE one gives false even with downloads enabled; a null type counts as not live.
		return !isLive() && isDownloadEnabled();
	}

	public boolean isDownloadEnabled() {
		return _downloadEnabled;
	}

	public Episode setDownloadEnabled(boolean downloadEnabled) {
		_downloadEnabled = downloadEnabled;
		return this;
	}

	/**
	 * An episode is unseen only if it has a show and was published after the show's favorite
	 * last-seen time. The two times are compared as strings, so both must use one sortable format.
	 * With no last-seen time, every episode of the show is unseen, and with no show the result is
	 * false.
	 */
	public boolean isUnseen() {
		Show show = this.getShow();

		if (show != null)
			return show.getFavoriteLastSeenAt() == null || getPublishedAt().compareTo(show.getFavoriteLastSeenAt()) > 0;
		else
			return false;
	}

	public long getOfflineFileSize() {
		// Returns 0 unless the reported status is DOWNLOADED and a file path is known, so a live
		// or download-disabled episode never reports a size.
		if (this.getOfflineStatus() != OfflineStatus.DOWNLOADED || _offlineFilepath == null) {
			return 0;
		}

		// The size is read from disk once and then cached; a non-positive cached value causes
		// another read, and File.length gives 0 for a missing file, so a missing file is checked
		// again on each call.
		if (_offlineFileSize <= 0) {
			File f = new File(_offlineFilepath);
			_offlineFileSize = f.length();
		}

		return _offlineFileSize;
	}

	public boolean isNonStopLive() {
		return _isLive247;
	}

	public Episode setNonStopLive(boolean nonstop) {
		_isLive247 = nonstop;
		return this;
	}

	public String getAutoDownloadedAt() {
		return _autoDownloadAt;
	}

	public Episode setAutoDownloadedAt(String autoDownloadedAt) {
		_autoDownloadAt = autoDownloadedAt;
		return this;
	}

	public boolean isAutodownloaded() {
		return _autoDownloadAt != null;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof Episode))
			return false;

		return equals((Episode)object);
	}

	public boolean equals(Episode object) {
		if(object == null)
			return false;

		// Identity is the episode id alone; every other field is ignored.
		return getEpisodeId() == object.getEpisodeId();
	}

	@Override
	public int hashCode() {
		return getEpisodeId();
	}

	@Override
	public String toString() {
		return "{ Episode #"+_episodeId+" }";
	}
}
