/*
 * Immutable event carrying a country string in a public final field, built through create or the
 * constructor.
 */
package com.telmezo.data.events;

public class CountryChangeEvent {
    public final String _country;

    public CountryChangeEvent(String country) {
        _country = country;
    }

    public static CountryChangeEvent create(String country) {
        return new CountryChangeEvent(country);
    }
}
