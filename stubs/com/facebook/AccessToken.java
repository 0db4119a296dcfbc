package com.facebook;

/**
 * Part of the Facebook SDK stand-in (the real SDK needs the maker's app id and Facebook's
 * servers): the token of the logged-in user, if any.
 */
public final class AccessToken
{
	private static AccessToken sCurrent;
	private final String mToken;

	public AccessToken(String token)
	{
		mToken = token;
	}

	public String getToken()
	{
		return mToken;
	}

	public static synchronized AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	/** Makes token current and tells every tracker. */
	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old;
		synchronized (AccessToken.class)
		{
			old = sCurrent;
			sCurrent = token;
		}
		AccessTokenTracker.changed(old, token);
	}
}
