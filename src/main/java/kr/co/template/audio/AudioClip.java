package kr.co.template.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One music player. A path that starts with "/" is a file, anything else an asset of the app.
 */
public class AudioClip
{
	private static final String TAG = "AudioClip";
	private final Context mContext;
	private final MediaPlayer mPlayer = new MediaPlayer();
	private boolean mPrepared = false;
	private boolean mPaused = false;
	private float mVolume = 1.0f;

	public AudioClip(Context context)
	{
		mContext = context;
	}

	/**
	 * Stops what plays, then plays path.
	 */
	public void playBackgroundMusic(String path, boolean loop)
	{
		stopBackgroundMusic();
		mPlayer.reset();
		try
		{
			if (path.startsWith("/"))
			{
				mPlayer.setDataSource(path);
			}
			else
			{
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			mPlayer.setLooping(loop);
			mPlayer.setVolume(mVolume, mVolume);
			mPlayer.prepare();
			mPrepared = true;
			mPlayer.start();
		}
		catch (IOException | RuntimeException e)
		{
			Log.e(TAG, "cannot play " + path, e);
		}
	}

	public void stopBackgroundMusic()
	{
		if (mPrepared)
		{
			mPlayer.stop();
			mPrepared = false;
		}
		mPaused = false;
	}

	/**
	 * Takes 0 to 1; a larger value counts as 1.
	 */
	public void setBackgroundVolume(float volume)
	{
		mVolume = Math.min(volume, 1.0f);
		mPlayer.setVolume(mVolume, mVolume);
	}

	public void onEnterBackground()
	{
		if (mPrepared && mPlayer.isPlaying())
		{
			mPlayer.pause();
			mPaused = true;
		}
	}

	/**
	 * Resumes only what onEnterBackground paused.
	 */
	public void onEnterForeground()
	{
		if (mPaused)
		{
			mPlayer.start();
			mPaused = false;
		}
	}

	public void end()
	{
		mPrepared = false;
		mPlayer.release();
	}
}
