/*
 * One tracking request for an ad event: a fixed URL plus a settable HTTP method.
 */
package com.telmezo.data.models;

import com.telmezo.data.util.ObjectUtil;

public class AudioAdEventTracking {
	
	private final String _url;
	private Method _method;
	
	
	public AudioAdEventTracking(String url) {
		_url = url;
	}
	
	
	public Method getMethod() {
		return _method;
	}
	
	public AudioAdEventTracking setMethod(Method method) {
		_method = method;
		return this;
	}
	
	public String getUrl() {
		return _url;
	}
	
	
	/*
	 * Other
	 */
	@Override
	public boolean equals(Object o) {
		// Methods compare with ==, which is exact for enum constants and true when both are null.
		return o instanceof AudioAdEventTracking && ObjectUtil.safeEquals(this._url, ((AudioAdEventTracking) o)._url) && this._method == ((AudioAdEventTracking) o)._method;
	}
	
	
	public enum Method {
		GET,
		POST
	}
	
}
