/*
 * Turns battery and connectivity broadcasts into listener callbacks for one activity. Each start
 * method registers its receiver with the activity only while its flag says it is unregistered, and
 * each stop method unregisters only while the flag says it is registered, so repeated or unmatched
 * start and stop calls do no harm. The battery receiver reports a whole percent and the network
 * receiver a connected flag, and both drop events while no listener is set. terminate runs both
 * stops at once.
 */
package kr.co.tk.template.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * Watches the battery and the network for an activity, and knows where its data lives.
 */
public class SystemUtil
{
	/**
	 * Receivers registered without a handler run on the main thread, so these callbacks arrive
	 * there.
	 */
	public interface EventListener
	{
		void onBattery(int percent);
		void onNetwork(boolean connected);
	}

	private final Activity mActivity;
	/**
	 * May stay null; the receivers then drop their events.
	 */
	private EventListener mListener;
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * the stop methods check these flags first.
	 */
	private boolean mPowerRegistered = false;
	private boolean mNetworkRegistered = false;

	private final BroadcastReceiver mPowerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing level counts as 0 and a missing scale as 100, which reports 0 percent.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// scale > 0 keeps the division below from dividing by zero.
			if (mListener != null && scale > 0)
			{
				// Integer division truncates: level 57 of scale 200 gives 5700 / 200 = 28.
				mListener.onBattery(level * 100 / scale);
			}
		}
	};

	private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, which counts as disconnected.
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (mListener != null)
			{
				mListener.onNetwork(info != null && info.isConnected());
			}
		}
	};

	public SystemUtil(Activity activity)
	{
		mActivity = activity;
	}

	public void setListener(EventListener listener)
	{
		mListener = listener;
	}

	public void powerCheckStart()
	{
		if (!mPowerRegistered)
		{
			// Battery changes are sticky broadcasts, so the receiver gets the current state as
			// soon as it is registered.
			mActivity.registerReceiver(mPowerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			mPowerRegistered = true;
		}
	}

	public void powerCheckStop()
	{
		if (mPowerRegistered)
		{
			mActivity.unregisterReceiver(mPowerReceiver);
			mPowerRegistered = false;
		}
	}

	public void networkCheckStart()
	{
		if (!mNetworkRegistered)
		{
			mActivity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mNetworkRegistered = true;
		}
	}

	public void networkCheckStop()
	{
		if (mNetworkRegistered)
		{
			mActivity.unregisterReceiver(mNetworkReceiver);
			mNetworkRegistered = false;
		}
	}

	/**
	 * Unregisters whatever is still registered.
	 */
	public void terminate()
	{
		powerCheckStop();
		networkCheckStop();
	}

	/**
	 * The app's files directory, where EntryActivity unpacks the bundled archive.
	 */
	public String dataAbsolutePath()
	{
		return mActivity.getFilesDir().getAbsolutePath();
	}
}
