/*
 * Records one application start: whether it was a new install, the install timestamp and the
 * startup duration, all fixed at construction. Instances come from started or the constructor.
 */
package com.telmezo.data.events;

public class ApplicationStartedEvent {
    private final boolean _newInstall;
    private final long _installTimestamp;
    private final long _startupDuration;

    public ApplicationStartedEvent(boolean newInstall, long installTimestamp, long startupDuration) {
        _newInstall = newInstall;
        _installTimestamp = installTimestamp;
        _startupDuration = startupDuration;
    }

    public static ApplicationStartedEvent started(boolean newInstall, long installTimestamp, long startupDuration) {
        return new ApplicationStartedEvent(newInstall, installTimestamp, startupDuration);
    }
}
