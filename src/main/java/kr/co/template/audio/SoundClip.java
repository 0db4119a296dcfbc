package kr.co.template.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Short sound effects. A path that starts with "/" is a file, anything else an asset of the app.
 */
public class SoundClip
{
	private static final String TAG = "SoundClip";
	private final Context mContext;
	private final SoundPool mPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private final HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	private final HashSet<Integer> mLoaded = new HashSet<Integer>();
	/** Sounds asked for while loading, with their loop flag: they play once loaded. */
	private final HashMap<Integer, Boolean> mPending = new HashMap<Integer, Boolean>();
	private final ArrayList<Integer> mStreams = new ArrayList<Integer>();
	private float mVolume = 1.0f;

	public SoundClip(Context context)
	{
		mContext = context;
		mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status)
			{
				Boolean loop = mPending.remove(soundId);
				if (status != 0)
				{
					mSoundIds.values().remove(soundId);
					return;
				}
				mLoaded.add(soundId);
				if (loop != null)
				{
					play(soundId, loop);
				}
			}
		});
	}

	/**
	 * Returns the stream id, or 0 while the sound is still loading; it then plays once loaded.
	 */
	public int playEffect(String path, boolean loop)
	{
		Integer soundId = mSoundIds.get(path);
		if (soundId == null)
		{
			try
			{
				soundId = path.startsWith("/") ? mPool.load(path, 1) : mPool.load(mContext.getAssets().openFd(path), 1);
			}
			catch (IOException e)
			{
				Log.e(TAG, "cannot load " + path, e);
				return 0;
			}
			mSoundIds.put(path, soundId);
		}
		if (!mLoaded.contains(soundId))
		{
			mPending.put(soundId, loop);
			return 0;
		}
		return play(soundId, loop);
	}

	private int play(int soundId, boolean loop)
	{
		int streamId = mPool.play(soundId, mVolume, mVolume, 1, loop ? -1 : 0, 1.0f);
		if (streamId != 0)
		{
			mStreams.add(streamId);
		}
		return streamId;
	}

	public void stopEffect(int streamId)
	{
		mPool.stop(streamId);
		mStreams.remove(Integer.valueOf(streamId));
	}

	public void stopAllEffects()
	{
		for (int streamId : mStreams)
		{
			mPool.stop(streamId);
		}
		mStreams.clear();
	}

	/**
	 * Takes 0 to 1; a larger value counts as 1.
	 */
	public void setEffectsVolume(float volume)
	{
		mVolume = Math.min(volume, 1.0f);
	}
}
