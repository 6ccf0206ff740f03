/*
 * Converts TrackingInfo to and from JSON, writing start and stop as ISO UTC date-time strings
 * through FormatUtil and parsing them back the same way. A null input gives null in both
 * directions.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.statistics.TrackingInfo;
import com.telmezo.data.util.FormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingInfoJsonParser {

	public static final JsonEncoder<TrackingInfo> ENCODER = new JsonEncoder<TrackingInfo>() {

	@Override
	public JSONObject encode(TrackingInfo trackingInfo) throws JSONException {
		if (trackingInfo == null) {
			return null;
		}
		
		JSONObject json = new JSONObject();
		
		json.put("episode_id", trackingInfo.getEpisodeId());
		json.put("live", trackingInfo.isLive());
		json.put("start", trackingInfo.getStart() != null ? FormatUtil.formatISODateTimeUTC(trackingInfo.getStart()) : null);
		json.put("stop", trackingInfo.getStop() != null ? FormatUtil.formatISODateTimeUTC(trackingInfo.getStop()) : null);
		json.put("client_id", trackingInfo.getClientId());
		
		return json;
	}
};
	
public static final JsonDecoder<TrackingInfo> DECODER = new JsonDecoder<TrackingInfo>() {

	@Override
	public TrackingInfo decode(JSONObject json) throws JSONException {
		TrackingInfo tracking = null;
		
			if (json != null) {
				try {
					// episode_id and live are required, as getInt and getBoolean throw when they
					// are missing; start, stop and client_id may be absent or null and then stay
					// null.
					tracking = new TrackingInfo()
					.setEpisodeId(json.getInt("episode_id"))
					.setLive(json.getBoolean("live"))
					.setStart((!json.isNull("start")) ? FormatUtil.parseISODateTimeUTC(json.optString("start")) : null)
					.setStop((!json.isNull("stop")) ? FormatUtil.parseISODateTimeUTC(json.optString("stop")) : null)
					.setClientId((!json.isNull("client_id")) ? json.getString("client_id") : null);
					
				} catch (Exception e) {
					// Catching Exception also turns any failure while parsing the start or stop
					// dates through FormatUtil into a JSONException.
					throw new JSONException("Unable to parse TrackingInfo json data: " + e.getMessage());
				}
			}
			
		return tracking;
		}
	};
}
