/*
 * Checks where CkGLSurface.runUrl and runApp send a request. A web link opens in the in-app
 * WebView, which hides the game surface. The help link opens the unpacked help page. A mail link
 * and a link marked "ext" go to other apps through started intents. runApp starts an installed
 * app's launcher activity, or opens that package's store page when nothing resolves. A screen-off
 * broadcast must be logged while the game runs.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.io.File;

import kr.co.tk.game.bingo90.google.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Links, other apps, screen on and off. */
public class LinkTest extends GameTest
{
	private WebView web()
	{
		return activity.findViewById(R.id.webview);
	}

	private Intent started()
	{
		// getNextStartedActivity takes the oldest recorded intent off the list, so each call
		// consumes one start.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void httpLinkOpensInTheWebViewAndBackClosesIt() throws Exception
	{
		// An empty first argument keeps the link inside the app; "ext" sends it to another app.
		CkGLSurface.runUrl("", "http://example.com/a");
		idle();
		assertEquals(View.VISIBLE, web().getVisibility());
		assertEquals(View.INVISIBLE, surface.getVisibility());
		assertEquals("http://example.com/a", shadowOf(web()).getLastLoadedUrl());
		// Back while the page shows only closes it and shows the surface again; the engine gets no
		// Back.
		activity.onBackPressed();
		assertEquals(View.INVISIBLE, web().getVisibility());
		assertEquals(View.VISIBLE, surface.getVisibility());
		noEngine("nativeBackPress");
	}

	@Test
	public void httpLinkAfterATStoreLinkStillOpens()
	{
		// A store link does not open the web view, and the next web link must still load.
		CkGLSurface.runUrl("", "http://m.tstore.co.kr/app");
		idle();
		assertEquals(View.INVISIBLE, web().getVisibility());
		CkGLSurface.runUrl("", "http://example.com/b");
		idle();
		assertEquals("http://example.com/b", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void helpOpensTheUnpackedPage()
	{
		CkGLSurface.runUrl("", "help");
		idle();
		// Uri.fromFile gives the file URI of help.html in the files directory, where EntryActivity
		// unpacks the archive.
		String help = Uri.fromFile(new File(activity.getFilesDir(), "help.html")).toString();
		assertEquals(help, shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void mailAndExternalLinksGoToOtherApps()
	{
		CkGLSurface.runUrl("", "mailto:me");
		idle();
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail goes out as ACTION_SEND, with its recipient and subject taken from string
		// resources.
		assertEquals(activity.getString(R.string.email_cc), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(activity.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		CkGLSurface.runUrl("ext", "https://example.com/c");
		idle();
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/c", view.getDataString());
	}

	@Test
	public void otherAppStartsWhenInstalledElseItsStorePageOpens()
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.other";
		info.activityInfo.name = "com.example.other.Main";
		// Registering a resolve result for this package's launcher intent makes the package
		// manager treat the app as installed.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
		// The part before "^" is the package name.
		CkGLSurface.runApp("com.example.other^Other", "");
		idle();
		assertEquals("com.example.other.Main", started().getComponent().getClassName());
		CkGLSurface.runApp("com.example.missing^Missing", "");
		idle();
		// An unresolved package falls back to its store details page, with the package name as id.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.missing", started().getDataString());
	}

	@Test
	public void screenOffIsLoggedWhileTheGameRuns()
	{
		// The activity's own receiver must log "SCREEN_OFF CATCH" under the GameBaseActivity tag.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(ShadowLog.getLogsForTag("GameBaseActivity").stream().anyMatch(item -> item.msg.equals("SCREEN_OFF CATCH")));
	}
}
