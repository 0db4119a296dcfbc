/*
 * Runs EntryActivity until it finishes, then checks what it unpacked into the files directory, the
 * version it wrote to Version.Nuri and the intent it started for GameActivity. A second splash
 * with the same version must not unpack again. An archive cut short must show the I/O error toast
 * and leave the version file empty, so that the next start unpacks again.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import kr.co.tk.game.bingo90.google.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash unpacks the archive once per version and opens the game. */
public class EntryActivityTest extends GameTest
{
	private Intent splash(Intent intent) throws Exception
	{
		ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, intent).setup();
		// Allows at most 100 rounds of 20 ms, about two seconds. Each round sleeps in real time
		// for the unpack and advances the main looper for the splash timer.
		for (int i = 0; i < 100 && !entry.get().isFinishing(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(entry.get().isFinishing());
		// The started intent is read before destroy, while the controller still holds it.
		Intent game = shadowOf(entry.get()).getNextStartedActivity();
		entry.pause().stop().destroy();
		return game;
	}

	@Test
	public void splashUnpacksOncePerVersionAndHandsTheLinkToTheGame() throws Exception
	{
		// The query of this link must later reach the engine as the scheme parameter.
		Intent game = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("bingo90://open?room=7&x=1")));
		File help = new File(activity.getFilesDir(), "help.html");
		assertTrue(help.length() > 0);
		assertEquals("1.0", new String(Files.readAllBytes(new File(activity.getFilesDir(), "Version.Nuri").toPath())));
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("bingo90", game.getStringExtra("app"));

		// Closes the game that GameTest opened, so that the game opened from the splash's intent
		// is the one that logs.
		closeGame();
		Robolectric.buildActivity(GameActivity.class, game).setup();
		engine("nativeSetSchemeParam(\"room=7&x=1\")");

		// With Version.Nuri still reading 1.0, a second splash must not unpack, so the deleted
		// page stays missing.
		assertTrue(help.delete());
		splash(new Intent(Intent.ACTION_MAIN));
		assertFalse(help.exists());
	}

	@Test
	public void brokenArchiveShowsAnErrorAndUnpacksAgainNextTime() throws Exception
	{
		InputStream archive = activity.getResources().openRawResource(R.raw.archive_zip);
		// Keeping only the first 45 bytes makes reading the archive fail partway through.
		final byte[] broken = Arrays.copyOf(archive.readAllBytes(), 45);
		// For any raw id these resources return the cut-short bytes.
		Resources resources = new Resources(activity.getAssets(), activity.getResources().getDisplayMetrics(), null)
		{
			@Override
			public InputStream openRawResource(int id)
			{
				return new ByteArrayInputStream(broken);
			}
		};
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).create().get();
		entry.unpackAsset(resources, activity.getFilesDir().getCanonicalPath(), R.raw.archive_zip);
		assertEquals("File I/O ERROR(#1102)", ShadowToast.getTextOfLatestToast());
		// An empty version matches no version, which forces a fresh unpack on the next start.
		assertEquals("", new String(Files.readAllBytes(new File(activity.getFilesDir(), "Version.Nuri").toPath())));
	}
}
