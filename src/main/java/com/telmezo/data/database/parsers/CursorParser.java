package com.telmezo.data.database.parsers;

import android.database.Cursor;

/**
 * Builds a model from the current row of a {@link Cursor}.
 */
public interface CursorParser<T> {
    /**
     * May throw any Exception, unlike the JSON parsers, which throw only JSONException.
     */
    T parse(Cursor cursor) throws Exception;
}
