package com.telmezo.data.events;

/**
 * Published when the saved authentication is no longer accepted; carries no data.
 */
public class AuthInvalidationEvent {
}
