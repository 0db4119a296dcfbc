package com.android.billingclient.api;

/** Part of the Play Billing stand-in (see BillingClient): whose purchase it is. */
public final class AccountIdentifiers
{
	private final String mObfuscatedAccountId;

	AccountIdentifiers(String obfuscatedAccountId)
	{
		mObfuscatedAccountId = obfuscatedAccountId;
	}

	public String getObfuscatedAccountId()
	{
		return mObfuscatedAccountId;
	}
}
