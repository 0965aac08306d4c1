/*
 * A Volley GET request that writes the response body into NetFileCache under the name given at
 * construction. Parsing runs on Volley's worker thread and yields the saved absolute path, which
 * Volley then hands to the listener on delivery; a failed write goes to the error listener
 * instead.
 */
package com.renvebex;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

/** A Volley request that downloads a file into NetFileCache under the given name; delivers its local path. */
public class FileRequest<T> extends Request<T> {

	private final String fileName;
	private final Response.Listener<T> listener;

	public FileRequest(String fileName, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.fileName = fileName;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Saving under the same name overwrites any earlier file, so each name holds only the
			// latest download.
			String path = NetFileCache.getInstance().saveFile(fileName, response.data);
			// The path is a String cast to T, so T has to be String for the listener to receive it
			// without a cast failure.
			return Response.success((T) path, HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			// An IOException from the write becomes a VolleyError, which Volley routes to the
			// errorListener.
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
