package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Facebook SDK stand-in: a request to its own graph, which holds only what a test's
 * own call has set for a path. It answers on the main thread; a request without an access token,
 * or for a path that holds nothing, fails: its response has no JSON object.
 */
public final class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback
	{
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private static final Map<String, String> sGraph = new HashMap<String, String>();
	private final AccessToken mAccessToken;
	private final String mPath;
	private final Callback mCallback;

	/** Test-only: what the graph answers for path. */
	public static synchronized void setGraph(String path, String json)
	{
		sGraph.put(path, json);
	}

	private GraphRequest(AccessToken accessToken, String path, Callback callback)
	{
		mAccessToken = accessToken;
		mPath = path;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback)
	{
		return new GraphRequest(accessToken, "me", new Callback()
		{
			public void onCompleted(GraphResponse response)
			{
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback)
	{
		return new GraphRequest(accessToken, graphPath, callback);
	}

	/** The graph here answers whole objects, so the fields asked for change nothing. */
	public void setParameters(Bundle parameters)
	{
	}

	public void executeAsync()
	{
		String text;
		synchronized (GraphRequest.class)
		{
			text = mAccessToken == null ? null : sGraph.get(mPath);
		}
		JSONObject json = null;
		try
		{
			json = text == null ? null : new JSONObject(text);
		}
		catch (JSONException e)
		{
			json = null;
		}
		final GraphResponse response = new GraphResponse(json);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				mCallback.onCompleted(response);
			}
		});
	}
}
