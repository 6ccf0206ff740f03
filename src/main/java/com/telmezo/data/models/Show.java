package com.telmezo.data.models;

import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Equality and hash use only the show id. Two instances with different titles or favorite state
 * are still equal.
 */
public class Show extends Model<Show> implements Serializable {
    static final long serialVersionUID = 1L;

    // Base properties
    private final int _showId;
    private String _title;
    private String _description;
    private User _author;

    // Contacts properties
    private String _websiteUrl;
    private String _email;
    private String _facebookUrl;
    private String _twitterName;
    private String _skypeName;
    private String _smsNumber;
    private String _telephoneNumber;

    // Image properties
    private String _imageOriginalUrl;

    // References
    private int _authorId;

    // User's favorites properties
    private String _lastEpisodeAt;
    /**
     * A non-null value means the show is a favorite. There is no separate flag.
     */
    private String _favoriteAt;
    private String _lastSeenAt;
    private boolean _autodownloadEnabled;
    private boolean _notificationsEnabled;

    /**
     * Constructor
     */
    public Show(int id) {
        _showId = id;
    }

    /**
     * Check if show is in user's list of favorites
     */
    public boolean isFavorite() {
        return _favoriteAt != null;
    }

    /**
     * Set the show's favoritedAt date
     */
    public Show setFavoritedAt(String datetime) {
        _favoriteAt = datetime;
        return this;
    }

    /**
     * Get the show's favoritedAt date
     */
    public String getFavoriteAt() {
        return _favoriteAt;
    }

    /**
     * Get the show's favoritedLastSeenAt date
     */
    public String getFavoriteLastSeenAt() {
        return _lastSeenAt;
    }

    /**
     * Set the show's favoritedLastSeenAt date
     */
    public Show setFavoritedLastSeenAt(String datetime) {
        _lastSeenAt = datetime;
        return this;
    }

    /**
     * Check if autodownload is enabled for show
     */
    public boolean isFavoriteAutodownloadEnabled() {
        return _autodownloadEnabled;
    }

    /**
     * Set if autodownload is enabled for show
     */
    public Show setFavoritedAutodownloadEnabled(boolean enabled) {
        _autodownloadEnabled = enabled;
        return this;
    }

    /**
     * Check if notifications are enabled for show
     */
    public boolean isFavoriteNotificationsEnabled() {
        return _notificationsEnabled;
    }

    /**
     * Set if notifications are enabled for show
     */
    public Show setFavoritedNotificationsEnabled(boolean enabled) {
        _notificationsEnabled = enabled;
        return this;
    }

    /**
     * Check if user has new episode to see
     */
    public boolean hasNewEpisodes() {
        // With no last-episode time, nothing counts as new, even if the show was never seen.
        if(_lastEpisodeAt == null)
            return false;

        if(_lastSeenAt == null)
            return true;

        // Plain string comparison, which is only chronological for timestamps in one fixed format
        // and zone. For example, "2020-02-01 10:00:00" is later than "2020-01-31 23:00:00".
        return _lastEpisodeAt.compareTo(_lastSeenAt) > 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Show) {
            // Routes to the typed overload, so a null or any other type gives false.
            return equals((Show)other);
        } else {
            return false;
        }
    }

    /**
     * Compare object to another one for equality (strict, comparing 2 show ids).
     */
    public boolean equals(Show other) {
        return other != null && this.getShowId() == other.getShowId();
    }

    @Override
    public int hashCode() {
        return getShowId();
    }

    /**
     * Get show id
     */
    public int getShowId() {
        return _showId;
    }

    /**
     * Get show title
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Set show title
     */
    public Show setTitle(String title) {
        _title = title;
        return this;
    }

    /**
     * Get show description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Set show description
     */
    public Show setDescription(String description) {
        // Empty input is stored as null, so hasContacts and callers can treat "absent" and "empty"
        // alike. The contact setters below follow the same rule.
        _description = StringUtil.isEmpty(description) ? null : description;
        return this;
    }

    /**
     * Get author
     */
    public User getAuthor() {
        return _author;
    }

    /**
     * Set author
     */
    public Show setAuthor(User author) {
        _author = author;
        return this;
    }

    /**
     * Check if show has contacts (email, website, facebook, twitter, skype, telephone, sms)
     */
    public boolean hasContacts() {
        // True when any single contact field is set. The setters store empty strings as null, so
        // empty values do not count.
        return
            _email != null
                || _websiteUrl != null
                || _facebookUrl != null
                || _twitterName != null
                || _skypeName != null
                || _telephoneNumber != null
                || _smsNumber != null;
    }

    /**
     * Get website url
     */
    public String getWebsiteUrl() {
        return _websiteUrl;
    }

    /**
     * Set website url
     */
    public Show setWebsiteUrl(String url) {
        _websiteUrl = StringUtil.isEmpty(url) ? null : url;
        return this;
    }

    /**
     * Get email
     */
    public String getEmail() {
        return _email;
    }

    /**
     * Set email
     */
    public Show setEmail(String email) {
        _email = StringUtil.isEmpty(email) ? null : email;
        return this;
    }

    /**
     * Get Facebook url
     */
    public String getFacebookUrl() {
        return _facebookUrl;
    }

    /**
     * Set Facebook url
     */
    public Show setFacebookUrl(String url) {
        _facebookUrl = StringUtil.isEmpty(url) ? null : url;
        return this;
    }

    /**
     * Get Twitter name
     */
    public String getTwitterName() {
        return _twitterName;
    }

    /**
     * Set Twitter name
     */
    public Show setTwitterName(String name) {
        _twitterName = StringUtil.isEmpty(name) ? null : name;
        return this;
    }

    /**
     * Set Skype name
     */
    public Show setSkypeName(String name) {
        _skypeName = StringUtil.isEmpty(name) ? null : name;
        return this;
    }

    /**
     * Get Skype name
     */
    public String getSkypeName() {
        return _skypeName;
    }

    /**
     * Set sms number
     */
    public Show setSmsNumber(String number) {
        _smsNumber = StringUtil.isEmpty(number) ? null : number;
        return this;
    }

    /**
     * Get sms number
     */
    public String getSmsNumber() {
        return _smsNumber;
    }

    /**
     * Set telephone number
     */
    public Show setTelephoneNumber(String number) {
        _telephoneNumber = StringUtil.isEmpty(number) ? null : number;
        return this;
    }

    /**
     * Get telephone number
     */
    public String getTelephoneNumber() {
        return _telephoneNumber;
    }

    /**
     * Get show image original url
     */
    public String getImageOriginalUrl() {
        return _imageOriginalUrl;
    }

    /**
     * Set show image original url
     */
    public Show setImageOriginalUrl(String url) {
        // Unlike the contact setters, an empty URL is kept as it is, not turned into null.
        _imageOriginalUrl = url;
        return this;
    }

    /**
     * Get author id reference
     */
    public int getAuthorId() {
        return _authorId;
    }

    /**
     * Set author id reference
     */
    public Show setAuthorId(int id) {
        _authorId = id;
        return this;
    }

    /**
     * Get last aired episode info (ISO date)
     */
    public String getFavoriteLastEpisodeAt() {
        return _lastEpisodeAt;
    }

    /**
     * Get last aired episode info (Date format)
     */
    public Date getFavoriteLastEpisodeAtDate() {
        // Returns null when the time is unset. Parsing treats the string as an ISO UTC date-time.
        return _lastEpisodeAt != null ? FormatUtil.parseISODateTimeUTC(_lastEpisodeAt) : null;
    }

    /**
     * Set last aired episode info
     */
    public Show setFavoritedLastEpisodeAt(String dateTime) {
        _lastEpisodeAt = dateTime;
        return this;
    }

    @Override
    public String toString() {
        return "{ Show #" +_showId + " }";
    }
}
