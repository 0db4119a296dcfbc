package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing, whose service lives in the Play Store app that this host
 * lacks. The store here sells in-app products only, and only those that a test's own call has
 * put on sale. A billing flow answers unpaid (USER_CANCELED) unless a test's own call has
 * approved the next purchase. Listeners answer on the main thread.
 */
public final class BillingClient
{
	public static final class BillingResponseCode
	{
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;

		private BillingResponseCode()
		{
		}
	}

	public static final class ProductType
	{
		public static final String INAPP = "inapp";

		private ProductType()
		{
		}
	}

	// The store is one for the whole process, as the Play Store app is one for the device.
	private static final Set<String> sOnSale = new HashSet<String>();
	private static final List<Purchase> sOwned = new ArrayList<Purchase>();
	private static boolean sApproveNext = false;

	/** Test-only: puts these products on sale. */
	public static synchronized void putOnSale(String... productIds)
	{
		for (String productId : productIds)
		{
			sOnSale.add(productId);
		}
	}

	/** Test-only: the next billing flow is paid, once. */
	public static synchronized void approveNextPurchase()
	{
		sApproveNext = true;
	}

	/** Test-only: a purchase paid earlier and not yet consumed, as when the app closed first. */
	public static synchronized void ownPurchase(String productId, String accountId)
	{
		sOwned.add(newPurchase(productId, accountId));
	}

	private final PurchasesUpdatedListener mListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener)
	{
		mListener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public static final class Builder
	{
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases()
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(mListener);
		}
	}

	public void startConnection(final BillingClientStateListener listener)
	{
		answer(new Runnable()
		{
			public void run()
			{
				listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
	{
		final List<ProductDetails> found = new ArrayList<ProductDetails>();
		synchronized (BillingClient.class)
		{
			for (QueryProductDetailsParams.Product product : params.mProductList)
			{
				if (ProductType.INAPP.equals(product.mProductType) && sOnSale.contains(product.mProductId))
				{
					found.add(new ProductDetails(product.mProductId));
				}
			}
		}
		answer(new Runnable()
		{
			public void run()
			{
				listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		final List<Purchase> bought = new ArrayList<Purchase>();
		synchronized (BillingClient.class)
		{
			if (sApproveNext)
			{
				sApproveNext = false;
				Purchase purchase = newPurchase(params.mProductDetailsParamsList.get(0).mProductDetails.getProductId(), params.mObfuscatedAccountId);
				sOwned.add(purchase);
				bought.add(purchase);
			}
		}
		answer(new Runnable()
		{
			public void run()
			{
				if (bought.isEmpty())
				{
					mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
				}
				else
				{
					mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
				}
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener)
	{
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (BillingClient.class)
		{
			for (Iterator<Purchase> it = sOwned.iterator(); it.hasNext();)
			{
				if (it.next().getPurchaseToken().equals(params.mPurchaseToken))
				{
					it.remove();
					code = BillingResponseCode.OK;
				}
			}
		}
		final BillingResult result = new BillingResult(code);
		answer(new Runnable()
		{
			public void run()
			{
				listener.onConsumeResponse(result, params.mPurchaseToken);
			}
		});
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener)
	{
		final List<Purchase> owned = new ArrayList<Purchase>();
		synchronized (BillingClient.class)
		{
			if (ProductType.INAPP.equals(params.mProductType))
			{
				owned.addAll(sOwned);
			}
		}
		answer(new Runnable()
		{
			public void run()
			{
				listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
			}
		});
	}

	private void answer(Runnable runnable)
	{
		mMainHandler.post(runnable);
	}

	/** A paid purchase with a new order id and token; its signature is a digest of its JSON. */
	private static Purchase newPurchase(String productId, String accountId)
	{
		try
		{
			JSONObject json = new JSONObject()
					.put("orderId", "GPA." + UUID.randomUUID())
					.put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("purchaseToken", UUID.randomUUID().toString())
					.put("obfuscatedAccountId", accountId);
			String text = json.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
		}
		catch (JSONException | NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
