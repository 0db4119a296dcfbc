package kr.co.tk.template.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Facts about the phone's owner.
 */
public class phoneInfo
{
	private final Context mContext;

	public phoneInfo(Context context)
	{
		mContext = context;
	}

	/**
	 * The name of the first Google account on the device, or "" when there is none.
	 */
	public String getAccountName()
	{
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		if (accounts.length == 0)
		{
			return "";
		}
		return accounts[0].name;
	}
}
