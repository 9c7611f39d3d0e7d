/*
 * Volley request that sends a parameter map and delivers the raw response body as a string. The
 * method decides where the parameters go: for GET they are appended to the URL as a query string,
 * and for POST the encoded string is passed to the IRequest constructor instead. Both forms are
 * built by mapToStringParams. The four-argument constructor picks POST when a map is given and GET
 * when the map is null. Responses are decoded with the charset from the response headers.
 */
package com.zendetro.traffic.dt.domain.req;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IHashMapRequest extends IRequest<String> {

	public IHashMapRequest(int method, String url, HashMap<String, Object> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, encodeUrl(url ,method , params), encodeParams(method , params), listener, errorListener);
		// 8000 ms timeout with zero retries, so a slow or failed request is reported once and not
		// resent.
		setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0f)); 
	}
	
	private static String encodeUrl(String url, int method , HashMap<String, Object> params){
		if(method == Method.POST){
			return url;
		}else if(params == null){
			return url;
		}else if(method == Method.GET){
			return url+"?"+mapToStringParams(params);
		}
		// Methods other than POST and GET, when the map is non-null, reach here and get a null
		// URL.
		return null;
	}
	
	private static String encodeParams(int method , HashMap<String, Object> params){
		if(method == Method.POST){
			return mapToStringParams(params);
		}else{
			return null;
		}
	}
	
	public IHashMapRequest(String url, HashMap<String, Object> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// With a null map this becomes GET, and encodeUrl then returns the URL unchanged with no
		// query string.
		this((params == null ? Method.GET : Method.POST), url, params, listener,
				errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		Response<String> result;
		try {
			// Uses the charset named in the Content-Type header; Volley's HttpHeaderParser falls
			// back to ISO-8859-1 when none is given.
			String jsonString = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}catch (Exception e) {
			// Any other failure during decoding or cache-header parsing is also passed to the
			// error listener as a ParseError.
			result = Response.error(new ParseError(e));
		}

		return result;
	}
	
	/**
	 * For example, {a=1, b=2} gives "a=1&b=2" in HashMap iteration order, each value URL-encoded
	 * in UTF-8 (the value "a b&c" is sent as "a+b%26c"). An empty map gives "" and a null map gives null.
	 */
	private static String mapToStringParams(HashMap<String, Object> params) {
		String paramString = null;
		if (params != null) {
			paramString = "";
			Map.Entry<String, Object> entry;
			String key;
			Object val;
			Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				key = entry.getKey();
				val = entry.getValue();
				try {
					// Appends "key=value&" for each entry; the trailing '&' is removed after the
					// loop.
					paramString += key += "=" + URLEncoder.encode(val.toString(), "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// Drops the final '&'; for an empty map the string stays "" and is returned as is.
		if (paramString != null && paramString.length() > 0)
			paramString = paramString.substring(0, paramString.length() - 1);
		return paramString;
	}

}
