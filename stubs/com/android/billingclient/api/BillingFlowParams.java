package com.android.billingclient.api;

import java.util.List;

/** Part of the Play Billing stand-in (see BillingClient): what a billing flow buys, for whom. */
public final class BillingFlowParams
{
	final String mObfuscatedAccountId;
	final List<ProductDetailsParams> mProductDetailsParamsList;

	private BillingFlowParams(Builder builder)
	{
		mObfuscatedAccountId = builder.mObfuscatedAccountId;
		mProductDetailsParamsList = builder.mProductDetailsParamsList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private String mObfuscatedAccountId;
		private List<ProductDetailsParams> mProductDetailsParamsList;

		public Builder setObfuscatedAccountId(String obfuscatedAccountId)
		{
			mObfuscatedAccountId = obfuscatedAccountId;
			return this;
		}

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
		{
			mProductDetailsParamsList = productDetailsParamsList;
			return this;
		}

		/**
		 * This build() keeps a null or empty product list; the Play Billing library's build()
		 * throws when no product details are given.
		 */
		public BillingFlowParams build()
		{
			return new BillingFlowParams(this);
		}
	}

	public static final class ProductDetailsParams
	{
		final ProductDetails mProductDetails;

		private ProductDetailsParams(ProductDetails productDetails)
		{
			mProductDetails = productDetails;
		}

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			private ProductDetails mProductDetails;

			public Builder setProductDetails(ProductDetails productDetails)
			{
				mProductDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build()
			{
				return new ProductDetailsParams(mProductDetails);
			}
		}
	}
}
