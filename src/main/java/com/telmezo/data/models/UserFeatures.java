package com.telmezo.data.models;

import java.io.Serializable;

public class UserFeatures implements Serializable {
    static final long serialVersionUID = 1L;
    /**
     * A boxed value because null means unlimited storage; see hasLimitedAudioStorage.
     */
    private Long _audioStorageLimit;
    /**
     * Units are not fixed here; keep them consistent with the storage limit.
     */
    private long _audioStorageUsed;
    private boolean _broadcastNonstopEnabled;
    private long _broadcastTimeLimit;

    public UserFeatures()  { }

    /**
     * Get audio storage limit
     */
    public Long getAudioStorageLimit() {
        return _audioStorageLimit;
    }

    /**
     * Set audio storage limit
     */
    public UserFeatures setAudioStorageLimit(Long audioStorageLimit) {
        _audioStorageLimit = audioStorageLimit;
        return this;
    }

    /**
     * Get audio storage used
     */
    public long getAudioStorageUsed() {
        return _audioStorageUsed;
    }

    /**
     * Set audio storage used
     */
    public UserFeatures setAudioStorageUsed(long audioStorageUsed) {
        _audioStorageUsed = audioStorageUsed;
        return this;
    }

    /**
     * Is broadcast nonstop enabled
     */
    public boolean isBroadcastNonstopEnabled() {
        return _broadcastNonstopEnabled;
    }

    /**
     * Set broadcast nonstop enabled
     */
    public UserFeatures setBroadcastNonstopEnabled(boolean broadcastNonstopEnabled) {
        _broadcastNonstopEnabled = broadcastNonstopEnabled;
        return this;
    }

    /**
     * Get broadcast time limit
     */
    public long getBroadcastTimeLimit() {
        return _broadcastTimeLimit;
    }

    /**
     * Set broadcast time limit
     */
    public UserFeatures setBroadcastTimeLimit(long broadcastTimeLimit) {
        _broadcastTimeLimit = broadcastTimeLimit;
        return this;
    }

    /**
     * Returns true if the audio storage limit is defined
     */
    public boolean hasLimitedAudioStorage() {
        // Only null counts as unlimited. A limit of 0 is still a limit.
        return _audioStorageLimit != null;
    }
}
