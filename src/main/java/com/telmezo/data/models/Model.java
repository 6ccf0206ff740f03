/*
 * Base class that gives each model a string-keyed metadata map, created only on the first
 * setMetadata call; the generic self type lets setMetadata return the subclass for chaining.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.HashMap;

public class Model<T extends Model<T>> {
	private HashMap<String, Serializable> _metadata;
	
	@SuppressWarnings("unchecked")
	public T setMetadata(String key, Serializable value) {
		if(_metadata == null)
			_metadata = new HashMap<>();
		
		_metadata.put(key, value);
		
		return (T)this;
	}
	
	public Serializable getMetadata(String key) {
		return _metadata != null ? _metadata.get(key) : null;
	}
	
	public <T extends Serializable> T getMetadata(String key, Class<T> type) {
		return (T)getMetadata(key);
	}
	
	public <T extends Serializable> T getMetadata(String key, Class<T> type, T def) {
		T value = getMetadata(key, type);
		return value != null ? value : def;
	}
	
	/**
	 * Entries of this model win over those of other: other's map is cloned, this map is laid on
	 * top, and the result replaces this map, leaving other unchanged.
	 */
	public void mergeMetadata(Model other) {
		if(other._metadata == null)
			return;
		
		HashMap<String, Serializable> merged = (HashMap<String, Serializable>)other._metadata.clone();
		
		if(_metadata != null) {
			merged.putAll(_metadata);
		}
		
		_metadata = merged;
	}
}
