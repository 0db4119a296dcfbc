package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Part of the Facebook SDK stand-in. A login starts a login screen for result; nothing here
 * answers it, so the screen's result comes back through the activity: RESULT_OK with the extra
 * access_token logs in with that token, RESULT_CANCELED cancels, anything else fails.
 */
public final class LoginManager
{
	private static final String ACTION_LOGIN = "com.facebook.LOGIN";
	private static final int REQUEST_LOGIN = 0xface;
	private static LoginManager sInstance;

	private LoginManager()
	{
	}

	public static synchronized LoginManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		callbackManager.registerCallback(REQUEST_LOGIN, new CallbackManager.Callback()
		{
			public boolean onActivityResult(int resultCode, Intent data)
			{
				String token = data == null ? null : data.getStringExtra("access_token");
				if (resultCode == Activity.RESULT_OK && token != null)
				{
					AccessToken accessToken = new AccessToken(token);
					AccessToken.setCurrentAccessToken(accessToken);
					callback.onSuccess(new LoginResult(accessToken));
				}
				else if (resultCode == Activity.RESULT_CANCELED)
				{
					callback.onCancel();
				}
				else
				{
					callback.onError(new FacebookException("login failed: " + resultCode));
				}
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
	}
}
