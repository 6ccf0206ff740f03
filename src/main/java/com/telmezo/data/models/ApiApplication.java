package com.telmezo.data.models;

/**
 * The API client credentials the app authenticates users with.
 */
public class ApiApplication {
	
	/**
	 * Both values are set once at construction; there are no setters.
	 */
	private final String _clientId;
	private final String _clientSecret;
	
	
	public ApiApplication(String clientId, String clientSecret) {
		_clientId = clientId;
		_clientSecret = clientSecret;
	}
	
	
	public String getClientId() {
		return _clientId;
	}
	
	public String getClientSecret() {
		return _clientSecret;
	}
}
