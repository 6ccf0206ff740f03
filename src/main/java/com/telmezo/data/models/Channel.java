/*
 * Holds one channel's display data (names, texts, image URLs, featured shows, language, site URL)
 * and its ordering and availability settings. Each setter returns the same instance, so calls can
 * be chained. Identity rests only on the channel id: equals and hashCode compare and return it, so
 * two instances with the same id but different fields count as equal.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction and the only field used by equals, hashCode and toString.
	 */
	private final int _channelId;
	private String _name;
	private String _subtitle;
	private String _description;
	private String _bannerImageOriginalUrl;
	private List<Show> _featuredShows;
	private int _sort;
	private String _countries;
	private boolean _enabled;
	private String _squareImageOriginalUrl;
	private String _language;
	private String _siteUrl;

	public Channel(int channelId) {
		_channelId = channelId;
	}

	public int getChannelId() {
		return _channelId;
	}

	public Channel setName(String name) {
		_name = name;
		return this;
	}

	public String getName() {
		return _name;
	}

	public String getSubtitle() {
		return _subtitle;
	}

	public Channel setSubtitle(String subtitle) {
		_subtitle = subtitle;
		return this;
	}


	public Channel setDescription(String description) {
		_description = description;
		return this;
	}

	public String getDescription() {
		return _description;
	}

	public Channel setBannerImageOriginalUrl(String url) {
		_bannerImageOriginalUrl = url;
		return this;
	}

	public String getBannerImageOriginalUrl() {
		return _bannerImageOriginalUrl;
	}

	public Channel setFeaturedShows(List<Show> featuredShows) {
		_featuredShows = featuredShows;
		return this;
	}

	public List<Show> getFeaturedShows() {
		return _featuredShows;
	}

	public int getSortIndex() {
		return _sort;
	}

	public Channel setSortIndex(int sort) {
		_sort = sort;
		return this;
	}

	public String getCountries() {
		return _countries;
	}

	public Channel setCountries(String countries) {
		_countries = countries;
		return this;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public Channel setEnabled(boolean enabled) {
		_enabled = enabled;
		return this;
	}

	/**
	 * A disabled channel is never available. An enabled channel with no country string is
	 * available everywhere; otherwise the check is a substring match, so with _countries "FR,DE" a
	 * country of "DE" gives true and "IT" gives false.
	 */
	public boolean isAvailable(String country) {
		if(!_enabled)
			return false;

		return _countries == null || _countries.contains(country);
	}

	public String getSquareImageOriginalUrl() {
		return _squareImageOriginalUrl;
	}

	public Channel setSquareImageOriginalUrl(String squareImageOriginalUrl) {
		_squareImageOriginalUrl = squareImageOriginalUrl;
		return this;
	}

	public String getLanguage() {
		return _language;
	}

	public Channel setLanguage(String language) {
		_language = language;
		return this;
	}

	public String getSiteUrl() {
		return _siteUrl;
	}

	public Channel setSiteUrl(String siteUrl) {
		_siteUrl = siteUrl;
		return this;
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof Channel))
			return false;

		return equals((Channel)object);
	}

	/**
	 * This overload is picked when the argument's static type is Channel; the Object overload
	 * routes here after its instanceof check.
	 */
	public boolean equals(Channel object) {
		if(object == null)
			return false;

		return getChannelId() == object.getChannelId();
	}

	@Override
	public int hashCode() {
		return getChannelId();
	}

	@Override
	public String toString() {
		return "{ Channel #"+_channelId+" }";
	}
}
