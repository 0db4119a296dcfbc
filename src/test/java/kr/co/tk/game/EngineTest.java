/*
 * Checks the engine calls that the game screen makes, read from the engine log that GameTest
 * collects. The surface is created and changed by calling the renderer directly. A first change
 * only sizes the game, and a change after a pause shows it again. Touches reach the engine in
 * order, pause hides the game and destroy closes it. A handler message and RunDestroy both finish
 * the activity.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import kr.co.tk.game.bingo90.google.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The engine's life in the game screen. */
public class EngineTest extends GameTest
{
	@Test
	public void surfaceOpensTheGameAndShowsItAgainAfterAPause() throws Exception
	{
		CkGLSurface.flagRenderer = false;
		// Robolectric creates no real GL surface, so the test plays the GL thread's part and calls
		// the renderer itself.
		surface.mRenderer.onSurfaceCreated(null, null);
		String files = activity.getFilesDir().getCanonicalPath();
		// The third argument is the ANDROID_ID that GameTest stores before opening the game.
		assertEquals("nativeGameOpen(\"" + files + "\", \"\", \"device-7\", \"Auser\", \"\")", engine("nativeGameOpen"));
		int[] size = {activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
		assertEquals("nativeGameResize(" + size[0] + ", " + size[1] + ")", engine("nativeGameResize"));

		// CkRenderer treats only a change after the first one as a return, so this first call must
		// not show the game.
		surface.mRenderer.onSurfaceChanged(null, size[0], size[1]);
		noEngine("nativeGameShow");
		controller.pause().resume();
		surface.mRenderer.onSurfaceChanged(null, size[0], size[1]);
		engine("nativeGameShow()");
	}

	@Test
	public void touchesReachTheEngineInOrderOnTheRenderTick() throws Exception
	{
		// The last argument is the action: MotionEvent.ACTION_DOWN is 0 and ACTION_UP is 1.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30, 40, 0));
		// Waiting for the later touch ensures that both are logged before their positions are
		// compared.
		engine("nativeGameTouch(30, 40, 1)");
		assertTrue(engineLog().indexOf("nativeGameTouch(10, 20, 0)") < engineLog().indexOf("nativeGameTouch(30, 40, 1)"));
	}

	@Test
	public void pushTokenReachesTheEngine() throws Exception
	{
		// The token must be 32 lowercase hex digits.
		assertTrue(engine("nativeSetGcmId").matches("nativeSetGcmId\\(\"[0-9a-f]{32}\"\\)"));
	}

	@Test
	public void pauseHidesTheGameAndDestroyClosesIt() throws Exception
	{
		controller.pause();
		engine("nativeGameHide()");
		assertEquals(View.INVISIBLE, surface.getVisibility());
		// The GL thread is still busy with a frame when the activity is destroyed.
		surface.queueEvent(() -> {
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
		});
		// Destroy must still reach nativeGameClose while the queued event keeps the GL thread
		// busy.
		controller.stop().destroy();
		engine("nativeGameClose()");
	}

	@Test
	public void engineMessageShowsItsStringAndFinishes() throws Exception
	{
		// The message goes straight to the static handler. The test expects the network_content
		// text in a toast and the activity to finish.
		CkGLSurface.handler.sendEmptyMessage(9998);
		idle();
		assertEquals(activity.getString(R.string.network_content), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void runDestroyFinishes() throws Exception
	{
		// RunDestroy is private and static, so it is reached by reflection and invoked with a null
		// receiver.
		Method destroy = CkGLSurface.class.getDeclaredMethod("RunDestroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceFactsForTheEngine()
	{
		assertEquals(Build.MODEL, CkGLSurface.GetDeviceModel());
		assertEquals(Build.VERSION.SDK_INT, CkGLSurface.GetOSVersion());
	}
}
