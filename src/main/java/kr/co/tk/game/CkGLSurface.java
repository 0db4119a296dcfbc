/*
 * Bridges an Android GL view and a native game library. init stores session strings and sizes in
 * static fields, installs the renderer, and on its first native-init callback opens the native
 * game on the GL thread. A timer then posts a render pass every 16 ms that also drains a shared
 * int queue of touches and text-input markers into native calls. The static run* methods turn
 * requests into Handler messages that carry a numeric what code, a string in obj and two ints, so
 * init must run before any of them. onPause and runUrl set flagPause, and glSwap skips swapping
 * while it is set.
 */
package kr.co.tk.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import framework.base.opengl.java.android.opengl.GLSurfaceViewForThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import kr.co.tk.template.system.QueueInt;

public class CkGLSurface extends GLSurfaceViewForThread
{
	private static final String TAG = "SurfaceView";
	CkRenderer mRenderer;
	/**
	 * Static, so it holds for the whole process: once onNativeInit has opened the native game,
	 * later callbacks, even from a new instance, do not open it again.
	 */
	static boolean flagRenderer = false;
	/**
	 * Set by onPause and runUrl and cleared by onResume and onChangedResume; glSwap does nothing
	 * while it is true.
	 */
	static boolean flagPause = false;
	/**
	 * Context of the most recently constructed view; init hands it to the renderer and runSound
	 * uses it to open assets.
	 */
	static Context pContext;
	
	/**
	 * Caches each sound path's size class so a path is measured only once; paths that measured
	 * zero length or whose asset failed to open are never stored, so they are measured again on
	 * every call.
	 */
	private static HashMap<String, String> m_mapSoundKey = new HashMap<String, String> ();
	
	private static String m_strBase;
	private static String m_strToken;
	private static String m_strDeviceId;
	private static String m_strNickname;
	private static String m_strOldid;
	private static String m_strAccessToken;
	static String userMessage;
	static byte[] userMessageByte;

	private static int m_nWidth;
	private static int m_nHeight;
	
	/**
	 * Static and set only in init; every runNoti sends through it, so init has to run before any
	 * run* method is called.
	 */
	static Handler handler;
	
	/**
	 * Holds the what code picked by the last runUrl call; being static, it is shared by all
	 * instances.
	 */
	static int url_http = 7000;

	static int adType;
	static double adAmount;
	static String adAppid;
	static String adDescription;

	
	/**
	 * Flat stream of ints written on the UI thread and drained on the GL thread: each touch adds
	 * three ints (action, x, y), and each text response adds a single 1001 or 1002 marker.
	 */
	private static QueueInt q = new QueueInt();

	final int timeForDoubleClick 	= 300;
	Timer timer = new Timer(true);				// 쓰레드
	TimerTask task;								// 타임테스크용

	/**
	 * Reused for every touch to hold action, x and y before they are put on q.
	 */
	int[]	buf 	= new int [3];	// 버퍼	
	/**
	 * Event time of the last ACTION_DOWN.
	 */
	long	prev 	= 0;

	/**
	 * Only records the context; the Handler used for messages is the one later passed to init.
	 */
	public CkGLSurface(Context context, Handler handler, String extra) {
		super(context);
		
		pContext = context;
		
	}

	public CkGLSurface(Context context, AttributeSet attr)
	{
		super(context, attr);
		pContext = context;
	}

	/**
	 * The fields are set before setRenderer, so the renderer callbacks below read the current
	 * session values.
	 */
	public void init(Handler handler_extra,String base, String token, int nWidth, int nHeight, String deviceid, String nickname, String oldid)
	{
		handler = handler_extra;
		m_strBase = base;
		m_strToken = token;
		
		m_nWidth = nWidth;
		m_nHeight = nHeight;

		m_strDeviceId = deviceid;
		m_strNickname = nickname;
		m_strOldid = oldid;
		
		mRenderer = new CkRenderer(pContext,handler);
		super.setRenderer(mRenderer);
		super.setRenderMode(RENDERMODE_WHEN_DIRTY);
		mRenderer.setListener(new CkRenderer.EventListener()
		{
			@Override
			public void onRotate(int newRotate, int oldRotate)
			{
			}
			@Override
			public void onNativeInit()
			{
				// Guard that keeps nativeGameOpen to one call per process even if the renderer
				// reports native init again.
				if(flagRenderer)return;
				flagRenderer = true;
				// Queued so the open and the renderer's extra step run on the GL thread, in that
				// order.
				CkGLSurface.this.queueEvent(new Runnable() {
	                public void run() {
	                	nativeGameOpen(m_strBase, m_strToken, m_strDeviceId, m_strNickname, m_strOldid);
	                	mRenderer.extra();
		            }
				});
			}
			@Override
			public void onCreated()
			{
				// Resizes to the width and height given to init, not the size the renderer reports
				// in onChanged.
				nativeGameResize(m_nWidth, m_nHeight);
			}
			@Override
			public void onChanged(int w, int h)
			{
			}
			@Override
			public void onChangedResume()
			{
				CkGLSurface.this.queueEvent(new Runnable() {
                    public void run() {
                    	nativeGameShow();
                    }
				});
				// Cleared at once on the calling thread, so glSwap may swap again before the
				// queued nativeGameShow has run.
				flagPause = false;
			}
		});
		
		task = new TimerTask(){
			@Override
			public void run() {
				queueRun();
			}
		};
		
		// First tick after 2000 ms, then one every 16 ms (about 62 per second); each tick posts a
		// render and drain pass through queueRun.
		timer.scheduleAtFixedRate(task, 2000, 16);
	}

	private static void InitIAP(String extra)
	{
		runNoti(10209, extra, 0, 0);
	}
	public static void runKFBSession()
	{
		runNoti(235400,"",0,0);
	}

	public static void runKFBShare(String kfb_kind, String kfb_param, String kfb_extra, String kfb_image, String kfb_url)
	{
		// Fields are joined with '^': kind "a", param "b", extra "c", image "d", url "e" gives
		// "a^b^c^d^e". An empty field still keeps its separator, and a null field becomes the text
		// "null".
		runNoti(235200,kfb_kind+"^"+kfb_param+"^"+kfb_extra+"^"+kfb_image+"^"+kfb_url,0,0);
	}

	public static void runKFBFriend()
	{
		runNoti(235100,"",0,0);
	}
	public static void runChartBoost()
	{
		runNoti(30400,"",0,0);
	}
	public static void runTabjoyOffers(String coupon)
	{
		runNoti(30300,coupon,0,0);
	}
	public static void runEvent(String strObjectType, String strObjectID, int nOpenGraph, int nAction)
	{
		// Uses the five-argument runNoti, which joins the two strings with '^'.
		runNoti(30500,strObjectType,strObjectID,nOpenGraph,nAction);
	}
	public static void runApp(String url, String scheme)
	{
		runNoti(10105,url,scheme,0,0);
	}
	public static void runLogin(int mode, int fb_nImage)
	{
		// Only modes 3, 5 and 6 send a message; any other mode does nothing.
		if(mode==3)
			runNoti(23000,null,fb_nImage,0);
		else if(mode==5)
			runNoti(24000,null,fb_nImage,0);
		else if(mode==6)
			runNoti(25000,null,fb_nImage,0);
	}
	public static void runLogout(int mode)
	{
		runNoti(21000,null,mode,0);
	}
	public static void runItem(String pid, String name, int count)
	{
		// The name is not sent; the count travels in arg1.
		runNoti(10300,pid,count,0);
	}
	public static void syncItem()
	{
		runNoti(25001,"",0,0);
	}
	
	public static void runUrl(String url, String msg)
	{
		// Set before any message is sent, so rendering stops swapping even when msg matches none
		// of the prefixes below and nothing is dispatched.
		flagPause = true;
		// Decided for each call before dispatch: 10100 for a T store link, 7000 otherwise.
		if ((msg.toLowerCase().indexOf("m.tstore.co.kr")) >= 0)
		{
			url_http = 10100;
		}
		else
		{
			url_http = 7000;
		}
		// Only url is tested, for an "ext" prefix; every branch sends msg. For example, url "x"
		// with msg "mailto:a" sends 8000, and msg "ftp:" sends nothing.
		if (url.startsWith("ext"))
		{
			runNoti(10000,msg,0,0);
		}
		else if (msg.startsWith("http"))
		{
			runNoti(url_http,msg,0,0);
		}
		else if (msg.startsWith("mailto"))
		{
			runNoti(8000,msg,0,0);
		}
		else if (msg.startsWith("help"))
		{
			runNoti(9000,msg,0,0);
		}
	}
	
	public static void runSound(String url, int crypt,int nLoop,int nType)
	{
		Log.d("d0", "runSound "+url+" nLoop "+nLoop + " nType "+nType);

		// Type 1 bypasses the size lookup and is always sent as 3000.
		if(nType==1)
		{
			runNoti(3000,url,nType,nLoop);
			return;
		}
		// 50KB 이상이면 "1", 그보다 작으면 "2"로 분류해 둠
		if(!m_mapSoundKey.containsKey(url))
		{
			// A leading '/' is read as a filesystem path, and anything else as an asset name.
			// File.length is 0 for a missing file, so a missing path is neither cached nor played.
			if(url.startsWith("/"))
			{
				File file = new File(url);
				if(file.length()>=50*1024)
				{
					m_mapSoundKey.put(url, "1");
				} else
				{
					if(file.length()==0) return;
					m_mapSoundKey.put(url, "2");
				}
			} else
			{
				AssetManager assetManager = pContext.getAssets();
				try 
				{
					// openFd throws for assets stored compressed in the package, so such a sound
					// ends in the catch, is not cached, and nothing is sent.
					AssetFileDescriptor afd = assetManager.openFd(url);
					long length = afd.getLength();
					afd.close();
					if(length>=50*1024)
					{
						m_mapSoundKey.put(url, "1");
					} else
					{
						if(length==0) return;
						m_mapSoundKey.put(url, "2");
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		String str = m_mapSoundKey.get(url);
		if(str==null) return;
		if(str.isEmpty()) return;

		if(str.equalsIgnoreCase("1"))
		{
			// Large sounds go out as 24001 with the loop count in arg2 and arg1 left at 0; small
			// ones go out as 3000 with nType in arg1.
			runNoti(24001,url,0,nLoop);
		}
		else if(str.equalsIgnoreCase("2"))
		{
			runNoti(3000,url,nType,nLoop);
		}
	}
	public static void runSoundStop(String url, int crypt,int nType)
	{		
		// Type 1 always stops through 10200, matching how runSound plays that type.
		if(nType==1)
		{
			runNoti(10200,url,crypt,nType);
			return;
		}

		// Relies on the class cached by runSound; a path never measured there has no entry, so no
		// stop message is sent.
		String str = m_mapSoundKey.get(url);
		if(str==null) return;
		
		if(str.isEmpty()) return;
		
		if(str.equalsIgnoreCase("1"))
		{
			runNoti(24002,url,crypt,0);
		}
		else if(str.equalsIgnoreCase("2"))
		{
			runNoti(10200,url,crypt,nType);
		}
	}
	
	static public void runBoosterRequestList(String str, int nProductCount, int nRewardCount)
	{
		// Only counts 0 and 1 send a message, as 12000 and 12100; any other value sends nothing.
		if (nProductCount == 0)
			runNoti(12000,str,nProductCount,nRewardCount);
		else if (nProductCount == 1)
			runNoti(12100,str,nProductCount,nRewardCount);
	}
	static public void runBoosterRewardComplete(String str, String str2, int nProductCount, int nRewardCount)
	{
		runNoti(13000,str,str2,nProductCount,nRewardCount);
	}


	static private void RunDestroy()
	{
		runNoti(10106,"",0,0);
	}
	
	public void onItemResult(final String code, final String serial, final int ret, final int nWhat)
	{
		// Queued so the native call runs on the GL thread, in order with rendering and the other
		// queued native calls. The same holds for the other on* callbacks below.
		queueEvent(new Runnable()
		{
            public void run()
            {
            	nativeItemResult(code,serial,ret,nWhat);
            }
		});
	}
	public void onGameInputClosed(final String str, final int nMode)
	{
		queueEvent(new Runnable()
		{
            public void run()
            {
            	nativeGameInputClosed(str, nMode);
    	    }
		});
	}

	public void onLoginResult(final String str, final byte[] nickname, final String image_url, final String access_token, final int gender, final int error_code)
	{
		queueEvent(new Runnable() {
            public void run() {
                	nativeLoginResult(str,nickname,image_url,access_token,gender,error_code);
            }
		});
	}
	
	public void onItemDialogHide(final int count_nuri,final int strong)
	{
		queueEvent(new Runnable() {
            public void run() {
            	nativeItemDialogHide(count_nuri,strong);
            }
		});
	}

	public void onPause()
	{
		// Drops touches and text responses not yet drained before hiding, so they never reach the
		// native side after the pause.
		q.clear();
		queueEvent(new Runnable()
		{
            public void run()
            {
            	nativeGameHide();
            }
		});
		// Set after nativeGameHide is queued, and then glSwap is skipped until onResume or
		// onChangedResume clears it.
		flagPause = true;
		
		super.setRenderMode(RENDERMODE_CONTINUOUSLY); 
	}
	
	public void onResume()
	{
		// Does not queue nativeGameShow; that happens in the renderer's onChangedResume callback.
		super.setRenderMode(RENDERMODE_WHEN_DIRTY); 
		flagPause = false;
	}
	
	public void resetPause()
	{
	}
	public void terminate()
	{
		// Cancelled first so no more render passes are posted behind the close.
		timer.cancel();
		// The view leaves its window right after onDestroy, which ends the GL thread and drops the
		// events still queued, so this waits a moment for the close to run.
		final CountDownLatch closed = new CountDownLatch(1);
		queueEvent(new Runnable() {
            public void run() {
                	nativeGameClose();
                	closed.countDown();
                }
			});
		try
		{
			// Waits at most one second; the result of await is ignored, so terminate returns after
			// the timeout even if the close has not run.
			closed.await(1, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	private static String GetAccessToken()
	{
		Log.e(TAG, "GetAccessToken "+m_strAccessToken);
		return m_strAccessToken;
	}
	
	public static String GetDeviceModel()
	{
		return android.os.Build.MODEL;
	}
	public static int GetOSVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * The token is static, so every instance and GetAccessToken see the last value set.
	 */
	public void SetAccessToken(String str)
	{
		m_strAccessToken = str;
	}
	
	public void onBackPress()
	{
		nativeBackPress();
	}
	
	/**
	 * Takes a Message from the shared pool and fills what, obj, arg1 and arg2. sendMessage returns
	 * at once, and the handler reads the message later on its own looper thread.
	 */
	private static void runNoti(final int nWhat, final String str, final int nProductCount, final int nRewardCount)
	{
		Message msg= Message.obtain();
		msg.what=nWhat;
		msg.obj=str;
		msg.arg1=nProductCount;
		msg.arg2=nRewardCount;
		handler.sendMessage(msg);			
	}
	
	private static void runNoti(final int nWhat, final String str1, final String str2, final int nProductCount, final int nRewardCount)
	{
		Message msg= Message.obtain();
		msg.what=nWhat;
		// Joins the two strings with '^', so runApp("u", "s") sends "u^s".
		msg.obj=str1+"^"+str2;
		msg.arg1=nProductCount;
		msg.arg2=nRewardCount;
		handler.sendMessage(msg);			
	}
	
	public static native void nativeBattery(final int percent);
	public static native void nativeNetwork(int type);
	public static native void nativeGameResize(int nWidth, int nHeight);
	public static native void nativeGameResizeExtra();
	private static native void nativeGameClose();
	private static native void nativeGameOpen(String base, String token, String deviceid, String nickname, String oldid);


	private static native void nativeGameRender();
	private static native void nativeGameRedraw();
	private static native void nativeGameShow();
	private static native void nativeGameHide();
	private static native void nativeGameInput2(byte[] str);
	private static native void nativeGameInput(String str);
	private static native void nativeGameInputClosed(String str, int nMode);
	private static native void nativeGameTouch(int x,int y, int nState);
	private static native void nativeLoginResult(String userid,byte[] nickname,String image_url,String access_token,int gender, int error_code);
	public static native void nativeShowKeyboard(int nLength, int nInputMode);
	public static native void nativeDisplayItemGetComplete();
	public static native void nativeAdBrixReward();
	public static native void nativeBackPress();
	public static native String nativeGetId();
	public static native void nativeItemDialogHide(int result,int strong);
	public static native void nativeBoosterRewardEx(String str1, String str2, String str3, String str4, String str5);
	public static native void nativeSetGcmId(String str);
	public static native void nativeSetSchemeParam(String str);
	
	private static native void nativeItemResult(String code, String serial, int ret, int nWhat);
	public static native void nativeBoosterReward(int nResult, int ValueOfItem, String boost_iOS_product_id, String boost_AND_product_id, String boost_AND_product_amount);
	public static native void nativeGameFBFriends(long[] _fb_idList, byte[] _fb_nameList, int[] _iSex, String _strPhoto, int[] _iCliked);
	public static native void nativeGameFBShare(int _nResult);
	public static native void nativeGameInviteFriend(String contacts, byte[] friend_keyword, int[] friend_idx, String message, int[] result);
	public static native void nativeGameFBInvite(int _nResult);
	public static native void nativeGameFBSession(int _nLogin);

	public void appRedraw()
	{
		nativeGameRedraw();
	}
	static public void reqInput(String str, int nLength, int nInputMode, int nMasking)
	{
		// Packs masking into arg2 as nInputMode + nMasking*1024: mode 3 with masking 1 gives 1027.
		// Division and remainder by 1024 give the two values back only while nInputMode stays
		// within 0..1023.
		runNoti(6000,str,nLength,nInputMode+nMasking*1024);
	}
	static public void reqInput2(byte[] str, int nLength, int nInputMode, int nMasking)
	{
		String strResult = null;
		try
		{
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			strResult = new String(str,"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		reqInput(strResult,nLength,nInputMode,nMasking);
	}
	
	public void responseInput(String data)
	{
		// Only the latest text is kept in the static field: two responses before a drain both
		// deliver the second text, once for each marker.
		userMessage = data;
		responseInputEvent(1001);
	}
	public void responseInput(byte[] str)
	{
		userMessageByte = str;
		responseInputEvent(1002);
	}
	private void responseInputEvent(int event)
	{
		q.put(event);
	}
	
	public void runShowKeyboard(int nLength, int nInputMode)
	{
		nativeShowKeyboard(nLength, nInputMode);
	}

	public void responseAdBooster(final int nResult, final int ValueOfItem, final String utils, final String utils1, final String utils2)
	{
		// Called straight on the caller's thread, not queued to the GL thread like the on*
		// callbacks.
		nativeBoosterReward(nResult,ValueOfItem,utils,utils1,utils2);
	}
	public void responseAdBoosterEx(final String str1, final String str2, final String str3, final String str4, final String str5)
	{
		nativeBoosterRewardEx(str1,str2,str3,str4,str5);
	}
	
	public void onSetSchemeParam(final String strScheme)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nativeSetSchemeParam(strScheme);
			}
		});
	}
	public void onFcmid(final String fcmId)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nativeSetGcmId(fcmId);
			}
		});
	}
	public static void runShowGameCenter(int mode, int top)
	{
		runNoti(30000,null,mode,top);
	}
	public static void runSetGameCenterPoint(String group_value, int nValue, int nGroup, int rank, int board)
	{
		// Only rank 0 sends a message; nValue and nGroup are never sent.
		if(rank==0)
			runNoti(30100,group_value,rank,board);
	}
	public static void SetVolume(float nVolume)
	{
		// Scales the volume to a whole percent by truncation: 0.75 sends 75, and 0.999 sends 99.
		runNoti(9001,"",(int)(nVolume*100),0);
	}
	private static int RunDownloadOnDevice(String strUrl, String strPath)
	{
		try
		{
			URL serverURL = new URL(strUrl);
			HttpsURLConnection urlConn = (HttpsURLConnection)serverURL.openConnection();
			
			int m_fileLength = urlConn.getContentLength();
			// getContentLength returns -1 when the length is unknown, and in that case an
			// 8192-byte buffer is used instead.
			byte[] buf = new byte[m_fileLength > 0 ? m_fileLength : 8192];
			
			InputStream is = urlConn.getInputStream();
			File mFile = new File(strPath);
			FileOutputStream fos = new FileOutputStream(mFile);
			
			int	nSize=0;
			// Copies until read returns -1 at the end of the stream; any failure on the way jumps
			// to the catch and returns 0.
			while((nSize=is.read(buf))>0)
			{
				fos.write(buf,0,nSize);
			}
			is.close();
			fos.close();
			urlConn.disconnect();
			
		    } catch (Exception err)
		    {
		    	err.printStackTrace();
		    	return 0;
		    }
		    // Returns 1 only when this attempt finished and left a non-empty file at strPath.
		    File fileCheck = new File(strPath);
		    if(fileCheck.length()>0)
		    {
		    	return 1;
		    } else
		    {	
		    	return 0;
		    }
	}


	public static void glSwap(int nBuffer)
	{
		// nBuffer plays no part; the swap is skipped entirely while the view is paused.
		if(flagPause)
		{
			return;
		}
		
		staticSwap();
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Stores the raw action code and the coordinates truncated to whole pixels.
		buf[0] = event.getAction();
		buf[1] = (int) event.getX();
		buf[2] = (int) event.getY();
		if(buf[0] == MotionEvent.ACTION_DOWN) 
		{
			prev = event.getEventTime();
		}
		
		q.put(buf, 3);
		
		// Returning true claims the gesture, so Android keeps delivering the move and up events
		// that follow the down.
		return true;
	}
	
	private void queueRun()
	{
		// Rendering and queue draining run together on the GL thread, so input is handed to the
		// native side between frames.
		queueEvent(new Runnable()
		{
            public void run()
            {
        		nativeGameRender();
        		while(q.ready())
        		{
        			int nNext = q.get();
        			if(nNext==1001)
        			{
        				nativeGameInput(CkGLSurface.userMessage);
        				continue;
        			}
        			// Each entry starts with one int. 1001 and 1002 deliver the stored text, 2000
        			// is skipped on its own, and anything else is a touch action followed by x and
        			// y. Java evaluates the arguments left to right, so x is read before y. Queue
        			// 0,120,340,1001 gives touch(120,340,0) and then the text.
        			if(nNext==1002)
        			{
        				nativeGameInput2(CkGLSurface.userMessageByte);
        				continue;
        			}
        			if(nNext == 2000) continue;
        			nativeGameTouch(q.get(),q.get(),nNext);
        		}
            }
		});
	}
	
	/**
	 * Same drain as queueRun, but it runs on the caller's thread instead of being queued.
	 */
	public static void PeekAndPump()
	{
		nativeGameRender();
		while(q.ready())
		{
			int nNext = q.get();
			if(nNext==1001)
			{
				nativeGameInput(CkGLSurface.userMessage);
				continue;
			}
			if(nNext==1002)
			{
				nativeGameInput2(CkGLSurface.userMessageByte);
				continue;
			}
			if(nNext == 2000) continue;
			nativeGameTouch(q.get(),q.get(),nNext);
		}
	}
}
