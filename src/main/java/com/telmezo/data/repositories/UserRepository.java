/*
 * Sends authentication and user requests to the API. The four authenticate methods all POST to the
 * oauth_token route with the application's client id and secret, a grant_type naming the login
 * method and the scope "basic telmezo". They differ only in the credential fields, and each parses
 * an ApiToken using the OAuth error parser. getMe loads the user for an explicitly supplied token,
 * while blockUser and authenticateUrl are plain requests on their own routes.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.AuthSSO;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiErrorOauthJsonParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.parsers.AuthSSOJsonParser;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.Map;

public class UserRepository {
    private final ApiClient _api;
    private final ApiApplication _apiApplication;

    public UserRepository(ApiClient api, ApiApplication apiApplication) {
        _api = api;
        _apiApplication = apiApplication;
    }

    /**
     * Uses the "password" grant and sends the e-mail as the username field.
     */
    public Observable<ApiToken> authenticateWithCredentials(String email,
                                                            String password)
    {
        Map<String, String> requestParams = ObjectUtil.mapStrings(
                "client_id", _apiApplication.getClientId(),
                "client_secret", _apiApplication.getClientSecret(),
                "grant_type", "password",
                "username", email,
                "password", password,
                "scope", "basic telmezo");

        // errorParser makes failures parse with ApiErrorOauthJsonParser, so login errors arrive in
        // the OAuth error shape.
        return _api.request(new ApiClient.RequestBuilder<ApiToken>()
                .post()
                .route("oauth_token")
                .bodyParams(requestParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * The Facebook access token is sent as access_token under the custom facebook grant type.
     */
    public Observable<ApiToken> authenticateWithFacebook(String facebookAccessToken)
    {
        Map<String, String> requestParams = ObjectUtil.mapStrings(
                "client_id", _apiApplication.getClientId(),
                "client_secret", _apiApplication.getClientSecret(),
                "grant_type", "urn:telmezo:oauth2:grant-type:facebook",
                "access_token", facebookAccessToken,
                "scope", "basic telmezo");

        return _api.request(new ApiClient.RequestBuilder<ApiToken>()
                .post()
                .route("oauth_token")
                .bodyParams(requestParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Both the Twitter token and its secret are sent, as token and token_secret.
     */
    public Observable<ApiToken> authenticateWithTwitter(String oauthToken, String oauthTokenSecret)
    {
        Map<String, String> requestParams = ObjectUtil.mapStrings(
                "client_id", _apiApplication.getClientId(),
                "client_secret", _apiApplication.getClientSecret(),
                "grant_type", "urn:telmezo:oauth2:grant-type:twitter",
                "token", oauthToken,
                "token_secret", oauthTokenSecret,
                "scope", "basic telmezo");

        return _api.request(new ApiClient.RequestBuilder<ApiToken>()
                .post()
                .route("oauth_token")
                .bodyParams(requestParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Creates the account through the signup grant, which returns an ApiToken exactly like the
     * other grants, so callers handle the result the same way.
     */
    public Observable<ApiToken> authenticateWithSignup(String fullname,
                                                       String email,
                                                       String password)
    {
        Map<String, String> requestParams = ObjectUtil.mapStrings(
                "client_id", _apiApplication.getClientId(),
                "client_secret", _apiApplication.getClientSecret(),
                "grant_type", "urn:telmezo:oauth2:grant-type:signup",
                "fullname", fullname,
                "email", email,
                "password", password,
                "scope", "basic telmezo");

        return _api.request(new ApiClient.RequestBuilder<ApiToken>()
                .post()
                .route("oauth_token")
                .bodyParams(requestParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * The token is attached explicitly through auth(), so this works with any ApiToken, including
     * one just returned by an authenticate method. background(true) is set only on this request.
     */
    public Observable<User> getMe(ApiToken token)
    {
        return _api.request(new ApiClient.RequestBuilder<User>()
                .get()
                .route("me")
                .background(true)
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user"))
                .auth(token));
    }

    /**
     * A PUT with both user ids in the URL and no body or parser. The blocking user is passed in by
     * the caller rather than taken from a session.
     */
    public Observable<Void> blockUser(User userBlocking, User userBlocked) {
        return _api.request(new ApiClient.RequestBuilder<Void>()
                .put()
                .route("blocked_user")
                .urlParams(ObjectUtil.mapStrings("user_id", userBlocking.getUserId(), "blocked_id", userBlocked.getUserId())));
    }

    /**
     * Post the oauth redirect url and read the SSO data from the response.
     */
    public Observable<AuthSSO> authenticateUrl(String url) {
        // The URL travels in the POST body as "redirect", and the entity parser is given the "sso"
        // key.
        return _api.request(new ApiClient.RequestBuilder<AuthSSO>()
                .post()
                .route("oauth_redirect")
                .bodyParams(ObjectUtil.mapStrings("redirect", url))
                .parser(new ApiResponseEntityParser<>(AuthSSOJsonParser.PARSER, "sso")));
    }
}
