package kr.co.tk.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of CkGLSurface. The native game draws from queued events, so the renderer only tells
 * its listener about the surface's life.
 */
public class CkRenderer implements GLSurfaceView.Renderer
{
	public interface EventListener
	{
		void onRotate(int newRotate, int oldRotate);
		void onNativeInit();
		void onCreated();
		void onChanged(int w, int h);
		void onChangedResume();
	}

	private static final int MSG_FRONT_LOGO_DISMISS = 4000;

	private final Context mContext;
	private final Handler mHandler;
	private EventListener mListener;
	private int mRotation;
	private boolean mChangedOnce = false;

	public CkRenderer(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}

	public void setListener(EventListener listener)
	{
		mListener = listener;
	}

	/**
	 * Runs on the GL thread right after the game opens.
	 */
	public void extra()
	{
		mHandler.sendEmptyMessage(MSG_FRONT_LOGO_DISMISS);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		mListener.onNativeInit();
		mListener.onCreated();
	}

	/**
	 * Every change after the first means the surface came back, for example after a pause.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mListener.onChanged(width, height);
		int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		if (mChangedOnce)
		{
			if (rotation != mRotation)
			{
				mListener.onRotate(rotation, mRotation);
			}
			mListener.onChangedResume();
		}
		mRotation = rotation;
		mChangedOnce = true;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
	}
}
