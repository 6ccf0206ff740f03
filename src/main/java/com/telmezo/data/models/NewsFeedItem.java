/*
 * Represents one news feed entry: a typed event with a timestamp, the episodes it concerns, the
 * users involved, a count of further users and a suggested flag. Setters return the instance for
 * chaining, and identity rests only on the item id.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedItem extends Model<NewsFeedItem> implements Serializable {
	public static enum Type {
		SINGLE_BROADCAST,
		BROADCASTS_BY_COLLECTION,
		BROADCASTS_BY_WHO,
		SINGLE_LIKE,
		LIKES_BY_RESOURCE,
		LIKES_BY_WHO,
		SINGLE_LISTEN,
		LISTENS_BY_RESOURCE,
		LISTENS_BY_WHO,
	}

	final private int _itemId;
	private Type _type;
	private long _timestamp;
	private List<Episode> _episodes;
	private List<User> _who;
	private boolean _suggested;
	private int _whoMore;

	public NewsFeedItem(int itemId) {
		_itemId = itemId;
	}

	public int getItemId() {
		return _itemId;
	}

	public Type getType() {
		return _type;
	}

	public NewsFeedItem setType(Type type) {
		_type = type;
		return this;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public NewsFeedItem setTimestamp(long timestamp) {
		_timestamp = timestamp;
		return this;
	}

	public List<Episode> getEpisodes() {
		// Never returns null: with no episodes set, it returns a fresh empty list on each call, so
		// items added to that list are not kept.
		return _episodes != null ? _episodes : new ArrayList<Episode>();
	}

	public NewsFeedItem setEpisodes(List<Episode> episodes) {
		_episodes = episodes;
		return this;
	}

	public boolean isSuggested() {
		return _suggested;
	}

	public NewsFeedItem setSuggested(boolean suggested) {
		_suggested = suggested;
		return this;
	}

	public List<User> getWho() {
		// Unlike getEpisodes, this returns null when no users have been set.
		return _who;
	}

	public NewsFeedItem setWho(List<User> who) {
		_who = who;
		return this;
	}

	public int getWhoMore() {
		return _whoMore;
	}

	public NewsFeedItem setWhoMore(int whoMore) {
		_whoMore = whoMore;
		return this;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof NewsFeedItem))
			return false;

		return equals((NewsFeedItem)object);
	}

	public boolean equals(NewsFeedItem object) {
		if(object == null)
			return false;

		// Type, timestamp and contents are all ignored in the comparison.
		return getItemId() == object.getItemId();
	}

	@Override
	public int hashCode() {
		return getItemId();
	}

	@Override
	public String toString() {
		return "{ NewsFeedItem #"+_itemId+" type " + _type + " }";
	}
}
