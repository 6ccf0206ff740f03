/*
 * Every request passes through one handler on a JDK HttpServer whose cached thread pool runs
 * requests in parallel. Paths under /audio/ and /images/ go straight to generated media: silent 8
 * kHz WAV sized from the duration in show.json, or a single-colour PNG. Every other request
 * becomes a Request (query, form body, bearer token). Its token is resolved and it is routed while
 * holding the server's own lock, the same lock the test accessors take, so users, tokens, likes,
 * messages, blocks and recorded hits change one request at a time. Each route returns an Answer
 * whose JSON is sent once the lock is released.
 */
package com.telmezo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Telmezo REST API (https://api.telmezo.com: the /v2 routes of ApiClient's table)
 * and for the ads server (https://ad.telmezo.com: AdsRouting's /v1 routes and the tracking URLs
 * it hands out), one JDK HTTP server on 127.0.0.1. It serves the show, episodes, segments,
 * chapters and ads of show.json, the segments' audio (WAV of silence of the segment's duration)
 * and the banner image, and keeps its state in memory: users with passwords and tokens, likes,
 * chat messages, reports, blocks, statistics hits and ads tracking hits. Chat writes are pushed
 * through the RealtimeServer. The custom app's subscription is always answered as not active.
 * An episode's type and download_enabled and a user's plan come from its entry in show.json
 * (RECORDED, true and basic when it has none); a user's site_url is their permalink. The messages
 * of users the show's owner has blocked are neither served nor counted.
 */
public class RestServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestServer.class);

    /** Realtime channel of an episode's chat, followed by the episode id, and its events. */
    public static final String EPISODE_CHANNEL_PREFIX = "episode-";
    public static final String EVENT_MESSAGE_CREATED = "message_created";
    public static final String EVENT_MESSAGE_DELETED = "message_deleted";
    public static final String EVENT_USER_BLOCKED = "user_blocked";

    private static final String DATA_FILE = "show.json";
    private static final String DATA_PATH = "stubs/com/telmezo/standin/" + DATA_FILE;
    private static final String GRANT_SIGNUP = "urn:telmezo:oauth2:grant-type:signup";
    private static final String GRANT_FACEBOOK = "urn:telmezo:oauth2:grant-type:facebook";
    private static final String GRANT_TWITTER = "urn:telmezo:oauth2:grant-type:twitter";
    private static final String[] AUDIO_EVENTS = {"start", "impression", "first_quartile", "midpoint", "third_quartile", "complete"};
    /** 8 kHz, 8 bit, mono. */
    private static final int WAV_BYTES_PER_SECOND = 8000;

    private final HttpServer _server;
    private final ExecutorService _executor;
    private final RealtimeServer _realtime;

    private final JSONObject _application;
    private final JSONObject _show;
    /** Newest first. */
    private final List<JSONObject> _episodes = new ArrayList<JSONObject>();
    private final boolean _adsEnabled;
    private final List<JSONObject> _ads = new ArrayList<JSONObject>();

    private final Map<Integer, User> _users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> _tokens = new HashMap<String, Integer>();
    private final Map<String, Integer> _socialUsers = new HashMap<String, Integer>();
    private final List<Message> _messages = new ArrayList<Message>();
    private final List<Like> _likes = new ArrayList<Like>();
    private final Map<Integer, Set<Integer>> _blocks = new HashMap<Integer, Set<Integer>>();
    private final List<Hit> _reports = new ArrayList<Hit>();
    private final List<Hit> _statisticsHits = new ArrayList<Hit>();
    private final List<Hit> _adTrackingHits = new ArrayList<Hit>();
    private final List<Hit> _adRequests = new ArrayList<Hit>();
    private int _nextUserId = 1;
    private int _nextMessageId = 1;

    /**
     * Port 0 takes any free port. The realtime server may be null (no chat events are pushed).
     */
    public RestServer(int port, RealtimeServer realtime) throws IOException {
        _realtime = realtime;

        try {
            JSONObject data = new JSONObject(_readData());
            _application = data.getJSONObject("application");
            _show = data.getJSONObject("show");

            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                User user = new User(u.getInt("user_id"), u.getString("fullname"), u.getString("permalink"),
                        u.getString("email"), u.getString("password"), u.getString("kind"));
                user.plan = u.optString("plan", user.plan);
                _putUser(user);
            }

            JSONArray episodes = data.getJSONArray("episodes");
            for (int i = 0; i < episodes.length(); i++) {
                JSONObject episode = episodes.getJSONObject(i);
                _episodes.add(episode);

                JSONArray messages = episode.optJSONArray("messages");
                for (int j = 0; messages != null && j < messages.length(); j++) {
                    JSONObject m = messages.getJSONObject(j);
                    _messages.add(new Message(_nextMessageId++, episode.getInt("episode_id"), m.getInt("author_id"),
                            m.getString("text"), null, m.getString("created_at")));
                }
            }
            Collections.reverse(_episodes);

            JSONObject ads = data.getJSONObject("ads");
            _adsEnabled = ads.getBoolean("enabled");
            JSONArray items = ads.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                _ads.add(items.getJSONObject(i));
            }

        } catch (JSONException e) {
            throw new IOException("Unreadable " + DATA_FILE + ": " + e.getMessage());
        }

        _server = HttpServer.create(new InetSocketAddress(RealtimeServer.HOST, port), 0);
        _executor = Executors.newCachedThreadPool();
        _server.setExecutor(_executor);
        _server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                _handle(exchange);
            }
        });
    }

    public void start() {
        _server.start();
    }

    /**
     * After this, calls fail as network errors.
     */
    public void stop() {
        _server.stop(0);
        _executor.shutdownNow();
    }

    /**
     * Base URL of both the REST API and the ads server.
     */
    public String getBaseUrl() {
        return "http://" + RealtimeServer.HOST + ":" + _server.getAddress().getPort();
    }

    // ---- Accessors for tests ----

    public synchronized int getShowId() throws JSONException {
        return _show.getInt("show_id");
    }

    public synchronized int getOwnerId() throws JSONException {
        return _show.getInt("author_id");
    }

    /**
     * The show's episodes are taken down: its episode list is empty from now on.
     */
    public synchronized void removeEpisodes() {
        _episodes.clear();
    }

    /**
     * Makes a verified listener who can log in with the password grant; returns its user id.
     */
    public synchronized int addUser(String fullname, String email, String password) {
        User user = new User(_nextUserId, fullname, fullname.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", ""),
                email, password, "listener");
        _putUser(user);
        return user.id;
    }

    /**
     * The user changes their name (as on the website): `me` answers the new name from now on.
     */
    public synchronized void renameUser(int userId, String fullname) {
        _users.get(userId).fullname = fullname;
    }

    /**
     * Whether the user's e-mail address counts as verified (users start verified).
     */
    public synchronized void setVerified(int userId, boolean verified) {
        _users.get(userId).verified = verified;
    }

    /**
     * The user's tokens stop working: calls made with them get 401.
     */
    public synchronized void revokeTokens(int userId) {
        _tokens.values().removeAll(Collections.singleton(userId));
    }

    public synchronized Set<Integer> getLikedEpisodeIds(int userId) {
        Set<Integer> ids = new HashSet<Integer>();
        for (Like like : _likes) {
            if (like.userId == userId && like.deletedAt == null) {
                ids.add(like.episodeId);
            }
        }
        return ids;
    }

    /**
     * The episode's chat messages as the API gives them, oldest first.
     */
    public synchronized List<JSONObject> getMessages(int episodeId) throws JSONException {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (Message message : _messages) {
            if (message.episodeId == episodeId && _shown(message)) {
                messages.add(_messageJson(message));
            }
        }
        return messages;
    }

    public synchronized Set<Integer> getBlockedUserIds(int userId) {
        Set<Integer> blocked = _blocks.get(userId);
        return blocked != null ? new HashSet<Integer>(blocked) : new HashSet<Integer>();
    }

    /**
     * Kind "report", params episode_id and message_id.
     */
    public synchronized List<Hit> getReports() {
        return new ArrayList<Hit>(_reports);
    }

    /**
     * Kind "plays" or "stops", params the form fields sent.
     */
    public synchronized List<Hit> getStatisticsHits() {
        return new ArrayList<Hit>(_statisticsHits);
    }

    /**
     * Kind the event name (e.g. "start", "impression", "no_ad"), params ad_id, source ("ad",
     * "audio" or the banner id) and method.
     */
    public synchronized List<Hit> getAdTrackingHits() {
        return new ArrayList<Hit>(_adTrackingHits);
    }

    /**
     * Requests to the ads server's config and audio-ads routes: kind "config" or "audio-ads",
     * params the query.
     */
    public synchronized List<Hit> getAdRequests() {
        return new ArrayList<Hit>(_adRequests);
    }

    // ---- HTTP ----

    private void _handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();

            if (path.startsWith("/audio/")) {
                _audio(exchange, path);
            } else if (path.startsWith("/images/")) {
                _image(exchange, path);
            } else {
                Request request = new Request(exchange);
                Answer answer;

                synchronized (this) {
                    request.resolveUser(_tokens);
                    answer = _route(request);
                }

                _send(exchange, answer.status, "application/json; charset=utf-8", answer.body.toString().getBytes("UTF-8"));
            }

        } catch (Exception e) {
            LOGGER.warn("Stand-in server failed on " + exchange.getRequestURI(), e);
            _send(exchange, 500, "application/json; charset=utf-8", "{}".getBytes("UTF-8"));

        } finally {
            exchange.close();
        }
    }

    private Answer _route(Request r) throws JSONException {
        String[] v;

        // Ads server
        if (r.match("GET", "/v1/config") != null) {
            _adRequests.add(new Hit("config", null, r.query));
            return _ok("config", new JSONObject().put("enabled", _adsEnabled));
        }
        if (r.match("GET", "/v1/audio-ads") != null) {
            _adRequests.add(new Hit("audio-ads", null, r.query));
            return _audioAds();
        }
        if ((v = r.match(null, "/v1/tracking/*/*/*")) != null) {
            _adTrackingHits.add(new Hit(v[2], null, _map("ad_id", v[0], "source", v[1], "method", r.method)));
            return _ok();
        }

        // REST API; the token route ignores any token sent with it
        if (r.match("POST", "/v2/oauth2/token") != null) {
            return _token(r);
        }
        if (r.badToken) {
            return _error(401, "The access token is not valid");
        }
        if (r.match("GET", "/v2/me") != null) {
            return r.userId == null ? _error(401, "Authentication required") : _ok("user", _userJson(_users.get(r.userId)));
        }
        if (r.match("POST", "/v2/oauth2/redirect") != null) {
            return _redirect(r);
        }
        if ((v = r.match("GET", "/v2/customapps/*/data")) != null) {
            return _applicationData(v[0]);
        }
        if ((v = r.match("PUT", "/v2/users/*/blocks/*")) != null) {
            return _block(r, _int(v[0]), _int(v[1]));
        }
        if ((v = r.match(null, "/v2/users/*/likes/*")) != null) {
            return _like(r, _int(v[0]), _int(v[1]));
        }
        if ((v = r.match("GET", "/v2/users/*/episodes/*")) != null) {
            User owner = _users.get(getOwnerId());
            JSONObject episode = _episodeByPermalink(v[1]);
            return owner.permalink.equals(v[0]) && episode != null
                    ? _ok("episode", _episodeJson(episode, r.hasExport("episode_segments")))
                    : _error(404, "No such episode");
        }
        if ((v = r.match("GET", "/v2/shows/*/episodes")) != null) {
            return _showEpisodes(r, _int(v[0]));
        }
        if ((v = r.match("GET", "/v2/episodes/*")) != null) {
            JSONObject episode = _episode(_int(v[0]));
            return episode != null ? _ok("episode", _episodeJson(episode, r.hasExport("episode_segments"))) : _error(404, "No such episode");
        }
        if ((v = r.match("GET", "/v2/episodes/*/chapters")) != null) {
            return _chapters(r, _int(v[0]));
        }
        if ((v = r.match("GET", "/v2/episodes/*/messages")) != null) {
            return _messages(r, _int(v[0]));
        }
        if ((v = r.match("POST", "/v2/episodes/*/messages")) != null) {
            return _postMessage(r, _int(v[0]));
        }
        if ((v = r.match("DELETE", "/v2/episodes/*/messages/*")) != null) {
            return _deleteMessage(r, _int(v[0]), _int(v[1]));
        }
        if ((v = r.match("POST", "/v2/episodes/*/messages/*/report")) != null) {
            Message message = _message(_int(v[0]), _int(v[1]));
            if (r.userId == null) {
                return _error(401, "Authentication required");
            }
            if (message == null) {
                return _error(404, "No such message");
            }
            _reports.add(new Hit("report", r.userId, _map("episode_id", v[0], "message_id", v[1])));
            return _ok();
        }
        if ((v = r.match("POST", "/v2/statistics/*")) != null && ("plays".equals(v[0]) || "stops".equals(v[0]))) {
            _statisticsHits.add(new Hit(v[0], r.userId, r.form));
            return _ok();
        }

        return _error(404, "No route for " + r.method + " " + r.path);
    }

    // ---- Auth ----

    private Answer _token(Request r) throws JSONException {
        String grant = r.form("grant_type");
        User user;

        if ("password".equals(grant)) {
            user = _userByEmail(r.form("username"));
            if (user == null || user.password == null || !user.password.equals(r.form("password"))) {
                return _oauthError("invalid_grant", "Wrong e-mail or password");
            }

        } else if (GRANT_SIGNUP.equals(grant)) {
            if (_isEmpty(r.form("fullname")) || _isEmpty(r.form("email")) || _isEmpty(r.form("password"))) {
                return _oauthError("invalid_request", "Name, e-mail and password are required");
            }
            if (_userByEmail(r.form("email")) != null) {
                return _oauthError("invalid_grant", "This e-mail is already registered");
            }
            user = _users.get(addUser(r.form("fullname"), r.form("email"), r.form("password")));

        } else if (GRANT_FACEBOOK.equals(grant)) {
            user = _socialUser("Facebook", r.form("access_token"));

        } else if (GRANT_TWITTER.equals(grant)) {
            user = _isEmpty(r.form("token_secret")) ? null : _socialUser("Twitter", r.form("token"));

        } else {
            return _oauthError("unsupported_grant_type", "Unknown grant type: " + grant);
        }

        if (user == null) {
            return _oauthError("invalid_request", "The token is missing");
        }

        String token = UUID.randomUUID().toString();
        _tokens.put(token, user.id);

        // OAuth answers are bare, without the response envelope
        return new Answer(200, new JSONObject()
                .put("access_token", token)
                .put("token_type", "Bearer")
                .put("scope", r.form("scope")));
    }

    /**
     * A user for each Facebook or Twitter token seen, made on its first use.
     */
    private User _socialUser(String network, String token) {
        if (_isEmpty(token)) {
            return null;
        }

        Integer id = _socialUsers.get(network + ":" + token);

        if (id == null) {
            id = addUser(network + " user " + _nextUserId, null, null);
            _socialUsers.put(network + ":" + token, id);
        }

        return _users.get(id);
    }

    private Answer _redirect(Request r) throws JSONException {
        if (r.userId == null) {
            return _error(401, "Authentication required");
        }
        String redirect = r.form("redirect");
        if (_isEmpty(redirect)) {
            return _error(400, "The redirect is missing");
        }

        String token = UUID.randomUUID().toString();

        return _ok("sso", new JSONObject()
                .put("token", token)
                .put("login_url", redirect + (redirect.contains("?") ? "&" : "?") + "sso=" + token));
    }

    /**
     * Null when the request's token belongs to the user, else the error answer.
     */
    private Answer _checkUser(Request r, int userId) throws JSONException {
        if (r.userId == null) {
            return _error(401, "Authentication required");
        }
        if (r.userId != userId) {
            return _error(403, "Not allowed for another user");
        }
        return null;
    }

    // ---- App, show and episodes ----

    private Answer _applicationData(String appId) throws JSONException {
        if (!String.valueOf(_application.getInt("application_id")).equals(appId)) {
            return _error(404, "No such application");
        }

        // The subscription is never active: the app's expiry check stays in force
        JSONObject application = new JSONObject(_application.toString()).put("subscription_active", false);

        return _ok("data", new JSONObject().put("application", application).put("show", _showJson()));
    }

    private Answer _showEpisodes(Request r, int showId) throws JSONException {
        if (showId != getShowId()) {
            return _error(404, "No such show");
        }

        // Newest first; backward pages go the other way, to newer episodes, nearest first
        boolean backward = "backward".equals(r.query.get("direction"));
        List<JSONObject> items = new ArrayList<JSONObject>();

        for (JSONObject episode : _episodes) {
            items.add(_episodeJson(episode, r.hasExport("episode_segments")));
        }
        if (backward) {
            Collections.reverse(items);
        }

        return _page(r, items, "episode_id", backward, 25);
    }

    private Answer _chapters(Request r, int episodeId) throws JSONException {
        JSONObject episode = _episode(episodeId);
        if (episode == null) {
            return _error(404, "No such episode");
        }

        // The data file lists them by starts_at, with rising ids
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray chapters = episode.optJSONArray("chapters");
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            items.add(chapters.getJSONObject(i));
        }

        return _page(r, items, "chapter_id", true, 100);
    }

    private JSONObject _showJson() throws JSONException {
        return new JSONObject(_show.toString()).put("author", _userJson(_users.get(getOwnerId())));
    }

    private JSONObject _episodeJson(JSONObject episode, boolean withSegments) throws JSONException {
        int episodeId = episode.getInt("episode_id");
        JSONArray segments = episode.getJSONArray("segments");
        JSONArray segmentsJson = new JSONArray();
        long duration = 0;

        for (int i = 0; i < segments.length(); i++) {
            JSONObject segment = segments.getJSONObject(i);
            String type = segment.getString("type");

            if ("episode".equals(type)) {
                duration += segment.getLong("duration");
            }

            // Ad slots have no audio of their own: the ads server fills them
            segmentsJson.put(new JSONObject()
                    .put("type", type)
                    .put("http_url", "audio_ad_slot".equals(type) ? "" : getBaseUrl() + "/audio/episodes/" + episodeId + "/" + i + ".wav")
                    .put("http_url_expires_at", _date(System.currentTimeMillis() + 24 * 3600 * 1000L))
                    .put("duration", segment.getLong("duration"))
                    .put("target", segment.optJSONObject("target")));
        }

        int likes = 0;
        for (Like like : _likes) {
            likes += like.episodeId == episodeId && like.deletedAt == null ? 1 : 0;
        }

        int messages = 0;
        for (Message message : _messages) {
            messages += message.episodeId == episodeId && _shown(message) ? 1 : 0;
        }

        return new JSONObject()
                .put("episode_id", episodeId)
                .put("title", episode.getString("title"))
                .put("type", episode.optString("type", "RECORDED"))
                .put("description", episode.optString("description", null))
                .put("published_at", episode.getString("published_at"))
                .put("duration", duration)
                .put("likes_count", likes)
                .put("messages_count", messages)
                .put("download_enabled", episode.optBoolean("download_enabled", true))
                .put("author_id", getOwnerId())
                .put("author", _userJson(_users.get(getOwnerId())))
                .put("show_id", getShowId())
                .put("show", _showJson())
                .put("segments", withSegments ? segmentsJson : null);
    }

    private JSONObject _episode(int episodeId) throws JSONException {
        for (JSONObject episode : _episodes) {
            if (episode.getInt("episode_id") == episodeId) {
                return episode;
            }
        }
        return null;
    }

    private JSONObject _episodeByPermalink(String permalink) throws JSONException {
        for (JSONObject episode : _episodes) {
            if (episode.getString("permalink").equals(permalink)) {
                return episode;
            }
        }
        return null;
    }

    // ---- Likes ----

    private Answer _like(Request r, int userId, int episodeId) throws JSONException {
        if (_episode(episodeId) == null) {
            return _error(404, "No such episode");
        }

        Like like = null;
        for (Like l : _likes) {
            if (l.userId == userId && l.episodeId == episodeId) {
                like = l;
            }
        }

        if ("GET".equals(r.method)) {
            return like != null && like.deletedAt == null ? _ok() : _error(404, "Not liked");
        }

        Answer denied = _checkUser(r, userId);
        if (denied != null) {
            return denied;
        }

        if ("PUT".equals(r.method)) {
            if (like == null) {
                like = new Like(userId, episodeId);
                _likes.add(like);
            }
            like.deletedAt = null;
            return _ok();
        }

        if ("DELETE".equals(r.method)) {
            if (like != null && like.deletedAt == null) {
                like.deletedAt = _isEmpty(r.query.get("deleted_at")) ? _date(System.currentTimeMillis()) : r.query.get("deleted_at");
            }
            return _ok();
        }

        return _error(404, "No route for " + r.method + " " + r.path);
    }

    // ---- Chat ----

    private Answer _messages(Request r, int episodeId) throws JSONException {
        if (_episode(episodeId) == null) {
            return _error(404, "No such episode");
        }

        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Message message : _messages) {
            if (message.episodeId == episodeId && _shown(message)) {
                items.add(0, _messageJson(message));
            }
        }

        return _page(r, items, "message_id", false, 30);
    }

    private Answer _postMessage(Request r, int episodeId) throws JSONException {
        if (r.userId == null) {
            return _error(401, "Authentication required");
        }
        if (_episode(episodeId) == null) {
            return _error(404, "No such episode");
        }
        if (_isEmpty(r.form("text"))) {
            return _error(400, "The message is empty");
        }
        if (getBlockedUserIds(getOwnerId()).contains(r.userId)) {
            return _error(403, "You are banned from this chat");
        }

        Message message = new Message(_nextMessageId++, episodeId, r.userId, r.form("text"), r.form("local_id"),
                _date(System.currentTimeMillis()));
        _messages.add(message);

        JSONObject json = _messageJson(message);
        _trigger(EPISODE_CHANNEL_PREFIX + episodeId, EVENT_MESSAGE_CREATED, json);

        return _ok("message", json);
    }

    private Answer _deleteMessage(Request r, int episodeId, int messageId) throws JSONException {
        Message message = _message(episodeId, messageId);

        if (r.userId == null) {
            return _error(401, "Authentication required");
        }
        if (message == null) {
            return _error(404, "No such message");
        }
        if (message.authorId != r.userId && r.userId != getOwnerId()) {
            return _error(403, "Only the author or the host can delete this message");
        }

        _messages.remove(message);
        _trigger(EPISODE_CHANNEL_PREFIX + episodeId, EVENT_MESSAGE_DELETED, _messageJson(message));

        return _ok();
    }

    private Answer _block(Request r, int userId, int blockedId) throws JSONException {
        Answer denied = _checkUser(r, userId);
        if (denied != null) {
            return denied;
        }
        if (userId != getOwnerId()) {
            return _error(403, "Only the show's host can block users");
        }
        if (!_users.containsKey(blockedId)) {
            return _error(404, "No such user");
        }

        if (!_blocks.containsKey(userId)) {
            _blocks.put(userId, new HashSet<Integer>());
        }
        _blocks.get(userId).add(blockedId);

        // The ban covers the chat of every episode of the show
        JSONObject blocked = _userJson(_users.get(blockedId));
        for (JSONObject episode : _episodes) {
            _trigger(EPISODE_CHANNEL_PREFIX + episode.getInt("episode_id"), EVENT_USER_BLOCKED, blocked);
        }

        return _ok();
    }

    /**
     * False for a message of a user the show's owner has blocked.
     */
    private boolean _shown(Message message) throws JSONException {
        return !getBlockedUserIds(getOwnerId()).contains(message.authorId);
    }

    private Message _message(int episodeId, int messageId) {
        for (Message message : _messages) {
            if (message.episodeId == episodeId && message.id == messageId) {
                return message;
            }
        }
        return null;
    }

    private JSONObject _messageJson(Message message) throws JSONException {
        User author = _users.get(message.authorId);

        return new JSONObject()
                .put("message_id", message.id)
                .put("local_id", message.localId)
                .put("episode_id", message.episodeId)
                .put("author_id", message.authorId)
                .put("text", message.text)
                .put("created_at", message.createdAt)
                .put("author_fullname", author.fullname)
                .put("author_is_owner", author.id == getOwnerId());
    }

    private void _trigger(String channel, String event, JSONObject data) {
        if (_realtime != null) {
            _realtime.trigger(channel, event, data.toString());
        }
    }

    // ---- Ads ----

    private Answer _audioAds() throws JSONException {
        JSONArray ads = new JSONArray();

        for (int i = 0; _adsEnabled && i < _ads.size(); i++) {
            JSONObject ad = _ads.get(i);
            String adId = ad.getString("ad_id");

            JSONObject audio = ad.getJSONObject("audio");
            JSONObject audioEvents = new JSONObject();
            for (String event : AUDIO_EVENTS) {
                audioEvents.put(event, _tracking(adId, "audio", event));
            }

            JSONArray banners = new JSONArray();
            JSONArray bannersData = ad.getJSONArray("banners");
            for (int j = 0; j < bannersData.length(); j++) {
                JSONObject banner = bannersData.getJSONObject(j);
                String bannerId = banner.getString("banner_id");
                banners.put(new JSONObject()
                        .put("banner_id", bannerId)
                        .put("format", "image")
                        .put("width", banner.getInt("width"))
                        .put("height", banner.getInt("height"))
                        .put("content", getBaseUrl() + "/images/" + banner.getInt("width") + "x" + banner.getInt("height") + ".png")
                        .put("open_url", banner.optString("open_url", null))
                        .put("events", new JSONObject()
                                .put("impression", _tracking(adId, bannerId, "impression"))
                                .put("open", _tracking(adId, bannerId, "open"))));
            }

            ads.put(new JSONObject()
                    .put("ad_id", adId)
                    .put("events", new JSONObject().put("no_ad", _tracking(adId, "ad", "no_ad")))
                    .put("audio", new JSONObject()
                            .put("audio_id", audio.getString("audio_id"))
                            .put("url", getBaseUrl() + "/audio/ads/" + adId + ".wav")
                            .put("duration", audio.getLong("duration"))
                            .put("events", audioEvents))
                    .put("banners", banners));
        }

        return _ok("ads", ads);
    }

    private JSONArray _tracking(String adId, String source, String event) throws JSONException {
        return new JSONArray().put(new JSONObject()
                .put("url", getBaseUrl() + "/v1/tracking/" + adId + "/" + source + "/" + event)
                .put("method", "GET"));
    }

    // ---- Audio and images ----

    /**
     * /audio/episodes/{episode_id}/{segment index}.wav and /audio/ads/{ad_id}.wav: silence of
     * the segment's or ad's duration.
     */
    private void _audio(HttpExchange exchange, String path) throws IOException, JSONException {
        String[] p = path.split("/");
        long duration = -1;

        if (p.length == 5 && "episodes".equals(p[2]) && p[4].endsWith(".wav")) {
            JSONObject episode = _episode(_int(p[3]));
            int index = _int(p[4].substring(0, p[4].length() - 4));
            JSONArray segments = episode != null ? episode.getJSONArray("segments") : new JSONArray();

            if (index >= 0 && index < segments.length() && !"audio_ad_slot".equals(segments.getJSONObject(index).getString("type"))) {
                duration = segments.getJSONObject(index).getLong("duration");
            }

        } else if (p.length == 4 && "ads".equals(p[2]) && p[3].endsWith(".wav")) {
            for (JSONObject ad : _ads) {
                if (ad.getString("ad_id").equals(p[3].substring(0, p[3].length() - 4))) {
                    duration = ad.getJSONObject("audio").getLong("duration");
                }
            }
        }

        if (duration < 0) {
            _send(exchange, 404, "text/plain", "No such audio".getBytes("UTF-8"));
            return;
        }

        long dataLength = duration * WAV_BYTES_PER_SECOND / 1000;
        byte[] header = _wavHeader(dataLength);
        long total = header.length + dataLength;

        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, total);

        OutputStream out = exchange.getResponseBody();
        byte[] buffer = new byte[8192];

        try {
            for (long position = 0; position < total; ) {
                int count = (int) Math.min(buffer.length, total - position);
                for (int i = 0; i < count; i++) {
                    // 8 bit samples are unsigned: silence is 128
                    buffer[i] = position + i < header.length ? header[(int) (position + i)] : (byte) 0x80;
                }
                out.write(buffer, 0, count);
                position += count;
            }
            out.close();

        } catch (IOException e) {
            LOGGER.debug("Audio client went away: " + e.getMessage());
        }
    }

    private static byte[] _wavHeader(long dataLength) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(WAV_BYTES_PER_SECOND).putInt(WAV_BYTES_PER_SECOND).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }

    /**
     * /images/{width}x{height}.png, for the ad banners.
     */
    private void _image(HttpExchange exchange, String path) throws IOException {
        Matcher matcher = Pattern.compile("/images/(\\d+)x(\\d+)\\.png").matcher(path);

        if (!matcher.matches()) {
            _send(exchange, 404, "text/plain", "No such image".getBytes("UTF-8"));
            return;
        }

        BufferedImage image = new BufferedImage(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x1E88E5));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        _send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- Helpers ----

    private Answer _page(Request r, List<JSONObject> items, String idKey, boolean ascending, int defaultLimit) throws JSONException {
        int limit = Math.max(1, r.intParam("limit", defaultLimit));
        String lastId = r.query.get("last_id");
        List<JSONObject> rest = new ArrayList<JSONObject>();

        // last_id is exclusive: the page starts after it, in the list's order
        for (JSONObject item : items) {
            int id = item.getInt(idKey);
            if (_isEmpty(lastId) || (ascending ? id > _int(lastId) : id < _int(lastId))) {
                rest.add(item);
            }
        }

        JSONArray page = new JSONArray();
        for (int i = 0; i < rest.size() && i < limit; i++) {
            page.put(rest.get(i));
        }

        Object nextUrl = JSONObject.NULL;
        if (rest.size() > limit) {
            Map<String, String> query = new LinkedHashMap<String, String>(r.query);
            query.put("last_id", String.valueOf(rest.get(limit - 1).getInt(idKey)));
            nextUrl = getBaseUrl() + r.path + "?" + _encode(query);
        }

        return new Answer(200, new JSONObject().put("response", new JSONObject().put("items", page).put("next_url", nextUrl)));
    }

    private static Answer _ok() throws JSONException {
        return new Answer(200, new JSONObject().put("response", new JSONObject()));
    }

    private static Answer _ok(String key, Object value) throws JSONException {
        return new Answer(200, new JSONObject().put("response", new JSONObject().put(key, value)));
    }

    /**
     * The envelope ApiErrorJsonParser reads.
     */
    private static Answer _error(int status, String message) throws JSONException {
        return new Answer(status, new JSONObject().put("response", new JSONObject().put("error", new JSONObject()
                .put("code", status)
                .put("messages", new JSONArray().put(message)))));
    }

    /**
     * The envelope ApiErrorOauthJsonParser reads.
     */
    private static Answer _oauthError(String error, String description) throws JSONException {
        return new Answer(400, new JSONObject().put("error", error).put("error_description", description));
    }

    private static JSONObject _userJson(User user) throws JSONException {
        return new JSONObject()
                .put("user_id", user.id)
                .put("fullname", user.fullname)
                .put("site_url", user.permalink)
                .put("kind", user.kind)
                .put("plan", user.plan)
                .put("verified", user.verified);
    }

    private User _userByEmail(String email) {
        for (User user : _users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private void _putUser(User user) {
        _users.put(user.id, user);
        _nextUserId = Math.max(_nextUserId, user.id + 1);
    }

    private static void _send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);

        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String _readData() throws IOException {
        InputStream in = RestServer.class.getResourceAsStream(DATA_FILE);

        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("user.dir"), DATA_PATH));
        }

        try {
            return new String(_readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] _readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static String _date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static int _int(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean _isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> _map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String _encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();

        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() > 0 ? "&" : "")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        return query.toString();
    }

    /**
     * Query or form string to a map; a repeated name gets its values joined with commas.
     */
    private static Map<String, String> _decode(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();

        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals >= 0 ? pair.substring(0, equals) : pair, "UTF-8");
            String value = equals >= 0 ? URLDecoder.decode(pair.substring(equals + 1), "UTF-8") : "";
            params.put(name, params.containsKey(name) ? params.get(name) + "," + value : value);
        }

        return params;
    }

    // ---- State and request types ----

    /**
     * A recorded hit: statistics, reports and ads tracking.
     */
    public static class Hit {

        private final String _kind;
        private final Integer _userId;
        private final Map<String, String> _params;

        Hit(String kind, Integer userId, Map<String, String> params) {
            _kind = kind;
            _userId = userId;
            _params = new LinkedHashMap<String, String>(params);
        }

        public String getKind() {
            return _kind;
        }

        /**
         * The user of the token sent with the hit, or null.
         */
        public Integer getUserId() {
            return _userId;
        }

        public Map<String, String> getParams() {
            return _params;
        }

        @Override
        public String toString() {
            return _kind + " " + _userId + " " + _params;
        }
    }

    private static class User {
        final int id;
        String fullname;
        final String permalink;
        final String email;
        final String password;
        final String kind;
        String plan = "basic";
        boolean verified = true;

        User(int id, String fullname, String permalink, String email, String password, String kind) {
            this.id = id;
            this.fullname = fullname;
            this.permalink = permalink;
            this.email = email;
            this.password = password;
            this.kind = kind;
        }
    }

    private static class Message {
        final int id;
        final int episodeId;
        final int authorId;
        final String text;
        final String localId;
        final String createdAt;

        Message(int id, int episodeId, int authorId, String text, String localId, String createdAt) {
            this.id = id;
            this.episodeId = episodeId;
            this.authorId = authorId;
            this.text = text;
            this.localId = localId;
            this.createdAt = createdAt;
        }
    }

    private static class Like {
        final int userId;
        final int episodeId;
        String deletedAt;

        Like(int userId, int episodeId) {
            this.userId = userId;
            this.episodeId = episodeId;
        }
    }

    private static class Answer {
        final int status;
        final JSONObject body;

        Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String token;
        Integer userId;
        boolean badToken;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = _decode(exchange.getRequestURI().getRawQuery());

            String body = new String(_readAll(exchange.getRequestBody()), "UTF-8");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            form = contentType != null && contentType.contains("x-www-form-urlencoded") ? _decode(body) : new HashMap<String, String>();

            // "Authorization: Bearer <token>"
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            token = authorization != null ? authorization.trim().substring(authorization.trim().lastIndexOf(' ') + 1) : null;
        }

        void resolveUser(Map<String, Integer> tokens) {
            userId = token != null ? tokens.get(token) : null;
            badToken = token != null && userId == null;
        }

        String form(String name) {
            return form.get(name);
        }

        int intParam(String name, int fallback) {
            String value = query.containsKey(name) ? query.get(name) : form.get(name);
            return value != null && _int(value) >= 0 ? _int(value) : fallback;
        }

        /**
         * "export" may list several values, comma joined.
         */
        boolean hasExport(String value) {
            return query.containsKey("export") && Arrays.asList(query.get("export").split(",")).contains(value);
        }

        /**
         * The values of the pattern's "*" segments, or null when the method (null = any) or the
         * path does not match.
         */
        String[] match(String method, String pattern) {
            String[] expected = pattern.split("/");
            String[] actual = path.split("/");

            if ((method != null && !method.equals(this.method)) || expected.length != actual.length) {
                return null;
            }

            List<String> values = new ArrayList<String>();
            for (int i = 0; i < expected.length; i++) {
                if ("*".equals(expected[i]) && !actual[i].isEmpty()) {
                    values.add(actual[i]);
                } else if (!expected[i].equals(actual[i])) {
                    return null;
                }
            }
            return values.toArray(new String[values.size()]);
        }
    }
}
