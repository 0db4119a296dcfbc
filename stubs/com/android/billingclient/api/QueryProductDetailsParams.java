package com.android.billingclient.api;

import java.util.List;

/** Part of the Play Billing stand-in (see BillingClient): which products to look up. */
public final class QueryProductDetailsParams
{
	final List<Product> mProductList;

	private QueryProductDetailsParams(List<Product> productList)
	{
		mProductList = productList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private List<Product> mProductList;

		/**
		 * This stub takes any list, even null or empty; the library rejects an empty product list
		 * or one that mixes product types.
		 */
		public Builder setProductList(List<Product> productList)
		{
			mProductList = productList;
			return this;
		}

		public QueryProductDetailsParams build()
		{
			return new QueryProductDetailsParams(mProductList);
		}
	}

	public static final class Product
	{
		final String mProductId;
		final String mProductType;

		private Product(Builder builder)
		{
			mProductId = builder.mProductId;
			mProductType = builder.mProductType;
		}

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			private String mProductId;
			private String mProductType;

			public Builder setProductId(String productId)
			{
				mProductId = productId;
				return this;
			}

			public Builder setProductType(String productType)
			{
				mProductType = productType;
				return this;
			}

			public Product build()
			{
				return new Product(this);
			}
		}
	}
}
