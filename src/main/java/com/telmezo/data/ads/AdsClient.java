package com.telmezo.data.ads;

import com.telmezo.data.http.HttpClient;
import com.telmezo.data.http.HttpResponseParser;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * The ads client.
 */ 
public class AdsClient {
	
	// Reference to required services and components
	final private HttpClient _http;

	// ----------------
	// Initialization
	// ----------------
	
	/**
	 * Constructor.
	 */
	public AdsClient(OkHttpClient http, String host, String userAgent) {
		// Every request is routed against the ads host given here.
		_http = new HttpClient(http, new AdsRouting(host), userAgent);
	}	
	
	// ----------------
	// Requests
	// ----------------
	
	/**
	 * Execute a request
	 */
	public <T> Observable<T> request(RequestBuilder<T> builder) {
		// The body is always an empty JSON object, whatever method the builder set, so a request
		// never goes out without a body.
		return _http.request(new HttpClient.RequestBuilder<T>()
			.method(builder._method)
			.route(builder._route)
			.urlParams(builder._urlParams)
			.parser(builder._parser)
			.body(RequestBody.create(MediaType.parse("application/json"), "{}"))
		);
	}
	
	// ----------------
	// Helpers
	// ----------------
		
	/**
	 * The request builder.
	 */
	public static class RequestBuilder<T> {
		/**
		 * A field left unset is passed on as null to HttpClient.RequestBuilder.
		 */
		private String _method;
		private String _route;
		private HttpResponseParser<T> _parser;
		private Map<String, String> _urlParams;
		
		/**
		 * Build a GET request.
		 */
	    public RequestBuilder<T> get() {
	    	_method = "GET";
	    	return this;
	    }
	    
		/**
		 * Set the request method.
		 */
	    public RequestBuilder<T> method(String method) {
	    	_method = method;
	    	return this;
	    }
	    
	    /**
	     * Set the request route.
	     */
	    public RequestBuilder<T> route(String route) {
	    	_route = route;
	    	return this;
	    }
	    
	    /**
	     * Append specific URL parameters.
	     */
	    public RequestBuilder<T> urlParams(Map<String, String> params) {
	    	// Replaces any earlier map rather than merging with it.
	    	_urlParams = params;
	    	return this;
	    }
	    
	    /**
	     * Set the response parser.
	     */
	    public RequestBuilder<T> parser(HttpResponseParser<T> parser) {
	    	_parser = parser;
	    	return this;
	    }
	}	
}
