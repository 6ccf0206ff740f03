package com.telmezo.data.http;

import java.util.Map;

/**
 * Turns a route name and its parameters into an absolute URL.
 */
public interface HttpRouting {
    /**
     * @return The URL, or null when the route is unknown.
     */
    String route(String route, Map<String, String> params);
}
