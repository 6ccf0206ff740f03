/*
 * One page of API results: the items plus the URL of the next page.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiPager<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	private List<T> _items;
	private String _nextUrl;
	
	
	/**
	 * Starts with an empty list and a null next URL, so getItems is non-null until setItems is
	 * given null.
	 */
	public ApiPager() {
		_items = new ArrayList<T>();
		_nextUrl = null;
	}
	
	
	public List<T> getItems() {
		return _items;
	}
	
	public String getNextUrl() {
		return _nextUrl;
	}
	
	public ApiPager<T> setItems(List<T> items) {
		_items = items;
		return this;
	}
	
	public ApiPager<T> setNextUrl(String nextUrl) {
		_nextUrl = nextUrl;
		return this;
	}
}
