/*
 * Connects the native game surface to Android-side services: Facebook login and Graph requests,
 * guest login, Google Play in-app billing, and launching other apps. The game sends requests as
 * Handler messages, and activityHandleMessage routes each one by its what code to a handler here.
 * Results go back through surfaceView callbacks or CkGLSurface native calls. Billing needs InitIAP
 * to run first: it builds mBillingClient and fills m_mapProductDetails, which checkGooglePlay
 * later reads to start a purchase. Purchases returned with OK or ITEM_ALREADY_OWNED, whether from
 * a purchase or a SyncItem query, go through handlePurchase, which reports each one to the surface
 * and then consumes it.
 */
package kr.co.tk.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.common.collect.ImmutableList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kr.co.tk.game.bingo90.google.R;
import kr.co.tk.template.system.FacebookJsonParser;
import kr.co.tk.template.system.phoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both billing listeners, so purchase updates from launchBillingFlow and results from
 * queryPurchasesAsync come back to this activity.
 */
public class GameActivity extends GameBaseActivity  implements PurchasesUpdatedListener,  PurchasesResponseListener {
	final private String TAG = "GameActivity";
	/**
	 * Set in onCreate from the layout; all login, token and billing results are reported through
	 * it.
	 */
	private CkGLSurface surfaceView = null;
	
	private int m_bGameUser = 0;
	/**
	 * Shared by the login callback, the token tracker and GetFacebookFriend; the tracker and
	 * GetFacebookFriend overwrite it with the SDK's current token.
	 */
	AccessToken accessToken;
	/**
	 * Receives login activity results from onActivityResult and hands them to the FacebookCallback
	 * registered below; without that forwarding the callback never fires.
	 */
	CallbackManager callbackManager;
	AccessTokenTracker accessTokenTracker;

	/*GooglePlay 인약*/
	private boolean						m_bPurchase	= false;
	/**
	 * Maps product id to details and is filled asynchronously by InitIAP's query. checkGooglePlay
	 * can only buy ids present here, so a purchase requested before the query returns is refused.
	 */
	private HashMap< String, ProductDetails >	m_mapProductDetails	= new HashMap< String, ProductDetails >();
	/**
	 * Null until InitIAP runs, and checkGooglePlay and SyncItem test for that. Each InitIAP call
	 * replaces it with a new client.
	 */
	BillingClient                       mBillingClient;
	static final int            RC_REQUEST              = 10001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		surfaceView = findViewById(R.id.surface);

		callbackManager = CallbackManager.Factory.create();
		// On success a further Graph me request is issued, and the surface hears the result only
		// when the profile arrives. Cancel and error log out and report empty values with 0, 0
		// flags.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) { // 로그인 성공
				accessToken = loginResult.getAccessToken();
				// The callback reads the response's own JSON rather than the object argument. A
				// missing body, or a missing id or name field, lands in the catch and reports
				// failure.
				GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object,GraphResponse response) {
								try {
									JSONObject jInfo = response.getJSONObject();
									if (jInfo == null)
										throw new JSONException("no profile in the response");
									String id = jInfo.getString("id");
									String name = jInfo.getString("name");	
									Log.e(TAG, "id " + id + " name " + name);
									// The name goes through stringToByte, so it reaches native
									// code as KSC5601 bytes; success passes 1, 1 as the last two
									// arguments, while failure passes 0, 0.
									surfaceView.onLoginResult(id, stringToByte(name), "", "", 1, 1);
								} catch (JSONException e) {
									surfaceView.onLoginResult("", null, "", "", 0, 0);
								}
							}
						});

				Bundle parameters = new Bundle();
				parameters.putString("user/me", "id,name");
				request.setParameters(parameters);
				// Runs asynchronously; the onCompleted callback above then reports to the surface.
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				facebookLogout();
				Log.e(TAG, "login on Cancel");
				surfaceView.onLoginResult("", null, "", "", 0, 0);
			}

			@Override
			public void onError(FacebookException exception) { // 예외 발생
				facebookLogout();
				Log.e(TAG, "login on excecption");
				surfaceView.onLoginResult("", null, "", "", 0, 0);
			}

		});

		
		// Keeps accessToken in step with the SDK and pushes each non-null new token to the
		// surface. A logout, which yields a null token, updates the field but sends nothing.
		accessTokenTracker = new AccessTokenTracker() {
		      @Override
		      protected void onCurrentAccessTokenChanged(
		              AccessToken oldAccessToken,
		              AccessToken currentAccessToken) {
		          accessToken = currentAccessToken;
		          if( accessToken != null)
		        	  surfaceView.SetAccessToken(accessToken.getToken());
		      }
		  };
		    
		// Paired with stopTracking in onDestroy.
		accessTokenTracker.startTracking();
				
		/* 자동 로그인 일떄를 처리하기 위함 */
		accessToken = AccessToken.getCurrentAccessToken();
		// A token the SDK already holds produces no login callback, so it is pushed to the surface
		// here in the same way the tracker would.
		if( accessToken != null)
	  	  surfaceView.SetAccessToken(accessToken.getToken());
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		accessTokenTracker.stopTracking();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here lets the login SDK finish and call the FacebookCallback registered in
		// onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void activityHandleMessage(Message msg) {		
		// Dispatches on the what code sent by the game. String payloads arrive in obj and integer
		// ones in arg1 and arg2; unknown codes are ignored.
		switch (msg.what) {
		case 235200: 
			FbPost((String)msg.obj); 
			break;
		case 235401:
			FbInvite((String)msg.obj);
			break;
			
		case 21000:
			facebookLogout();
			break;
        case 23000:        
        	facebookLogin();        		
        	break;
        case 24000:
        	guestLogin();
        	break;
		case 235100:    
			GetFacebookFriend(msg.arg1);
		break;
		case 235300: 
			CkGLSurface.nativeGameFBShare(msg.arg1);
		break;
            // The payload is a |-separated list of product ids such as "a|b". This must be handled
            // before any purchase request so that the billing client exists.
            case 10209:/*googlePlay*/{
                InitIAP((String)msg.obj);
            }
            break;
		case 10300: /*구매*/{
			// The payload is ^-separated, and its first field is the product id.
			checkGooglePlay((String)msg.obj);    
		}
		break;
		case 25001: /*구매동기화*/{
			SyncItem();    
		}
		break;
        case 10105: /*타체게임 */ {
        	// The payload is ^-separated with the package name first.
        	runApp((String)msg.obj);
		}
		break;
		case 30500: /*이벤트 */ {
			runEvent((String)msg.obj,msg.arg1, msg.arg2);
		}
		break;
		default: break;
		}
	}
	
	/**
	 * Only strDatas[0] is read, so "pkg^Name^next" launches pkg. When the package has no launch
	 * intent, for example because it is not installed, its Play Store listing opens instead.
	 */
	private void runApp(String strRun) {
        /**
		 * argc : Package명^App명^NextPakage명
		 */			
		String strDatas[] = strRun.split("\\^");
				
		// Package명으로 앱을 실행하는 Intent 생성
		Intent intent = getPackageManager().getLaunchIntentForPackage(strDatas[0]);
		if (intent== null) {		
			// 실행하려는 앱이 없으면 플레이스토어로 연결한다.
			Intent intentMarket = new Intent(Intent.ACTION_VIEW);
			intentMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id="+strDatas[0]));
			startActivity(intentMarket);
		} else {			
			startActivity(intent);
		}
 	}
	
	private void runEvent(String nextGameInfo,int iWorldIdx ,int iWorldLIndex ) {
		nextGameInfo.split("\\^");
 	}

	// 구글 인앱
	private void checkGooglePlay(String strProductId)
	{
		// Only the first ^ field is used, as the product id.
		String[] strProductInfo = strProductId.split("\\^");
		// This game id must be non-empty, and it is passed to the billing flow as the purchase's
		// account id.
		String strGameID = CkGLSurface.nativeGetId();
			
		if( mBillingClient == null)
		{
			// No client means InitIAP has not run. The surface closes its item dialog with the
			// same (1,0) arguments used for every failed or cancelled purchase.
			Toast.makeText(getApplicationContext(), "Check your google play settings.", Toast.LENGTH_LONG).show();
			surfaceView.onItemDialogHide(1,0);
		}
		else
		{
			// An unknown product id, including one whose details query has not returned yet, or an
			// empty game id ends the request the same way a missing client does.
			if( m_mapProductDetails.containsKey(strProductInfo[0]) && strGameID != null && !strGameID.isEmpty() && !strGameID.equalsIgnoreCase(""))
				doBillingFlow(m_mapProductDetails.get(strProductInfo[0]),CkGLSurface.nativeGetId());
			else
				surfaceView.onItemDialogHide(1,0);
		}
	}
	
	// 구글 인앱 구매
	public void InitIAP(String strListProduct)
	{
		// Empty entries, such as those from "a||b" or a trailing |, are dropped below before the
		// query.
		String aStrAid[]		= strListProduct.split("\\|");
		mBillingClient = BillingClient.newBuilder(this.getApplicationContext())
				.setListener(this)
				.enablePendingPurchases()
				.build();
			
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Product details are queried only when setup reports OK. Any other setup result
				// leaves m_mapProductDetails empty, so later purchases are refused.
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					List< String > skuList = new ArrayList< > (  );
										
						for(int i = 0; i < aStrAid.length; i ++)
						{
							if( !aStrAid[i].isEmpty() &&  !aStrAid[i].equalsIgnoreCase(""))
								skuList.add(aStrAid[i]);
						}

						// Every id is queried as an INAPP product.
						ArrayList< QueryProductDetailsParams.Product > products = new ArrayList<>();
						for( String sku : skuList ) {
							products.add(
								QueryProductDetailsParams.Product.newBuilder()
									.setProductId(sku)
									.setProductType( BillingClient.ProductType.INAPP )
									.build()
							);
						}

						QueryProductDetailsParams queryProductDetailsParams =
							QueryProductDetailsParams.newBuilder()
								.setProductList(products)
								.build();

						ProductDetailsResponseListener productDetailsResponseListener =
							new ProductDetailsResponseListener() {
								@Override
								public void onProductDetailsResponse(BillingResult billingResult,
																   List<ProductDetails> productDetailsList) {
									// Details are merged into the map keyed by product id. A
									// failed query or a null list leaves the map as it was.
									if ( billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && productDetailsList != null) {
										for( ProductDetails details : productDetailsList ) {
											String sku = details.getProductId();
											m_mapProductDetails.put( sku, details );
										}
									}
								}
							};

						mBillingClient.queryProductDetailsAsync( queryProductDetailsParams, productDetailsResponseListener );
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Shows the same toast as checkGooglePlay's missing-client case.
				Toast.makeText(getApplicationContext(), "Check your google play settings.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Opens the Play purchase screen for one product. The outcome arrives later in
	 * onPurchasesUpdated, because this activity was set as the client's listener.
	 */
	private void doBillingFlow( ProductDetails kProductDetails,  String kUserData ) {
		ImmutableList productDetailsParamsList = ImmutableList.of(
			BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails( kProductDetails )
				.build()
		);

		// Carries the native game id so that it travels with the purchase.
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
			.setObfuscatedAccountId( kUserData )
			.setProductDetailsParamsList( productDetailsParamsList )
			.build();

		mBillingClient.launchBillingFlow(this, billingFlowParams);
	}
	
	ConsumeResponseListener consumeListener =  new ConsumeResponseListener() {
		@Override
		public void onConsumeResponse(BillingResult billingResult, String outToken) {
			billingResult.getResponseCode();
		}
	};

	/**
	 * Acts only on purchases in the PURCHASED state; pending ones are left untouched by this
	 * method.
	 */
	private void handlePurchase(Purchase purchase) {
		// Purchase
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();

			String orderId = purchase.getOrderId();
			List<String> productIdentifiers = purchase.getSkus();
			String originalJson = purchase.getOriginalJson();
			String signature = purchase.getSignature();
			purchase.getPurchaseToken();

			purchase.getAccountIdentifiers();

			// An empty order id is replaced with a random UUID so the result string still has a
			// first field.
			if( orderId.isEmpty() )
			{
				orderId = UUID.randomUUID().toString();
			}

			// The result has the form order|productId|json|signature, for example
			// "o1|gem|{...}|sig". Only the first product id of the purchase is sent.
			String strResult = String.format("%s|%s|%s|%s",orderId,productIdentifiers.get(0), originalJson,signature);

			// The surface is notified before consumption starts. Consuming with the purchase token
			// is what lets the same product be bought again.
			surfaceView.onItemResult(strResult,"",0,1);
			mBillingClient.consumeAsync(consumeParams, consumeListener);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase( purchase );
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			surfaceView.onItemDialogHide(1, 0);
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else {
			surfaceView.onItemDialogHide(1, 0);
		}
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
		if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
		{
			for (Purchase purchase : list) {
				handlePurchase(purchase);
			}
		}
		else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && list != null)
		{
			for (Purchase purchase : list) {
				handlePurchase(purchase);
			}
		}
		else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			surfaceView.onItemDialogHide(1,0);
		}
		else
		{
			surfaceView.onItemDialogHide(1,0);
		}
	}

	/**
	 * Does nothing before InitIAP. Otherwise it asks for owned INAPP purchases, and the answer
	 * arrives in onQueryPurchasesResponse.
	 */
	public void SyncItem()
	{
		if( mBillingClient != null )
		{
			mBillingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder()
					.setProductType(BillingClient.ProductType.INAPP)
					.build(),
				this);
		}
	}

	private void FbPost(String strUrl) {
	}
	 
	private void facebookLogin() {
		// Requests only the public_profile permission. The result returns through onActivityResult
		// to the callback registered in onCreate.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

    private void facebookLogout() {
		// Clears the SDK's current token, which the tracker then sees as a null token.
		LoginManager.getInstance().logOut();
    }
	
	/**
	 * Reads the current token again, then fetches /me/friends when iReq is 1 and
	 * /me/invitable_friends otherwise, each with the id, name and picture fields. A response
	 * without a JSON body is dropped without telling the surface.
	 */
	private void GetFacebookFriend(int iReq)
	{
		// 1 : 친구 목록(랭킹), 그 외 : 초대 가능한 친구 목록
		accessToken = AccessToken.getCurrentAccessToken ();
		if( iReq == 1 )
    	{
 			 GraphRequest graphRequest =  GraphRequest.newGraphPathRequest(
 					 accessToken,
		                "/me/friends",
		                new GraphRequest.Callback() {
		                    @Override
		                    public void onCompleted(GraphResponse response) {
		                        JSONObject jObject = response.getJSONObject();
		                        if( jObject == null		)
		                        	return;
		                        else
		                        {
		                        	// Passes the raw response JSON on, and the target 1 selects
		                        	// SnsFriend's friend-list branch.
		                        	SnsFriend(jObject.toString(), 1);
		                        }
		                    }
		                }
					  );
		        Bundle parameters = new Bundle();
		            parameters.putString("fields", "id,name,picture");
		     
		        graphRequest.setParameters(parameters);
		        graphRequest.executeAsync();
    	}
    	else
    	{
			 GraphRequest graphRequest =  GraphRequest.newGraphPathRequest(
					 accessToken,
		                "/me/invitable_friends",
		                new GraphRequest.Callback() {
		                    @Override
		                    public void onCompleted(GraphResponse response) {
		                        JSONObject jObject = response.getJSONObject();
		                        if( jObject == null		)
		                        	return;
		                        else
		                        {
		                        	SnsFriend(jObject.toString(), 0);
		                        }
		                    }
		                }
					  );
		        Bundle parameters = new Bundle();
		            parameters.putString("fields", "id,name,picture");
		     
		        graphRequest.setParameters(parameters);
		        graphRequest.executeAsync();
    	}
    }
    
    /**
     * Turns the Graph data array into |-joined records for native code. Before joining, any |
     * inside a field becomes ^ so that it cannot split the record.
     */
    private void SnsFriend(String strMessage, int iTarget)
    {
    	if( iTarget == 1) // 1 응답  0 초대목록
    	{
    		FacebookJsonParser p = new FacebookJsonParser();
    		List<JSONObject> list = p.getArrayJsonObject(strMessage, "data");
    		String strIds[]	= p.getJsonValue(list, "id");
    		String strMsgs[] =  p.getJsonValue(list, "name");
    		String strImageUrls[] = p.getJsonInnerValue(list, "picture",  "data", "url");

    		long snsFriendId[] = new long[strIds.length];
    		byte snsMessage[] = null;
    		
    		for( int  i= 0;  i < strIds.length; i ++)
    		{
    			// Each id must be a decimal number, or parseLong throws NumberFormatException and
    			// no list reaches native code.
    			snsFriendId[i] = Long.parseLong(strIds[i]);	
    		}
    		
    		// 구분자 | 를 ^ 로 바꾸기
    		for(int i =0; i < strMsgs.length; ++ i)
    		{
    			strMsgs[i] = strMsgs[i].replaceAll("\\|", "^");
    		}
    		
    		for(int i =0; i < strImageUrls.length; ++ i)
    		{
    			strImageUrls[i] = strImageUrls[i].replaceAll("\\|", "^");
    		}
    		
    		
    		StringBuilder messageRecord = new StringBuilder();
    		
    		// The join puts | only between items. For example, names "Kim" and "Lee|Park" become
    		// "Kim|Lee^Park", and an empty list gives "".
    		for(int i =0; i < strMsgs.length; ++ i)
    		{
    			messageRecord.append(strMsgs[i]);
    			if( i != strMsgs.length - 1)
    				messageRecord.append("|");
    		}
    		try {
				// Names go to native code as UTF-8 bytes here, unlike the KSC5601 bytes that
				// stringToByte produces for login names.
				snsMessage = messageRecord.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		
    		messageRecord = new StringBuilder();
    		
    		for(int i =0; i < strImageUrls.length; ++ i)
    		{
    			messageRecord.append(strImageUrls[i]);
    			if( i != strImageUrls.length - 1)
    				messageRecord.append("|");
    		}
    		
    		// One-element int arrays are passed as the third and fifth native arguments; nothing
    		// here reads them afterwards.
    		int FalseTemp[] = new int[1];
    		int FalseTemp1[] = new int[1];
    		
    		// Ids go as a long array, names as UTF-8 bytes and picture URLs as one |-joined
    		// string.
    		CkGLSurface.nativeGameFBFriends(snsFriendId , snsMessage, FalseTemp , messageRecord.toString(), FalseTemp1);
    	}
    	else
    	{
    		// The invitable branch joins ids into a |-joined string instead of parsing them,
    		// because nativeGameInviteFriend takes ids as text.
    		FacebookJsonParser p = new FacebookJsonParser();
    		List<JSONObject> list = p.getArrayJsonObject(strMessage, "data");
    		String strIds[]	= p.getJsonValue(list, "id");
    		String strMsgs[] =  p.getJsonValue(list, "name");
    		String strImageUrls[] = p.getJsonInnerValue(list, "picture",  "data", "url");
    		
    		byte snsMessage[] = null;
    		
    		// 구분자 | 를 ^ 로 바꾸기
    		StringBuilder messageRecord = new StringBuilder();
    		
    		for(int i =0; i < strIds.length; ++ i)
    		{
    			strIds[i] = strIds[i].replaceAll("\\|", "^");
    		}
    		
    		for(int i =0; i < strIds.length; ++ i)
    		{
    			messageRecord.append(strIds[i]);
    			if( i != strIds.length - 1)
    				messageRecord.append("|");
    		}
    		// The id record is captured before messageRecord is reused for names and then for
    		// URLs.
    		String strIdRecord = messageRecord.toString();
    		
    		for(int i =0; i < strMsgs.length; ++ i)
    		{
    			strMsgs[i] = strMsgs[i].replaceAll("\\|", "^");
    		}
    		
    		messageRecord = new StringBuilder();
    		
    		for(int i =0; i < strMsgs.length; ++ i)
    		{
    			messageRecord.append(strMsgs[i]);
    			if( i != strMsgs.length - 1)
    				messageRecord.append("|");
    		}
    		
    		try {
				snsMessage = messageRecord.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		
    		for(int i =0; i < strImageUrls.length; ++ i)
    		{
    			strImageUrls[i] = strImageUrls[i].replaceAll("\\|", "^");
    		}
    		
    		messageRecord = new StringBuilder();
    		
    		for(int i =0; i < strImageUrls.length; ++ i)
    		{
    			messageRecord.append(strImageUrls[i]);
    			if( i != strImageUrls.length - 1)
    				messageRecord.append("|");
    		}
    		
    		int FalseTemp[] = new int[1];
    		int FalseTemp1[] = new int[1];
    		// Takes the same argument layout as the friends call, except that ids come as a
    		// string.
    		CkGLSurface.nativeGameInviteFriend(strIdRecord, snsMessage, FalseTemp, messageRecord.toString(), FalseTemp1);
    	}
    }
    
    private void FbInvite(String strTarget)
    {
		String strParams[] = strTarget.split("\\^");
		
		String strIDs[] = strParams[0].split("\\|");
		
    	// 최대 255명까지 가능
		int iMaxJ = strIDs.length < 255 ? strIDs.length : 255;
		String strID = "";
		ArrayList<String> listIDs = new ArrayList<String>();
		
    	for( int i = 0; i < iMaxJ; ++i)
    	{
    		strID = strIDs[i];
    		    		
			listIDs.add(i, strID);
    	}
    }
    
    /**
     * Reports a guest login with the device's ANDROID_ID as the id, the phoneInfo account name as
     * KSC5601 bytes, and 2, 1 as the last two arguments.
     */
    private void guestLogin() {
	    	phoneInfo tp = new phoneInfo(getApplicationContext());
	    	
	    	String strDeviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	String strUserName = tp.getAccountName();
	        surfaceView.onLoginResult(strDeviceId, stringToByte(strUserName), "", "", 2, 1);
    }
	    
    private boolean isNull(String str)
    {
    	if ( str == null || str.equalsIgnoreCase("") )
    		return true;
    	
    	return false;
    }
    
    /**
     * Encodes with the KSC5601 charset. It returns null if that charset is unsupported, and a null
     * input throws NullPointerException because it is not caught.
     */
    private byte[] stringToByte( String strSendData)
    {
    	byte [] sendData = null;
    	try {
			sendData = strSendData.getBytes( "KSC5601" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
		return sendData;
    }
}
