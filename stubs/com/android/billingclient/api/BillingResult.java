package com.android.billingclient.api;

/** Part of the Play Billing stand-in (see BillingClient): the answer to a request. */
public final class BillingResult
{
	private final int mResponseCode;

	BillingResult(int responseCode)
	{
		mResponseCode = responseCode;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}
}
