package kr.co.tk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: the launcher activity from the manifest (or the activity that
 * takes the VIEW link given as -Dlaunch.uri), then the activity it opens, with the render loop
 * running for about three seconds. Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		String uri = System.getProperty("launch.uri", "");
		Intent intent = uri.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		System.out.println("== starting " + info.activityInfo.name + " with " + intent);
		ActivityController<?> entry = start(intent.setClassName(app, info.activityInfo.name));

		// The splash unpacks the archive and opens the game after its timer.
		for (int i = 0; i < 100 && !entry.get().isFinishing(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		Intent next = shadowOf(entry.get()).getNextStartedActivity();
		System.out.println("== splash finished: " + entry.get().isFinishing() + ", opens " + next);
		ActivityController<?> game = start(next);

		// No GL surface exists here, so the start plays the host's part and creates it.
		CkGLSurface surface = game.get().findViewById(kr.co.tk.game.bingo90.google.R.id.surface);
		surface.mRenderer.onSurfaceCreated(null, null);
		surface.mRenderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
		for (int i = 0; i < 30; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== unpacked into " + app.getFilesDir() + ":");
		for (File file : app.getFilesDir().listFiles())
		{
			System.out.println("   " + file.getName() + " (" + file.length() + " bytes)");
		}
		game.pause().stop().destroy();
		entry.destroy();
		Thread.sleep(200);
	}

	private static ActivityController<?> start(Intent intent) throws ClassNotFoundException
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}
}
