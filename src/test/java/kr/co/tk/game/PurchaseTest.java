package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Purchases through billing, and the sync of owned purchases. */
public class PurchaseTest extends GameTest
{
	/**
	 * Logs in, runs the private static InitIAP by reflection with '|'-joined product ids, and
	 * waits for the login result, then clears the log so checks see only later calls.
	 */
	private void initIap(String products) throws Exception
	{
		CkGLSurface.runLogin(5, 0);
		Method init = CkGLSurface.class.getDeclaredMethod("InitIAP", String.class);
		init.setAccessible(true);
		init.invoke(null, products);
		engine("nativeLoginResult");
		ShadowLog.clear();
	}

	@Test
	public void approvedPurchaseReachesTheEngineElseTheDialogCloses() throws Exception
	{
		CkGLSurface.runItem("gem10", "Gems", 1);
		idle();
		assertEquals("Check your google play settings.", ShadowToast.getTextOfLatestToast());
		engine("nativeItemDialogHide(1, 0)");

		BillingClient.putOnSale("gem10", "gem50");
		initIap("gem10|gem50");
		// Only the next flow is paid, so the later gem10 buy is answered unpaid and closes the
		// dialog.
		BillingClient.approveNextPurchase();
		CkGLSurface.runItem("gem50", "Gems", 1);
		String result = engine("nativeItemResult");
		assertTrue(result, result.matches("nativeItemResult\\(\"GPA\\.[-0-9a-f]+\\|gem50\\|\\{.*\"obfuscatedAccountId\":\"device-7\".*\\}\\|.+\", \"\", 0, 1\\)"));

		ShadowLog.clear();
		CkGLSurface.runItem("gem10", "Gems", 1);
		engine("nativeItemDialogHide(1, 0)");
		ShadowLog.clear();
		CkGLSurface.runItem("gem99", "Gems", 1);
		engine("nativeItemDialogHide(1, 0)");
	}

	@Test
	public void syncSendsOwnedPurchasesOnce() throws Exception
	{
		BillingClient.ownPurchase("coin5", "device-7");
		initIap("coin5");
		CkGLSurface.syncItem();
		assertTrue(engine("nativeItemResult").contains("|coin5|"));
		ShadowLog.clear();
		// The second sync must not report coin5 again, so the check passes only if no new result
		// follows the clear.
		CkGLSurface.syncItem();
		noEngine("nativeItemResult");
	}
}
