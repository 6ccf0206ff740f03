/*
 * Holds one application's settings: its numeric id, cover image URL, primary and accent colors as
 * packed ints, a tracking id, a help email and whether its subscription is active. Only the id is
 * fixed at construction. Every other field starts at its Java default (null, 0 or false) and is
 * set through chained setters that return the same instance. Equality rests on the id alone, so
 * two instances with the same id but different colors or URLs compare equal.
 */
package com.telmezo.custom.models;

import android.annotation.SuppressLint;

import com.telmezo.custom.parsers.ColorParser;

public class UserApplication {

    private final int _applicationId;
    private String _coverUrl;
    private int _primaryColor;
    private int _accentColor;
    private String _gaTrackingId;
    private String _helpEmail;
    private boolean _subscriptionActive;


    public UserApplication(int applicationId) {
        _applicationId = applicationId;
    }


    public int getApplicationId() {
        return _applicationId;
    }

    
    public String getCoverUrl() {
        return _coverUrl;
    }

    public UserApplication setCoverUrl(String coverUrl) {
        _coverUrl = coverUrl;
        return this;
    }


    public int getPrimaryColor() {
        return _primaryColor;
    }

    public UserApplication setPrimaryColor(int primaryColor) {
        _primaryColor = primaryColor;
        return this;
    }


    public int getAccentColor() {
        return _accentColor;
    }

    public UserApplication setAccentColor(int accentColor) {
        _accentColor = accentColor;
        return this;
    }


    public String getGaTrackingId() {
        return _gaTrackingId;
    }

    public UserApplication setGaTrackingId(String gaTrackingId) {
        _gaTrackingId = gaTrackingId;
        return this;
    }


    public String getHelpEmail() {
        return _helpEmail;
    }

    public UserApplication setHelpEmail(String helpEmail) {
        _helpEmail = helpEmail;
        return this;
    }


    public boolean getSubscriptionActive() {
        return _subscriptionActive;
    }

    public UserApplication setSubscriptionActive(boolean state) {
        _subscriptionActive = state;
        return this;
    }


    /**
     * Delegates to the typed overload after an instanceof check, so null and objects of any other
     * type are unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserApplication)) return false;
        return this.equals((UserApplication)object);
    }

    /**
     * Compares ids only and ignores every other field.
     */
    public boolean equals(UserApplication object) {
        if (object == null) return false;
        return getApplicationId() == object.getApplicationId();
    }

    /**
     * Colors are printed as six uppercase hex digits with the alpha byte dropped; for example,
     * 0xFF336699 shows as 336699.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return "{ "
                + String.format("UserApplication id: %d, ", _applicationId)
                + "active: " + _subscriptionActive + ", "
                + "ga tracking id: " + getGaTrackingId() + ", "
                + "help email: " + _helpEmail + ", "
                + "cover url: " + _coverUrl + ", "
                + "primary color: " + ColorParser.encodeToHex(_primaryColor) + ", "
                + "accent color: " + ColorParser.encodeToHex(_accentColor)
                + " }";
    }
}
