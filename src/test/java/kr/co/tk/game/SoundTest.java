/*
 * Checks how CkGLSurface.runSound routes a file. A 60000-byte file gets its own MediaPlayer clip,
 * kept in the activity's m_mapAudioClip under its path. A 20000-byte file goes to the SoundPool in
 * the static m_SoundClip, and one flagged as music (last argument 1) goes to the static
 * m_AudioClip. The tests reach the players through field() to check playing, looping, volume and
 * stopping; the volume-key test works only on AudioManager's music stream.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sounds sorted by size, music volume, pause and resume, volume keys. */
public class SoundTest extends GameTest
{
	/**
	 * Writes a zero-filled file of size bytes, since size decides the route. It is registered with
	 * ShadowMediaPlayer as a 1000 ms clip that prepares at once, so a MediaPlayer can play it.
	 */
	private String sound(String name, int size) throws Exception
	{
		File file = new File(activity.getFilesDir(), name);
		Files.write(file.toPath(), new byte[size]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file.getPath();
	}

	@Test
	public void largeSoundPlaysAsItsOwnClipPausesWithTheGameAndStops() throws Exception
	{
		String path = sound("big.ogg", 60000);
		CkGLSurface.runSound(path, 0, 1, 0);
		idle();
		Map<?, ?> clips = (Map<?, ?>) field(activity, "m_mapAudioClip");
		MediaPlayer player = (MediaPlayer) field(clips.get(path), "mPlayer");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Pausing and resuming the activity must pause the clip and then start the same player
		// again.
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
		CkGLSurface.runSoundStop(path, 0, 0);
		idle();
		assertFalse(clips.containsKey(path));
	}

	@Test
	public void smallSoundPlaysAsAnEffectOnceLoaded() throws Exception
	{
		String path = sound("tap.ogg", 20000);
		CkGLSurface.runSound(path, 0, 0, 0);
		// No file is written for this path; it is asked for too and must never reach the pool.
		CkGLSurface.runSound(path.replace("tap", "missing"), 0, 0, 0);
		idle();
		SoundPool pool = (SoundPool) field(field(GameBaseActivity.class, "m_SoundClip"), "mPool");
		assertFalse(shadowOf(pool).wasPathPlayed(path));
		// The pool plays a path only once it reports it loaded, so nothing has played before this
		// point.
		shadowOf(pool).notifyPathLoaded(path, true);
		idle();
		assertEquals(1.0f, shadowOf(pool).getPathPlaybacks(path).get(0).leftVolume, 0.001f);
		assertFalse(shadowOf(pool).wasPathPlayed(path.replace("tap", "missing")));
	}

	@Test
	public void musicTakesTheVolumeAndStops() throws Exception
	{
		String path = sound("theme.ogg", 1000);
		CkGLSurface.runSound(path, 0, 1, 1);
		idle();
		MediaPlayer music = (MediaPlayer) field(field(GameBaseActivity.class, "m_AudioClip"), "mPlayer");
		assertTrue(music.isPlaying());
		CkGLSurface.SetVolume(0.5f);
		idle();
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);
		CkGLSurface.runSoundStop(path, 0, 1);
		idle();
		assertFalse(music.isPlaying());
	}

	@Test
	public void volumeKeysMoveTheMusicStreamOneStepAPress()
	{
		AudioManager audio = activity.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Key-down leaves the volume alone; each key-up moves the music stream one step, down or
		// up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
