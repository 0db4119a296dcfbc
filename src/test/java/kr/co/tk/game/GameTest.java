package kr.co.tk.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.tk.game.bingo90.google.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Opens GameActivity as EntryActivity does, and reads what the engine stand-in received from its
 * log. A test plays the engine by calling CkGLSurface's static methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	ActivityController<GameActivity> controller;
	GameActivity activity;
	CkGLSurface surface;

	@Before
	public void openGame()
	{
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		controller = Robolectric.buildActivity(GameActivity.class, gameIntent()).setup();
		activity = controller.get();
		surface = activity.findViewById(R.id.surface);
	}

	Intent gameIntent()
	{
		return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("app", "bingo90").putExtra("SchemeParam", "");
	}

	@After
	public void closeGame()
	{
		if (!activity.isDestroyed())
		{
			controller.pause().stop().destroy();
		}
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> engineLog()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Bingo-New"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	/** The first engine call that starts with call, waited for while the main looper runs. */
	static String engine(String call) throws InterruptedException
	{
		for (int i = 0; i < 250; i++)
		{
			idle();
			for (String logged : engineLog())
			{
				if (logged.startsWith(call))
				{
					return logged;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the engine did not receive " + call + " but " + engineLog());
	}

	/** Fails when, after a moment, the engine has received a call that starts with call. */
	static void noEngine(String call) throws InterruptedException
	{
		Thread.sleep(200);
		idle();
		for (String logged : engineLog())
		{
			if (logged.startsWith(call))
			{
				throw new AssertionError("the engine received " + logged);
			}
		}
	}

	/** A private field of owner, or of a class when owner is one, as the stand-ins keep it. */
	static Object field(Object owner, String name) throws ReflectiveOperationException
	{
		boolean isStatic = owner instanceof Class;
		for (Class<?> type = isStatic ? (Class<?>) owner : owner.getClass(); ; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(isStatic ? null : owner);
			}
			catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
				{
					throw e;
				}
			}
		}
	}
}
