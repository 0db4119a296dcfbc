/*
 * Launcher screen that sets up an immersive full-screen window and, 500 ms after creation, posts a
 * message that unpacks a zipped raw resource into the app's internal files directory. Unpacking
 * happens only when the version text stored in Version.Nuri differs from the installed app's
 * version name. It then starts GameActivity, passing the query string of the launching URI, and
 * finishes itself. The scheme passed on is whatever onResume last stored when the MSG_GAMEACTIVITY
 * message is handled.
 */
package kr.co.tk.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.tk.game.bingo90.google.R;

public class EntryActivity extends Activity
{
	private View decorView;
	private int uiOption;
	private static final int MY_PERMISSION_READPHONE_STATE = 0;
	private static final int MSG_GAMEACTIVITY = 1000; // Base Activity
	private static final int MSG_ASSETINIT = 2000; // Assets
	long diff = 0;
	// intent 처리하기 위한 변수
	private String m_strScheme;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		decorView = getWindow().getDecorView();
		uiOption = getWindow().getDecorView().getSystemUiVisibility();

		// On API 28 and later, content may extend into the display cutout along the short screen
		// edges.
		if (Build.VERSION.SDK_INT >= 28)
		{
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
		uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOption);

		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				// Runs when the system bars come back, and puts the full-screen flags back.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
				{
					// 몰입 전체화면 플래그 조합
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			}
		});

		setContentView(R.layout.main);

		Timer t = new Timer();
		// The timer's thread only posts a message; the work runs on the handler's thread, and
		// cancel stops the timer after its one run.
		t.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessageDelayed(MSG_ASSETINIT, 10);
				t.cancel();
			}
		}, 500);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Reset on each resume so an intent without data leaves an empty value; Uri.getQuery
		// returns null when the URI has no query.
		m_strScheme = "";
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null)
		{
			m_strScheme = uri.getQuery();
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_GAMEACTIVITY:
				Intent intent = new Intent(getApplicationContext(), GameActivity.class);
				intent.putExtra("app", "bingo90");
				intent.putExtra("adnapp", true);

				intent.putExtra("SchemeParam", m_strScheme);


				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing GameActivity,
				// and FLAG_ACTIVITY_SINGLE_TOP reuses it if it is already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finished so that Back from the game does not come back to this screen.
				finish();
			 	break;
			case MSG_ASSETINIT:	
				diff = System.currentTimeMillis();
				try
				{
                    unpackAsset(getResources(), getPath(), R.raw.archive_zip);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
                diff = System.currentTimeMillis() - diff;

                // Overwrites the measured unpack time, so the game always starts 10 ms later no
                // matter how long unpacking took.
                diff = 10;
				handler.sendEmptyMessageDelayed(MSG_GAMEACTIVITY, diff);
				break;
			}
		}
	};

	public void unpackAsset(Resources resources, String path, int nResId)
	{
		byte[] buffer = new byte[8192];
		PackageInfo pi = null;
		try
		{
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		// Version.Nuri에 기록된 버전과 앱 버전이 다를 때만 압축을 풀어 갱신함.

		File filedownstatus = new File(path, "Version.Nuri");
		// A newly created file is empty, so its content cannot match a non-empty version name and
		// the archive gets unpacked.
		if (!filedownstatus.exists())
		{
			try
			{
				filedownstatus.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			FileInputStream fis = new FileInputStream(filedownstatus);
			byte[] buf = new byte[(int) filedownstatus.length()];
			fis.read(buf);
			// Decoded with the platform default charset, then compared without regard to case
			// against versionName.
			String down_status = new String(buf);
			fis.close();

			if (!pi.versionName.equalsIgnoreCase(down_status))
			{
				try
				{
					InputStream is = resources.openRawResource(nResId);
					if (is == null)
						return;
					ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(is, 8192));
					ZipEntry zipEntry = null;
					while ((zipEntry = zipInputStream.getNextEntry()) != null)
					{

						File file = new File(path, zipEntry.getName());
						// Skips any entry whose canonical path does not start with the canonical
						// files directory, such as a name beginning with "../".
						if (!file.getCanonicalPath().startsWith(path))
						{
							continue;
						}
						FileOutputStream fout = new FileOutputStream(file);
						BufferedOutputStream bufferedOut = new BufferedOutputStream(fout, 8192);
						int count;
						// read returns -1 at the end of the current entry, and getNextEntry then
						// moves on to the next one.
						while ((count = zipInputStream.read(buffer, 0, 8192)) != -1)
						{
							bufferedOut.write(buffer, 0, count);
						}
						bufferedOut.flush();
						bufferedOut.close();
					}
					zipInputStream.close();

					FileOutputStream fos;
					try
					{
						// The new version is written only after every entry is unpacked, so an
						// interrupted extraction is repeated on the next launch.
						fos = new FileOutputStream(filedownstatus);
						try
						{
							fos.write(pi.versionName.getBytes());
							fos.flush();
							fos.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				catch (FileNotFoundException e)
				{
					// Errors from opening or reading the archive show a coded toast, and
					// Version.Nuri keeps its old value.
					dispError("File I/O ERROR(#1101)");
				}
				catch (IOException e)
				{
					dispError("File I/O ERROR(#1102)");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!filedownstatus.exists())
		{
		}
	}

	private void dispError(String str)
	{
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	private String getPath() throws IOException
	{
		// Canonical form, so it can be compared directly with each entry's canonical path in
		// unpackAsset.
		return getApplicationContext().getFilesDir().getCanonicalPath();
	}

}
