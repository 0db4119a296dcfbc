/*
 * Drives runLogin, runLogout and runKFBFriend against the test's Facebook classes, whose
 * GraphRequest.setGraph sets the answer for a graph path, and checks the calls that reach the
 * engine. Login 3 goes through a login activity opened for a result, and login 5 uses the device
 * id and the Google account. Failures send empty values. Friends reach the engine only while an
 * access token is set.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

/** Facebook and guest logins, friends, and the access token kept for the engine. */
public class LoginTest extends GameTest
{
	private void answerLogin(int resultCode, Intent data)
	{
		// Answering the login activity that runLogin started runs the game activity's result
		// handling.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(login, resultCode, data);
		idle();
	}

	@Test
	public void facebookLoginSendsIdAndNameAndKeepsTheToken() throws Exception
	{
		// The name reaches the engine as hex bytes, and the id as plain text.
		GraphRequest.setGraph("me", "{\"id\":\"1001\",\"name\":\"Kim\"}");
		CkGLSurface.runLogin(3, 0);
		idle();
		answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1"));
		// The test expects the trailing 1, 1 for a Facebook success, 2, 1 for a guest login and 0,
		// 0 for a failure.
		assertEquals("nativeLoginResult(\"1001\", [4b696d], \"\", \"\", 1, 1)", engine("nativeLoginResult"));
		Method token = CkGLSurface.class.getDeclaredMethod("GetAccessToken");
		token.setAccessible(true);
		// GetAccessToken is private and static. It must return the token from the login result.
		assertEquals("token-1", token.invoke(null));
		CkGLSurface.runLogout(3);
		idle();
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void cancelledLoginOrFailedProfileSendsAFailure() throws Exception
	{
		CkGLSurface.runLogin(3, 0);
		idle();
		// A cancel and a profile request that answers null both give the same failure call, with a
		// null name.
		answerLogin(Activity.RESULT_CANCELED, null);
		engine("nativeLoginResult(\"\", null, \"\", \"\", 0, 0)");

		// The log is cleared so that engine() cannot match the first failure again.
		ShadowLog.clear();
		GraphRequest.setGraph("me", null);
		CkGLSurface.runLogin(3, 0);
		idle();
		answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "token-3"));
		engine("nativeLoginResult(\"\", null, \"\", \"\", 0, 0)");
	}

	@Test
	public void guestLoginSendsTheDeviceAndAccountAndVibrates() throws Exception
	{
		// Guest login sends the device id from GameTest with the first Google account's name as
		// hex bytes.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		CkGLSurface.runLogin(5, 0);
		idle();
		assertEquals("nativeLoginResult(\"device-7\", [706c61796572406578616d706c652e636f6d], \"\", \"\", 2, 1)", engine("nativeLoginResult"));
		// The guest login must vibrate for 800 ms.
		assertEquals(800, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class))).getMilliseconds());
	}

	@Test
	public void invitableFriendsReachTheEngineOnlyWhenLoggedIn() throws Exception
	{
		GraphRequest.setGraph("/me/invitable_friends", "{\"data\":["
				+ "{\"id\":\"a1\",\"name\":\"Kim\",\"picture\":{\"data\":{\"url\":\"http://p/1\"}}},"
				+ "{\"id\":\"a2\",\"name\":\"Lee|Jin\",\"picture\":{\"data\":{\"url\":\"http://p/2\"}}}]}");
		// With no token set, no friend list may reach the engine.
		AccessToken.setCurrentAccessToken(null);
		CkGLSurface.runKFBFriend();
		noEngine("nativeGameInviteFriend");
		AccessToken.setCurrentAccessToken(new AccessToken("token-2"));
		CkGLSurface.runKFBFriend();
		// Ids and picture links are joined with "|", and the names are sent as hex bytes.
		assertEquals("nativeGameInviteFriend(\"a1|a2\", [4b696d7c4c65655e4a696e], {0}, \"http://p/1|http://p/2\", {0})",
				engine("nativeGameInviteFriend"));
	}
}
