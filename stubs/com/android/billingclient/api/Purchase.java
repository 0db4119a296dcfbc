package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Part of the Play Billing stand-in (see BillingClient): a purchase, read from its JSON. */
public final class Purchase
{
	public static final class PurchaseState
	{
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;

		private PurchaseState()
		{
		}
	}

	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	public Purchase(String originalJson, String signature) throws JSONException
	{
		mOriginalJson = originalJson;
		mSignature = signature;
		mJson = new JSONObject(originalJson);
	}

	/** The store's JSON says 0 for a purchase that is paid. */
	public int getPurchaseState()
	{
		return mJson.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
	}

	public List<String> getSkus()
	{
		return Collections.singletonList(mJson.optString("productId"));
	}

	public String getOrderId()
	{
		return mJson.optString("orderId");
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	public String getPurchaseToken()
	{
		return mJson.optString("purchaseToken");
	}

	public AccountIdentifiers getAccountIdentifiers()
	{
		return new AccountIdentifiers();
	}
}
