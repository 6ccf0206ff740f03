/*
 * Builds OkHttp requests from a RequestBuilder and returns them as cold Observables. A request is
 * sent synchronously on the subscribing thread each time the Observable is subscribed. The URL,
 * body and headers are resolved once in request(), and each subscription builds a fresh Request
 * with its own log tag. A success status goes through the response parser, and other outcomes
 * become an HttpError. The optional hook sees the builder before any call and sees every HttpError
 * before the subscriber does.
 */
package com.telmezo.data.http;

import com.telmezo.data.util.MD5Util;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;
import com.telmezo.data.util.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClient.class);
    private static final MediaType MEDIA_TYPE_GENERIC = MediaType.parse("application/octet-stream");

    private final String _userAgent;
    private final HttpRouting _routing;
    private final OkHttpClient _client;

    /**
     * Constructor.
     */
    public HttpClient(OkHttpClient client, HttpRouting routing, String userAgent) {
        _client = client;
        _routing = routing;
        _userAgent = userAgent;
    }

    /**
     * Start a HTTP request and return its result as subscribable stream.
     */
    public <T> Observable<T> request(final RequestBuilder<T> builder) {
        //
        // Build url
        //
        final String url;
        // Any route that begins with "http" is treated as a full URL. Anything else is a route
        // name that HttpRouting resolves.
        if (builder._route.startsWith("http")) {
            url = UrlUtil.buildUrl(builder._route, builder._urlParams);
        } else {
            url = _routing.route(builder._route, builder._urlParams);
        }

        // An unresolved route fails at subscription time, and no request is ever built.
        if (url == null) {
            return Observable.error(new Throwable("Unable to build url for route: " + builder._route));
        }

        //
        // Build the request's body
        //
        final RequestBody body;
        // Only "POST" and "PUT", matched case-sensitively, get a body. Every other method is sent
        // with a null body.
        if (builder._method.equals("POST") || builder._method.equals("PUT")) {
            if (builder._body != null) {
                body = builder._body;
            } else {
                // With neither a raw body nor params, a placeholder "nonce" field is used so that
                // the body is never empty. It is stored back into the builder, so reusing that
                // builder keeps it.
                if (builder._bodyParams == null) {
                    builder._bodyParams = ObjectUtil.mapStrings("nonce", "nonce");
                }

                // A single "@"-prefixed value switches the whole body to multipart. For example
                // {"avatar":"@/tmp/a.png","name":"Bob"} gives a file part named avatar with
                // filename "a.png", plus a plain text part named name.
                if (_isMultipart(builder._bodyParams)) {
                    MultipartBody.Builder multipartBody = new MultipartBody.Builder();
                    multipartBody.setType(MultipartBody.FORM);

                    for (Map.Entry<String, String> entry : builder._bodyParams.entrySet()) {
                        if (_isFile(entry.getValue())) {
                            File file = _getFile(entry.getValue());
                            multipartBody.addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\""),
                                    RequestBody.create(MEDIA_TYPE_GENERIC, file)
                            );
                        } else {
                            multipartBody.addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey()+ "\""),
                                    RequestBody.create(null, entry.getValue())
                            );
                        }
                    }

                    body = multipartBody.build();
                } else {
                    // With no file values the params are sent as a url-encoded form. Values must
                    // be non-null because _isMultipart has already called startsWith on each one.
                    FormBody.Builder formBody = new FormBody.Builder();

                    for (Map.Entry<String, String> entry : builder._bodyParams.entrySet()) {
                        formBody.add(entry.getKey(), entry.getValue());
                    }

                    body = formBody.build();
                }
            }
        } else {
            body = null;
        }

        //
        // Build the request.
        //
        final Request.Builder requestBuilder = new Request.Builder()
                .method(builder._method, body)
                .url(url);

        // OkHttp rejects header characters outside printable ASCII, so names and values pass
        // through StringUtil.toAscii first.
        if (_userAgent != null) {
            requestBuilder.addHeader("User-Agent", StringUtil.toAscii(_userAgent));
        }

        if (builder._headers != null) {
            for (Map.Entry<String, String> header : builder._headers.entrySet()) {
                // addHeader appends, so a header named User-Agent here adds a second value instead
                // of replacing the one above.
                requestBuilder.addHeader(StringUtil.toAscii(header.getKey()), StringUtil.toAscii(header.getValue()));
            }
        }

        // The hook runs once per request() call, not once per subscription. Every later
        // subscription builds from the builder as the hook left it.
        if (builder._hook != null) {
            builder._hook.onPreExecute(requestBuilder);
        }

        //
        // Return an observable which perform the action when any consumer is subscribed
        // to the stream.
        //
        return Observable.create(new ObservableOnSubscribe<T>() {
            // Each subscription performs its own blocking call, so subscribing twice sends the
            // request twice.
            @Override
            public void subscribe(ObservableEmitter<T> subscriber) {
                //
                // Add the request's tag
                //
                String tag = MD5Util.generateHash((Math.random() * 10000) + "_" + System.currentTimeMillis()).substring(0, 7);
                // The tag is the first seven characters of a hash of a random number and the
                // current time. It exists only to link log lines for one call.
                Request request = requestBuilder.tag(tag).build();
                // Declared outside the try so the JSON error log can include the raw text.
                String body = null;

                //
                // Perform the request.
                //
                try {
                    Response response = _client.newCall(request).execute();
                    T results;
                    HttpError error;
                    int status = response.code();
                    // The whole body is read into a string before the status check, so both the
                    // response parser and the error parser get the same text.
                    body = response.body().string();

                    // Both 2xx and 3xx count as success; e.g. 304 still goes to the response
                    // parser.
                    if (status >= 200 && status < 400) {
                        //
                        // Parse results.
                        //
                        results = builder._parser != null ? builder._parser.parse(response.headers(), body) : null;

                        //
                        // Notify the consumer with results.
                        //
                        if (results != null) {
                            // A missing parser or a null result completes the stream without any
                            // value.
                            subscriber.onNext(results);
                        }

                        subscriber.onComplete();
                    } else {
                        //
                        // Parse and notify the HTTP error.
                        //
                        error = builder._errorParser != null ? builder._errorParser.parse(status, body) : new HttpError(status);

                        // The hook sees the parsed error before the subscriber gets it.
                        if (builder._hook != null) {
                            builder._hook.onHttpError(error);
                        }

                        subscriber.onError(error);
                    }
                } catch (InterruptedIOException e) {
                    //
                    // Forward the interruption (e.g. unsubscribe) without logging or hooks.
                    //
                    subscriber.onError(e);
                } catch (IOException e) {
                    //
                    // Log error
                    //
                    LOGGER.error("HTTP[" + request.tag() + "] " + request.method() + " " + request.url() + " I/O exception. Message: " + e.getMessage());

                    //
                    // Notify the exception.
                    //
                    HttpError error = new HttpError(0, "Network error");

                    // InterruptedIOException extends IOException, so the earlier clause must stay
                    // first to keep interruptions out of this path. Status 0 makes
                    // isNetworkError(), and so isRetriableError(), true.
                    if (builder._hook != null) {
                        builder._hook.onHttpError(error);
                    }

                    subscriber.onError(error);
                } catch (JSONException e) {
                    //
                    // Log error
                    //
                    LOGGER.error("HTTP[" + request.tag() + "] " + request.method() + " " + request.url() + " JSON exception. Message: " + e.getMessage() + ", body: " + body);

                    //
                    // Notify the exception.
                    //
                    HttpError error = new HttpError(500, "Unable to parse HTTP response");

                    // A parser's JSONException is reported as 500, which isServerError() and
                    // isRetriableError() treat as retriable.
                    if (builder._hook != null) {
                        builder._hook.onHttpError(error);
                    }

                    subscriber.onError(error);
                } catch (Exception e) {
                    //
                    // Log error
                    //
                    LOGGER.error("HTTP[" + request.tag() + "] " + request.method() + " " + request.url() + " Unknown exception. Message: " + e.getMessage(), e);

                    //
                    // Notify the exception.
                    //
                    HttpError error = new HttpError(400, "An unexpected error occured while handling your request");

                    // Any other exception, including runtime errors thrown by parsers, becomes
                    // 400. isClientError() treats that as true and it is not retriable.
                    if (builder._hook != null) {
                        builder._hook.onHttpError(error);
                    }

                    subscriber.onError(error);
                }
            }
        });
    }

    /**
     * Check whether the parameters list contains any file (multipart request)
     */
    private boolean _isMultipart(Map<String, String> bodyParameters) {
        // Returns at the first file value. An empty map gives false.
        for (String value : bodyParameters.values()) {
            if (_isFile(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether the parameter is transporting a file.
     */
    private boolean _isFile(String parameter) {
        // Any value starting with "@" is read as a file path, even text meant literally.
        return parameter.startsWith("@");
    }

    /**
     * Return file from a parameter.
     */
    private File _getFile(String parameter) {
        // Strips the leading "@", e.g. "@/tmp/a.png" gives /tmp/a.png. The file is not checked
        // here; OkHttp reads it when the body is written.
        return new File(parameter.substring(1));
    }

    /**
     * A fluent holder whose private fields HttpClient reads directly. Method and route must be set
     * before request(), which dereferences both. T ties the parser's output type to the
     * Observable's item type.
     */
    public static class RequestBuilder<T> {
        private String _method;
        private String _route;
        private Map<String, String> _urlParams;
        private Map<String, String> _bodyParams;
        private Map<String, String> _headers;
        private RequestBody _body;
        private HttpResponseParser<T> _parser;
        private HttpErrorParser _errorParser;
        private HttpRequestHook _hook;

        public RequestBuilder<T> method(String method) {
            _method = method;
            return this;
        }

        public RequestBuilder<T> route(String route) {
            _route = route;
            return this;
        }

        public RequestBuilder<T> urlParams(Map<String, String> params) {
            _urlParams = params;
            return this;
        }

        public RequestBuilder<T> bodyParams(Map<String, String> params) {
            _bodyParams = params;
            return this;
        }

        public RequestBuilder<T> body(RequestBody body) {
            _body = body;
            return this;
        }

        public RequestBuilder<T> parser(HttpResponseParser<T> parser) {
            _parser = parser;
            return this;
        }

        public RequestBuilder<T> errorParser(HttpErrorParser parser) {
            _errorParser = parser;
            return this;
        }

        public RequestBuilder<T> hook(HttpRequestHook hook) {
            _hook = hook;
            return this;
        }
    }
}
