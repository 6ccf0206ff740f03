package com.telmezo.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Equality and hash depend only on the collection type, so at most one distinct collection per
 * type exists in a set.
 */
public class UserCollection implements Serializable {
    public enum Type {
        BOOKMARKED_EPISODES,
        LIKED_EPISODES,
        OFFLINE_EPISODES,
        PLAYED_EPISODES,
        FAVORITE_SHOWS,
    }

    private static final long serialVersionUID = 1L;

    // Props
    private final Type _type;
    private int _itemsCount;
    private List<String> _previewImages;

    /**
     * Constructor.
     */
    public UserCollection(Type type) {
        _type = type;
    }

    /**
     * Get collection type
     */
    public Type getType() {
        return _type;
    }

    /**
     * Get items count
     */
    public int getItemsCount() {
        return _itemsCount;
    }

    /**
     * Set items count
     */
    public UserCollection setItemsCount(int itemsCount) {
        _itemsCount = itemsCount;
        return this;
    }

    /**
     * Get preview images
     */
    public List<String> getPreviewImages() {
        return _previewImages;
    }

    /**
     * Has images
     */
    public boolean hasImages() {
        return _previewImages != null && _previewImages.size() > 0;
    }

    /**
     * Has only one image
     */
    public boolean hasOnlyOneImage() {
        return _previewImages != null && _previewImages.size() == 1;
    }

    /**
     * Get an image by index or null if the image is not available
     */
    public String getPreviewImage(int index) {
        // A negative index is not guarded. Only indexes past the end return null.
        return _previewImages != null && _previewImages.size() > index ? _previewImages.get(index) : null;
    }

    /**
     * Set preview images
     */
    public UserCollection setPreviewImages(List<String> previewImages) {
        _previewImages = previewImages;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof UserCollection) {
            return equals((UserCollection) other);
        } else {
            return false;
        }
    }

    /**
     * Compare object to another one for equality (strict, comparing 2 user collections type).
     */
    public boolean equals(UserCollection other) {
        return other != null && this.getType() == other.getType();
    }

    /**
     * Extract the created at date of this collection from the specified episode
     */
    public String getCreatedAtFromEpisode(Episode episode) {
        // FAVORITE_SHOWS has no episode date, so it falls through to null. The episode must be
        // non-null.
        switch (getType()) {
            case BOOKMARKED_EPISODES:
                return episode.getBookmarkedAt();
            case LIKED_EPISODES:
                return episode.getLikedAt();
            case OFFLINE_EPISODES:
                return episode.getOfflineAt();
            case PLAYED_EPISODES:
                return episode.getPlayedAt();
        }

        return null;
    }

    @Override
    public int hashCode() {
        // The hash depends on the enum declaration order, so do not persist it across builds.
        return getType().ordinal();
    }

    @Override
    public String toString() {
        return String.format("UserCollection %s", getType().toString());
    }

    /**
     * Get name for this collection. If the collection is not supported, it returns null.
     */
    public String getTypeName() {
        // Names for each collection type. Adding a type without a case here makes it return null.
        switch(_type) {
            case BOOKMARKED_EPISODES:
                return "ListenLater";

            case LIKED_EPISODES:
                return "Likes";

            case OFFLINE_EPISODES:
                return "Downloads";

            case PLAYED_EPISODES:
                return "PlayHistory";

            case FAVORITE_SHOWS:
                return "FavoriteShows";

            default:
                return null;
        }
    }
}
