/*
 * Base for queued jobs bound to a user and an API token. Subclasses supply the job's key, names,
 * payload, execution, undo and retry policy, and the base offers a shared test for whether an API
 * failure is worth retrying.
 */
package com.telmezo.data.queues.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.User;

import io.reactivex.Observable;

import org.json.JSONObject;

public abstract class Job {

    private final User _user;
    private final ApiToken _token;

    public Job(User user, ApiToken token) {
        _user = user;
        _token = token;
    }

    public int getUserId() {
        // Falls back to 0 when the job has no user.
        return _user != null ? _user.getUserId() : 0;
    }

    public User getUser() {
        return _user;
    }

    public ApiToken getApiToken() {
        return _token;
    }

    public abstract String getKey();
    public abstract String getName();
    public abstract String getOppositeName();
    public abstract JSONObject toPayload();
    public abstract Observable execute();
    public abstract Observable undo();
    public abstract boolean shouldRetry(Throwable error);

    /**
     * True only for an HttpError that is a server error, a network error or status 429; e.g. a 404
     * or any non-HTTP exception gives false.
     */
    protected boolean _isApiRecoverableError(Throwable error) {
        boolean retry = false;
        if (error instanceof HttpError) {
            HttpError apiError = (HttpError)error;

            // Retry on server errors, network errors and rate limit exceed
            if (apiError.isServerError() ||
                    apiError.isNetworkError() ||
                    apiError.getStatusCode() == 429) {
                retry = true;
            }
        }

        return retry;
    }

}
