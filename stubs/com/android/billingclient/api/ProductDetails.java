package com.android.billingclient.api;

/** Part of the Play Billing stand-in (see BillingClient): a product on sale. */
public final class ProductDetails
{
	private final String mProductId;

	ProductDetails(String productId)
	{
		mProductId = productId;
	}

	public String getProductId()
	{
		return mProductId;
	}
}
