package com.facebook;

import org.json.JSONObject;

/** Part of the Facebook SDK stand-in: a graph answer; no JSON object when the request failed. */
public final class GraphResponse
{
	private final JSONObject mJson;

	GraphResponse(JSONObject json)
	{
		mJson = json;
	}

	public JSONObject getJSONObject()
	{
		return mJson;
	}
}
