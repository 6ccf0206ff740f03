package com.telmezo.data.events;

/**
 * Carries the name of the preference that changed.
 */
public class PreferenceChangeEvent {

    private final String _name;

    /**
     * The name is kept as given; null is not rejected.
     */
    public PreferenceChangeEvent(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
