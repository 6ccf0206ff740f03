package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a model into its JSON form; the parsers encode a null model as null.
 */
public interface JsonEncoder<T> {
	/**
	 * Never given null; the parsers map a null model to null themselves.
	 */
	JSONObject encode(T input) throws JSONException;
}
