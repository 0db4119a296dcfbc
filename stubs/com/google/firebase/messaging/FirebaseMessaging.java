package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging, which needs the maker's project and Google's servers.
 * It issues its own registration token once per install, keeps it in the app's private storage
 * and answers it as a completed task on every later call.
 */
public final class FirebaseMessaging
{
	private static final String PREFS = "firebase_messaging";
	private static final String KEY_TOKEN = "token";
	private static FirebaseMessaging sInstance;

	private FirebaseMessaging()
	{
	}

	public static synchronized FirebaseMessaging getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	/** The token here never changes, so there is nothing to refresh automatically. */
	public void setAutoInitEnabled(boolean enabled)
	{
	}

	public synchronized Task<String> getToken()
	{
		SharedPreferences prefs = application().getSharedPreferences(PREFS, 0);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null)
		{
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		return Tasks.forResult(token);
	}

	/** The real library learns the application from a content provider that it declares. */
	private static Application application()
	{
		try
		{
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
