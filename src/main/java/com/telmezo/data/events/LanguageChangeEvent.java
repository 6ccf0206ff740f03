/*
 * Wraps one language string, the payload of LOCALE_CONTENTS_LANGUAGE_CHANGE, read through the
 * public final field.
 */
package com.telmezo.data.events;

public class LanguageChangeEvent {

    public final String _language;

    public LanguageChangeEvent(String language) {
        _language = language;
    }

    public static LanguageChangeEvent create(String language) {
        return new LanguageChangeEvent(language);
    }
}
