package com.telmezo.data.config;

/**
 * The backend environment the app is built against.
 */
public enum AppEnvironment {
    PROD,
    BETA
}
