/*
 * Immutable pair of a token and a login URL; only the URL has a getter.
 */
package com.telmezo.data.models;

public class AuthSSO {

	private final String _token;
	private final String _loginUrl;
	
	
	public AuthSSO(String token, String loginUrl) {
		_token = token;
		_loginUrl = loginUrl;
	}
	
	
	public String getLoginUrl() {
		return _loginUrl;
	}
}
