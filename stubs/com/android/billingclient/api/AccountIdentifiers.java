package com.android.billingclient.api;

/** Part of the Play Billing stand-in (see BillingClient): whose purchase it is; nothing reads it. */
public final class AccountIdentifiers
{
	AccountIdentifiers()
	{
	}
}
