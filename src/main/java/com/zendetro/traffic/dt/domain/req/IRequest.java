package com.zendetro.traffic.dt.domain.req;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * Volley request that sends a ready-made text as its body (none when the text is null) and hands
 * the parsed reply to its listener. Subclasses parse the reply.
 */
public abstract class IRequest<T> extends Request<T> {

	private final String params;

	private final Response.Listener<T> listener;

	public IRequest(int method, String url, String params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (params == null) {
			return null;
		}
		try {
			return params.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			return params.getBytes();
		}
	}
}
