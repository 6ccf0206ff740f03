package com.telmezo.data.api;

import java.io.Serializable;

/**
 * OAuth2 access token of the API. Kept Base64-serialized in the preferences and in queued jobs, so
 * it stays Serializable. Only the access token is required; the other fields may be null.
 */
public class ApiToken implements Serializable {

    /**
     * Kept at 1 so that tokens already stored in the preferences and in queued jobs still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The access token is fixed at construction; the setters only fill the optional fields.
     */
    private final String _accessToken;
    private String _tokenType;
    /**
     * Boxed, so an absent value stays null instead of reading as 0.
     */
    private Long _expiresIn;
    private String _scope;
    private String _refreshToken;

    /**
     * A null access token stands for "no token": no Authorization header is sent with it.
     */
    public ApiToken(String accessToken) {
        _accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }

    public String getTokenType() {
        return _tokenType;
    }

    public Long getExpiresIn() {
        return _expiresIn;
    }

    public String getScope() {
        return _scope;
    }

    public String getRefreshToken() {
        return _refreshToken;
    }

    /**
     * The setters return this, so a token can be built in one chain.
     */
    public ApiToken setTokenType(String tokenType) {
        _tokenType = tokenType;
        return this;
    }

    public ApiToken setExpiresIn(Long expiresIn) {
        _expiresIn = expiresIn;
        return this;
    }

    public ApiToken setScope(String scope) {
        _scope = scope;
        return this;
    }

    public ApiToken setRefreshToken(String refreshToken) {
        _refreshToken = refreshToken;
        return this;
    }
}
