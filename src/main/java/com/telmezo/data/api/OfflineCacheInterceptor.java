/*
 * Works as a write-through file cache for GET bodies in the OkHttp chain. A 200 answer's body is
 * read fully, written to its file, and returned in a rebuilt response, because reading consumed
 * the original body. When the chain throws an IOException, the stored file becomes a synthetic 200
 * answer typed as JSON. If there is no file, the error is rethrown.
 */
package com.telmezo.data.api;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the body of every successful (200) GET in a directory, one file per URL and
 * Authorization header, and answers a GET from that file when the network call fails with an
 * I/O error (no connection). Requests with "Cache-Control: no-store" pass untouched.
 */
public class OfflineCacheInterceptor implements Interceptor {
    private static final Logger LOGGER = LoggerFactory.getLogger(OfflineCacheInterceptor.class);
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    private final File _directory;

    public OfflineCacheInterceptor(File directory) {
        _directory = directory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!"GET".equals(request.method()) || request.cacheControl().noStore()) {
            return chain.proceed(request);
        }

        // The file is named by the MD5 hex of the URL plus the Authorization value, so each token
        // keeps its own copy of the same URL.
        File file = new File(_directory, ByteString.encodeUtf8(request.url() + " " + request.header("Authorization")).md5().hex());
        Response response;

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (!file.exists()) {
                throw e;
            }

            LOGGER.info("HTTP[" + request.tag() + "] " + request.url() + " answered from the offline cache");

            // The whole file is read as UTF-8, and the source is closed even if reading fails.
            BufferedSource source = Okio.buffer(Okio.source(file));
            String body;
            try {
                body = source.readUtf8();
            } finally {
                source.close();
            }

            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(MEDIA_TYPE_JSON, body))
                    .build();
        }

        // Any other status is returned unread, and any stored file stays as it was.
        if (response.code() != 200) {
            return response;
        }

        ResponseBody responseBody = response.body();
        // string() reads and closes the body, so from here on only the text is usable and the
        // response must get a new body.
        String body = responseBody.string();

        try {
            // Creates the directory on first write. Its result is not checked, so a missing
            // directory shows up as the sink's IOException below.
            _directory.mkdirs();
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeUtf8(body);
            } finally {
                sink.close();
            }
        } catch (IOException e) {
            // A cache that cannot be written leaves the answer itself untouched.
            LOGGER.error("Unable to write the offline cache: " + e.getMessage());
        }

        // The new body keeps the original content type.
        return response.newBuilder()
                .body(ResponseBody.create(responseBody.contentType(), body))
                .build();
    }
}
