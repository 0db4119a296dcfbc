package kr.co.tk.template.system;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lists that the Facebook graph answers with.
 */
public class FacebookJsonParser
{
	/**
	 * The objects of the array under key, or an empty list when the text is not such JSON.
	 */
	public List<JSONObject> getArrayJsonObject(String json, String key)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		try
		{
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++)
			{
				list.add(array.getJSONObject(i));
			}
		}
		catch (JSONException e)
		{
			list.clear();
		}
		return list;
	}

	/**
	 * Each object's string under key.
	 */
	public String[] getJsonValue(List<JSONObject> list, String key)
	{
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = list.get(i).optString(key);
		}
		return values;
	}

	/**
	 * Each object's nested string key1.key2.key3, such as picture.data.url.
	 */
	public String[] getJsonInnerValue(List<JSONObject> list, String key1, String key2, String key3)
	{
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++)
		{
			JSONObject inner = list.get(i).optJSONObject(key1);
			inner = inner == null ? null : inner.optJSONObject(key2);
			values[i] = inner == null ? "" : inner.optString(key3);
		}
		return values;
	}
}
