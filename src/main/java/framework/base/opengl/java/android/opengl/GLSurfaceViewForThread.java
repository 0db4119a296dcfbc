package framework.base.opengl.java.android.opengl;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurfaceView whose buffers the native game swaps by itself: it renders from queued events on
 * the GL thread and calls staticSwap when a frame is done.
 */
public class GLSurfaceViewForThread extends GLSurfaceView
{
	public GLSurfaceViewForThread(Context context)
	{
		super(context);
	}

	public GLSurfaceViewForThread(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Swaps the buffers of the EGL context that is current on the calling GL thread.
	 */
	public static void staticSwap()
	{
		EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
	}
}
