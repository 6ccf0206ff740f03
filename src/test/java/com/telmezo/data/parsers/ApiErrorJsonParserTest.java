package com.telmezo.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.data.http.HttpError;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiErrorJsonParserTest {

    private static HttpError parse(String json) throws JSONException {
        return ApiErrorJsonParser.PARSER.parse(422, new JSONObject(json));
    }

    @Test
    public void joinsTheEnvelopesMessages() throws JSONException {
        HttpError one = parse("{\"response\":{\"error\":{\"messages\":[\"Wrong password\"]}}}");
        assertEquals(422, one.getStatusCode());
        assertEquals("Wrong password", one.getMessage());
        assertEquals("a, b", parse("{\"response\":{\"error\":{\"messages\":[\"a\",\"b\"]}}}").getMessage());
        assertNull(parse("{\"response\":{\"error\":{\"messages\":[]}}}").getMessage());
    }

    @Test(expected = JSONException.class)
    public void rejectsABodyWithoutTheEnvelope() throws JSONException {
        parse("{\"error\":\"x\"}");
    }
}
