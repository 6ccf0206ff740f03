package com.telmezo.data.http;

/**
 * Unchecked error carrying an HTTP status. Status 0 or below stands for a network failure, not an
 * HTTP response.
 */
public class HttpError extends RuntimeException {
    private final int _statusCode;
    private final String _message;

    /**
     * Constructor.
     */
    public HttpError(int statusCode) {
        this(statusCode, null);
    }

    /**
     * Constructor.
     */
    public HttpError(int statusCode, String message) {
        // The superclass text includes the status, but getMessage() is overridden below to return
        // only the given message, which may be null.
        super("HttpError statusCode: " + statusCode + ", message: " + message);

        _statusCode = statusCode;
        _message = message;
    }

    /**
     * Return the HTTP error status code.
     */
    public int getStatusCode() {
        return _statusCode;
    }

    /**
     * Return the error message.
     */
    @Override
    public String getMessage() {
        return _message;
    }

    /**
     * Return true if the error is a network error.
     */
    public boolean isNetworkError() {
        // Zero or below counts as a network error; HttpClient uses 0 for I/O failures.
        return _statusCode <= 0;
    }

    /**
     * Return true if the error is a client error.
     */
    public boolean isClientError() {
        return _statusCode >= 400 && _statusCode < 500;
    }

    /**
     * Return true if the error is an unauthenticated error.
     */
    public boolean isUnauthenticatedError() {
        return _statusCode == 401;
    }

    /**
     * Return true if the error is an unauthorized error.
     */
    public boolean isUnauthorizedError() {
        return _statusCode == 403;
    }

    /**
     * Return true if the error is a server error.
     */
    public boolean isServerError() {
        return _statusCode >= 500 && _statusCode < 600;
    }

    /**
     * Return true if the error is a 429 error.
     */
    public boolean isRateLimitError() {
        return _statusCode == 429;
    }

    /**
     * Return true if the error is a retriable error.
     */
    public boolean isRetriableError() {
        // Retriable means any 5xx, status 0 or below, or 429. Other 4xx are never retriable.
        return isServerError() || isNetworkError() || isRateLimitError();
    }

    /**
     * Compare this instance with another object.
     */
    @Override
    public boolean equals(Object object) {
        // Two errors are equal when they have the same status and the same message, where two null
        // messages count as equal.
        return (object instanceof HttpError) ? equals((HttpError)object) : false;
    }

    /**
     * Compare this instance with another error.
     */
    public boolean equals(HttpError error) {
        // Two null messages are equal, but a null message and a non-null one are not.
        if (error == null || _statusCode != error._statusCode) {
            return false;
        }

        if (_message == null && error._message == null) {
            return true;
        }

        return (_message != null && _message.equals(error._message));
    }
}
