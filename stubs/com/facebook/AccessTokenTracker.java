package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Part of the Facebook SDK stand-in: told when the current access token changes. */
public abstract class AccessTokenTracker
{
	private static final List<AccessTokenTracker> sTracking = new ArrayList<AccessTokenTracker>();

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	/**
	 * The SDK's constructor already starts tracking; here a tracker hears nothing until this is
	 * called.
	 */
	public void startTracking()
	{
		synchronized (sTracking)
		{
			if (!sTracking.contains(this))
			{
				sTracking.add(this);
			}
		}
	}

	public void stopTracking()
	{
		synchronized (sTracking)
		{
			sTracking.remove(this);
		}
	}

	static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken)
	{
		List<AccessTokenTracker> trackers;
		synchronized (sTracking)
		{
			trackers = new ArrayList<AccessTokenTracker>(sTracking);
		}
		for (AccessTokenTracker tracker : trackers)
		{
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
