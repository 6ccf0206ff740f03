package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.sync.SyncModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic json sync parser for any type of object, defined by the input decoder.
 * Each returned sync model is composed of creation/deletion dates and the actual
 * model data, which is an object parsed by the delegate decoder.
 * 
 * The returned object is:
 * - An id, taken from a json field specified through idKey
 * - creation and deletion date
 * - The model data, if any
 * 
 * <T> The model object represented by this sync object.
 */
public class SyncModelJsonParser<T extends Serializable> extends ApiResponseJsonParser {

	private final String _idKey;
	private final String _modelKey;
	private final JsonDecoder<T> _modelDecoder;
	/**
	 * The encoder is stored but never used by this class.
	 */
	private final JsonEncoder<T> _modelEncoder;
	
	/**
	 * Create a new instance of the parser
	 * 
	 * @param idKey  The key of the json model which will be used as model id.
	 *               A json field with this name is expected in the json response.
	 * 
	 * @param modelKey The key of the json element which contains the actual object data (nested)
	 *                 directly.
	 *                 WARNING: Is your model data embedded in a "collection" wrapper?
	 *                 Then pass only the embedded object key, like in this example:
	 *                 {collection: {foo: value, foo: value}}
	 *                 -> The modelKey would be "collection" (not "collection.foo")
	 * 
	 * @param decoder The decoder which will be used to parse the json data of the original object.
	 * 
	 * @param encoder The encoder of the original object.
	 */
	public SyncModelJsonParser(String idKey, String modelKey, JsonDecoder<T> decoder, JsonEncoder<T> encoder) {
		_idKey = idKey;
		_modelKey = modelKey;
		_modelDecoder = decoder;
		_modelEncoder = encoder;
	}
	
	@Override
	public SyncModel<T> parse(JSONObject json) throws JSONException {
		return this.decode(json);
	}

	public SyncModel<T> decode(JSONObject json) throws JSONException {
		try {
			// The id key comes from the constructor. Its absence, or a non-integer value, fails
			// the whole parse.
			SyncModel<T> syncModel = new SyncModel<T>(json.getInt(_idKey));
			syncModel.setCreatedAt(json.isNull("created_at") ? null : json.getString("created_at"));
			syncModel.setDeletedAt(!json.isNull("deleted_at") ? json.getString("deleted_at") : null);

			// Parse the nested data (if any)
			if (! json.isNull(_modelKey)) {
				syncModel.setModel(_modelDecoder.decode(json.getJSONObject(_modelKey)));
			}
			
			return syncModel;

		} catch (JSONException e) {
			throw new JSONException("Unable to parse sync model JSON: " + e.getMessage());
		}
	}
}
