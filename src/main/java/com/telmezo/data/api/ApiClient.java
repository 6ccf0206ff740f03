package com.telmezo.data.api;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.http.HttpRequestCompositeHook;
import com.telmezo.data.http.HttpRequestHook;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The REST API client: resolves route names against the API base URL, adds the API headers and
 * the user's token to each request, and reports a refused token (401) on the event bus.
 */
public class ApiClient implements HttpRouting {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApiClient.class);

    /**
     * Route name -> path under the API base URL. A "{name}" segment is filled from the URL
     * param of that name (which then leaves the query string); the other params go to the query.
     */
    private static final HashMap<String, String> ROUTES = new HashMap<String, String>();

    static {
        ROUTES.put("oauth_token",               "/v2/oauth2/token");
        ROUTES.put("oauth_redirect",            "/v2/oauth2/redirect");
        ROUTES.put("me",                        "/v2/me");
        ROUTES.put("blocked_user",              "/v2/users/{user_id}/blocks/{blocked_id}");
        ROUTES.put("customapp_data",            "/v2/customapps/{app_id}/data");
        ROUTES.put("episode",                   "/v2/episodes/{episode_id}");
        ROUTES.put("episode_permalink",         "/v2/users/{user_permalink}/episodes/{episode_permalink}");
        ROUTES.put("show_episodes",             "/v2/shows/{show_id}/episodes");
        ROUTES.put("episode_messages",          "/v2/episodes/{episode_id}/messages");
        ROUTES.put("episode_message",           "/v2/episodes/{episode_id}/messages/{message_id}");
        ROUTES.put("report_episode_message",    "/v2/episodes/{episode_id}/messages/{message_id}/report");
        ROUTES.put("episode_chapters",          "/v2/episodes/{episode_id}/chapters");
        ROUTES.put("like_episode",              "/v2/users/{user_id}/likes/{episode_id}");
        ROUTES.put("like_episodes_sync",        "/v2/users/{user_id}/likes/sync");
        ROUTES.put("bookmark_episodes_sync",    "/v2/users/{user_id}/bookmarks/sync");
        ROUTES.put("plays_episodes_sync",       "/v2/users/{user_id}/plays/sync");
        ROUTES.put("channels_sync",             "/v2/channels/sync");
        ROUTES.put("channel_episodes",          "/v2/channels/{channel_id}/episodes");
        ROUTES.put("statistics_plays",          "/v2/statistics/plays");
        ROUTES.put("statistics_stops",          "/v2/statistics/stops");
    }

    private final HttpClient _http;
    private final String _apiBaseUrl;
    private final String _apiAppId;
    private final LocaleService _locale;
    private final EventBus _bus;

    /**
     * The logged user's token, used by every request that sets no token of its own.
     */
    private volatile ApiToken _apiToken;

    /**
     * Constructor.
     */
    public ApiClient(OkHttpClient client, String apiBaseUrl, String userAgent, String apiAppId, LocaleService localeService, EventBus bus) {
        _apiBaseUrl = apiBaseUrl;
        _apiAppId = apiAppId;
        _locale = localeService;
        _bus = bus;
        // _http is built last, so every field route() reads is set before this is handed out as
        // the routing.
        _http = new HttpClient(client, this, userAgent);
    }

    /**
     * Set the default token (null when nobody is logged).
     */
    public void setApiToken(ApiToken token) {
        _apiToken = token;
    }

    /**
     * Start a request; nothing is sent until the result is subscribed. Errors without an error
     * parser of their own are read with ApiErrorJsonParser.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable request(RequestBuilder<T> builder) {
        // The token is fixed when request() is called; a setApiToken that runs before subscription
        // does not change an already built request.
        ApiToken token = builder._auth != null ? builder._auth : _apiToken;

        return _http.request(new HttpClient.RequestBuilder<T>()
                .method(builder._method)
                .route(builder._route)
                .urlParams(builder._urlParams)
                .bodyParams(builder._bodyParams)
                .parser((HttpResponseParser<T>) builder._parser)
                .errorParser(builder._errorParser != null ? builder._errorParser : ApiErrorJsonParser.PARSER)
                .hook(new HttpRequestCompositeHook(
                        new ClientHook(builder._background),
                        new AuthHook(token)
                )));
    }

    /**
     * Build the absolute URL of a route; null for an unknown route or a missing path param.
     */
    @Override
    public String route(String routeName, Map<String, String> params) {
        String path = ROUTES.get(routeName);

        if (path == null) {
            LOGGER.error("Unknown route: " + routeName);
            return null;
        }

        // Path params are removed from this copy, so the caller's map stays unchanged.
        HashMap<String, String> query = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
        HttpUrl.Builder url = HttpUrl.parse(_apiBaseUrl).newBuilder();

        // Dropping the leading "/" keeps split from yielding an empty first segment, e.g. "/v2/me"
        // gives ["v2", "me"].
        for (String segment : path.substring(1).split("/")) {
            // Only a whole segment in braces is a placeholder; "x{id}" would be sent literally.
            if (segment.startsWith("{")) {
                // "{episode_id}" reads the param "episode_id" and removes it, so it is not sent
                // again in the query.
                String value = query.remove(segment.substring(1, segment.length() - 1));

                // A param present with a null value counts as missing.
                if (value == null) {
                    LOGGER.error("Missing param " + segment + " for route: " + routeName);
                    return null;
                }

                // addPathSegment percent-encodes the value, so a "/" inside it stays within one
                // segment.
                url.addPathSegment(value);
            } else {
                url.addPathSegment(segment);
            }
        }

        for (Map.Entry<String, String> param : query.entrySet()) {
            // Null values are skipped rather than sent as empty params.
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }

        return url.build().toString();
    }

    /**
     * Adds the app's headers: the API app id, the device country and, for background requests,
     * "Cache-Control: no-store" (never stored in, nor answered from, the offline cache).
     */
    private class ClientHook implements HttpRequestHook {
        private final boolean _background;

        ClientHook(boolean background) {
            _background = background;
        }

        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            if (_apiAppId != null) {
                // header() replaces any earlier header of the same name.
                requestBuilder.header("X-Api-App-Id", _apiAppId);
            }

            String country = _locale != null ? _locale.getDeviceCountry() : null;
            if (country != null) {
                requestBuilder.header("X-Device-Country", country);
            }

            if (_background) {
                requestBuilder.header("Cache-Control", "no-store");
            }
        }

        @Override
        public void onHttpError(HttpError error) {
        }
    }

    /**
     * Sends the token as "Authorization: Bearer <access token>" (none for a null token or a null
     * access token). A 401 answered to the logged user's token publishes an AuthInvalidationEvent;
     * one answered to another token (e.g. a queued job of a former user) does not.
     */
    private class AuthHook implements HttpRequestHook {
        private final ApiToken _token;

        AuthHook(ApiToken token) {
            _token = token;
        }

        @Override
        public void onPreExecute(Request.Builder requestBuilder) {
            // A token with a null access token sends no Authorization even when a user is logged
            // in; this is how auth(new ApiToken(null)) opts out.
            if (_token != null && _token.getAccessToken() != null) {
                requestBuilder.header("Authorization", "Bearer " + _token.getAccessToken());
            }
        }

        @Override
        public void onHttpError(HttpError error) {
            // Read once, so all the checks compare against the same token even if setApiToken runs
            // at the same time.
            ApiToken current = _apiToken;

            // Tokens are compared by access-token string, so a different ApiToken object carrying
            // the same access token still counts as current.
            if (error.isUnauthenticatedError() && _token != null && current != null &&
                    _token.getAccessToken() != null &&
                    ObjectUtil.safeEquals(_token.getAccessToken(), current.getAccessToken())) {
                LOGGER.info("API token refused, invalidating the authentication");
                _bus.publish(EventQueues.AUTH_INVALIDATION, new AuthInvalidationEvent());
            }
        }
    }

    /**
     * Fluent holder for an API request. Method and route are required; without auth(...) the
     * default token is used, and auth(new ApiToken(null)) sends none.
     */
    public static class RequestBuilder<T> {
        private String _method;
        private String _route;
        private Map<String, String> _urlParams;
        private Map<String, String> _bodyParams;
        private HttpResponseParser<? extends T> _parser;
        private HttpErrorParser _errorParser;
        private ApiToken _auth;
        private boolean _background;

        public RequestBuilder<T> get() {
            _method = "GET";
            return this;
        }

        public RequestBuilder<T> post() {
            _method = "POST";
            return this;
        }

        public RequestBuilder<T> put() {
            _method = "PUT";
            return this;
        }

        public RequestBuilder<T> delete() {
            _method = "DELETE";
            return this;
        }

        /**
         * A route name of the table, or an absolute URL (starting with "http").
         */
        public RequestBuilder<T> route(String route) {
            _route = route;
            return this;
        }

        /**
         * The map is kept by reference, not copied, so changes made to it before the request
         * resolves still reach it.
         */
        public RequestBuilder<T> urlParams(Map<String, String> params) {
            _urlParams = params;
            return this;
        }

        public RequestBuilder<T> bodyParams(Map<String, String> params) {
            _bodyParams = params;
            return this;
        }

        public RequestBuilder<T> parser(HttpResponseParser<? extends T> parser) {
            _parser = parser;
            return this;
        }

        public RequestBuilder<T> errorParser(HttpErrorParser parser) {
            _errorParser = parser;
            return this;
        }

        /**
         * A null token is the same as not calling auth: the default token is used.
         */
        public RequestBuilder<T> auth(ApiToken token) {
            _auth = token;
            return this;
        }

        /**
         * Marks a request the user does not wait for (syncs): it is sent with
         * "Cache-Control: no-store".
         */
        public RequestBuilder<T> background(boolean background) {
            _background = background;
            return this;
        }
    }
}
