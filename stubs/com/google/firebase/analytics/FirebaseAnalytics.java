package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which needs the maker's project and Google's servers: it
 * records nothing.
 */
public final class FirebaseAnalytics
{
	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics()
	{
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}
}
