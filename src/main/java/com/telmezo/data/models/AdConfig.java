/*
 * Serializable ad settings holding a single enabled flag.
 */
package com.telmezo.data.models;

import java.io.Serializable;

public class AdConfig extends Model<AdConfig> implements Serializable {
	
	static final long serialVersionUID = 1L;


	/*
	 * Members
	 */
	private boolean _enabled;
	
	
	public boolean getEnabled() {
		return _enabled;
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public AdConfig setEnabled(boolean enabled) {
		_enabled = enabled;
		return this;
	}

	
	
	/*
	 * Other methods	
	 */
	@Override
	public String toString() {
		return "{ AdConfig enabled: " + _enabled + " }";
	}
	
	
}
