package com.telmezo.data.events;

/**
 * Published when a background fetch is asked for; carries no data.
 */
public class BackgroundFetchEvent {
}
