package com.telmezo.data.models;

import java.io.Serializable;

/**
 * Equality uses only the user id. The hashCode also uses only the user id, so equal users
 * hash alike in hash-based collections.
 */
public class User implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Kind values are compared without regard to case, as in isProducer.
     */
    public static final String KIND_LISTENER = "listener";
    public static final String KIND_PRODUCER = "producer";

    public static final String GENDER_MALE = "MALE";
    public static final String GENDER_FEMALE = "FEMALE";

    /**
     * Plan values are compared without regard to case, as in isPro.
     */
    public static final String PLAN_BASIC = "basic";

    public static final String FB_PERMISSION_EMAIL = "email";
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";

    // Props
    private final int _user_id;
    private String _fullname;
    private String _siteUrl;
    private String _description;
    private String _twitterUsername;
    private String _contactEmail;
    private String _websiteUrl;
    private String _facebookPermalink;
    private String _plan;
    private int _followersCount;
    private int _followingsCount;
    private boolean _isFollowingYou;
    private boolean _youAreFollowing;
    private String _imageOriginalUrl;
    private String _kind;
    private String _gender;
    /**
     * Stored exactly as given. No format is applied here.
     */
    private String _birthday;
    private boolean _verified;
    private UserFeatures _features;

    /**
     * Constructor.
     */
    public User(int id) {
        _user_id = id;
    }

    /**
     * Get UserId
     */
    public int getUserId() {
        return _user_id;
    }

    /**
     * Set full name
     */
    public User setFullname(String fullname) {
        _fullname = fullname;
        return this;
    }

    /**
     * Get full name
     */
    public String getFullname() {
        return _fullname;
    }

    /**
     * Get site url
     */
    public String getSiteUrl() {
        return _siteUrl;
    }

    /**
     * Set Site url
     */
    public void setSiteUrl(String url) {
        _siteUrl = url;
    }

    /**
     * Set Description
     */
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Get Description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Set Twitter username
     */
    public void setTwitterUsername(String twitterUsername) {
        _twitterUsername = twitterUsername;
    }

    /**
     * Get Twitter username
     */
    public String getTwitterUsername() {
        return _twitterUsername;
    }

    /**
     * Get contact email
     */
    public String getContactEmail() {
        return _contactEmail;
    }

    /**
     * Set contact email
     */
    public void setContactEmail(String email) {
        _contactEmail = email;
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
    public void setWebsiteUrl(String url) {
        _websiteUrl = url;
    }

    /**
     * Set Facebook permalink
     */
    public void setFacebookPermalink(String permalink) {
        _facebookPermalink = permalink;
    }

    /**
     * Get Facebook permalink
     */
    public String getFacebookPermalink() {
        return _facebookPermalink;
    }

    /**
     * Get plan
     */
    public String getPlan() {
        return _plan;
    }

    /**
     * Set plan
     */
    public User setPlan(String plan) {
        _plan = plan;
        return this;
    }

    /**
     * Check if user has a plan other than the basic one
     */
    public boolean isPro() {
        // A null plan counts as not pro. Any non-null plan other than "basic" counts as pro, in
        // any letter case; for example, "Basic" is not pro.
        return getPlan() != null && !PLAN_BASIC.equalsIgnoreCase(getPlan());
    }

    /**
     * Check if the user has contacts
     */
    public boolean hasContacts() {
        // Unlike Show, these setters keep empty strings, so an empty value still counts as a
        // contact.
        return (_contactEmail != null ||
                _websiteUrl != null ||
                _facebookPermalink != null ||
                _twitterUsername != null);
    }

    /**
     * Get followers count
     */
    public int getFollowersCount() {
        return _followersCount;
    }

    /**
     * Set followers count
     */
    public void setFollowersCount(int followers_count) {
        _followersCount = followers_count;
    }

    /**
     * Get followings count
     */
    public int getFollowingsCount() {
        return _followingsCount;
    }

    /**
     * Set followings count
     */
    public void setFollowingsCount(int followings_count) {
        _followingsCount = followings_count;
    }

    /**
     * Set Image: original url
     */
    public User setImageOriginalUrl(String imageOriginalUrl) {
        _imageOriginalUrl = imageOriginalUrl;
        return this;
    }

    /**
     * Get Image: original url
     */
    public String getImageOriginalUrl() {
        return _imageOriginalUrl;
    }

    /**
     * Get user kind (listener, producer)
     */
    public String getKind() {
        return _kind;
    }

    /**
     * Set user kind (listener, producer)
     */
    public User setKind(String kind) {
        _kind = kind;
        return this;
    }

    /**
     * Check if the user is a producer
     */
    public boolean isProducer() {
        // A null kind counts as not a producer.
        return getKind() != null && getKind().equalsIgnoreCase(KIND_PRODUCER);
    }

    /**
     * Set gender
     */
    public User setGender(String gender) {
        _gender = gender;
        return this;
    }

    /**
     * Get gender
     */
    public String getGender() {
        return _gender;
    }

    /**
     * Set birthday
     */
    public User setBirthday(String birthday) {
        _birthday = birthday;
        return this;
    }

    /**
     * Get birthday
     */
    public String getBirthday() {
        return _birthday;
    }

    /**
     * Check if the user is following you
     */
    public boolean isFollowingYou() {
        return _isFollowingYou;
    }

    /**
     * Set isFollowingYou
     */
    public void setIsFollowingYou(boolean isFollowingYou) {
        _isFollowingYou = isFollowingYou;
    }

    /**
     * Check if you are following the user
     */
    public boolean getYouAreFollowing() {
        return _youAreFollowing;
    }

    /**
     * Set youAreFollowing
     */
    public void setYouAreFollowing(boolean youAreFollowing) {
        _youAreFollowing = youAreFollowing;
    }

    /**
     * Check if the user is verified
     */
    public boolean isVerified() {
        return _verified;
    }

    /**
     * Set is verified
     */
    public User setVerified(boolean verified) {
        _verified = verified;
        return this;
    }

    /**
     * Get user features
     */
    public UserFeatures getFeatures() { return _features; }

    /**
     * Set features
     */
    public User setFeatures(UserFeatures features) {
        _features = features;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof User) {
            // Routes to the typed overload, so null or any other type gives false.
            return equals((User) other);
        } else {
            return false;
        }
    }

    /**
     * Compare object to another one for equality (strict, comparing 2 user ids).
     */
    public boolean equals(User other) {
        return other != null && this.getUserId() == other.getUserId();
    }

    @Override
    public int hashCode() {
        return _user_id;
    }

    @Override
    public String toString() {
        return String.format("User (id: %d, fullname: %s)", _user_id, _fullname);
    }
}
