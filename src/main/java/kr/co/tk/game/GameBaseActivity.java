/*
 * Hosts the native bingo game in a GL surface inside a full-screen, immersive activity and bridges
 * it to Android services. Native code posts numbered messages to the shared handler, which opens a
 * text input box, shows web content or mail, plays sounds and music, vibrates, or shows error
 * toasts that close the activity. Text typed into the input box goes back to the surface as
 * KSC5601 bytes. The lifecycle methods pause and resume the surface, the power and network checks
 * and the audio, and the back key closes the input box or web view before it reaches the game.
 */
package kr.co.tk.game;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Browser;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.template.audio.AudioClip;
import kr.co.template.audio.SoundClip;
import kr.co.tk.game.bingo90.google.R;
import kr.co.tk.template.system.SystemUtil;
import kr.co.tk.template.system.phoneInfo;

public class GameBaseActivity extends AppCompatActivity {
    static {
        // Loads the native library when the class loads, before any native call such as
        // CkGLSurface.nativeBattery can run.
        System.loadLibrary("Bingo-New");
    }

    private final String TAG = "GameBaseActivity";
    private static final String LOG_TAG = "d1";

    /**
     * Maps each sound path to the stream id of its most recent effect, so stopSound can stop only
     * the latest playback of that path.
     */
    private final HashMap<String, Integer> mPathStream = new HashMap<String, Integer>();
    /**
     * One background-music player per path for the second sound channel; players are created on
     * first play and removed on stop.
     */
    private final HashMap<String, AudioClip> m_mapAudioClip = new HashMap<String, AudioClip>();

    /**
     * Static and shared by all instances; each onCreate replaces it with a new player.
     */
    private static AudioClip m_AudioClip;
    private static SoundClip m_SoundClip;
    private CkGLSurface surfaceView;
    private ImageView ivBackground;
    private EditText editText;
    private Button btnEditOk;
    private Button btnEditCancel;
    private RelativeLayout ll;
    private boolean modeEdit;
    /**
     * When true, inputModeHide really closes the input box; when false, closing is ignored so the
     * box stays open for repeated entries.
     */
    private boolean modeEditAutoClose = true;
    private WebView webView;
    private boolean modeWeb;
    /**
     * Set when the web view was hidden during onPause, so onResume restores landscape orientation
     * once the activity is back.
     */
    private boolean modeWebRequest;
    private int backPressCount = 0;
    protected SystemUtil sys;
    public boolean m_bSleep = false;


    private boolean debugLog = false;

    private ProgressBar progressBar;
    private int uiOption;
    private View decorView;
    /**
     * Largest decor-view height seen so far, used as the no-keyboard baseline; -1 until the first
     * layout pass.
     */
    private int originHeight = -1;
    private int old_Height = -1;
    private int nHeight = -1;
    private String m_strAccessToken;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Vibrator m_Vib;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.gamelive );

        // Real metrics include the system bars, so the game gets the full physical screen size.
        int realWidth = 0, realHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();

        display.getRealMetrics(dm);
        realWidth = dm.widthPixels;
        realHeight= dm.heightPixels;

        decorView = getWindow().getDecorView();
        uiOption = getWindow().getDecorView().getSystemUiVisibility();

        // Cutout mode exists only from API 28, so the game draws into the notch area on those
        // versions.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;

        uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // When the system bars come back (the FULLSCREEN bit is cleared), the immersive flags are
        // set again to hide them.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        // If getCanonicalPath fails inside initView, the error is printed and the rest of the view
        // setup there is skipped.
        try {
            initView(realWidth, realHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        initSystemUtil();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(ScreenSleep, screenFilter);
        // surfaceView is only assigned inside initView, so this call has to come after it.
        surfaceView.onSetSchemeParam(getIntent().getStringExtra("SchemeParam"));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        m_AudioClip = new AudioClip(getApplicationContext());
        m_SoundClip = new SoundClip(getApplicationContext());

        m_Vib = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;


        // Runs on every layout pass to track the soft keyboard. A positive height is sent with the
        // full screen height, and zero tells the game the keyboard is gone. Example: baseline 2400
        // and visible frame 1500 give 900. A negative value reaches neither branch.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

                  old_Height = nHeight;  // 이전 내부 높이 저장
                  nHeight = getKeyboardHeight(decorView);
                   if(nHeight>0){

                    int nTotalHeight = dm.heightPixels; // 휴대폰 전체 높이
                    surfaceView.runShowKeyboard(nHeight, nTotalHeight);

                  } else if(nHeight==0){
                      surfaceView.runShowKeyboard(0, 0);
                  }
});

    }

    /**
     * Keyboard height is the baseline height minus the height of the visible window frame. This
     * works because the baseline only grows, so a shrunk frame while the keyboard is up does not
     * lower it.
     */
    private int getKeyboardHeight(View decorView) {

        // keep the largest height seen so far
        if(decorView.getHeight() > originHeight) {
            originHeight = decorView.getHeight();
        }
        Rect visibleDisplayFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        int visibleHeight = visibleDisplayFrame.bottom - visibleDisplayFrame.top;
        return originHeight - visibleHeight; // 전체 높이 - 내부 높이
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Focus returns after dialogs or app switches, which can clear the immersive flags, so the
        // saved flag set is applied again.
        if (hasFocus) {
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the surface and the system monitors, and unregisters the screen receiver,
        // before the platform destroys the activity.
        Log.e(TAG, "onDestroy");
        surfaceView.terminate();
        sys.terminate();
        unregisterReceiver(ScreenSleep);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The input box takes the back key first. Auto-close is forced so inputModeHide does not
        // return early.
        if (modeEdit) {
            modeEditAutoClose = true;
            inputModeHide();
            return;
        }

        if (modeWeb) {
            webHide(false);
            return;
        }


        // With neither the input box nor the web view open, the back key goes to the game.
        surfaceView.onBackPress();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();

        // Hides the keyboard first. The box itself closes only if auto-close is set.
        if (modeEdit) {
            keyboardControl(false);
            inputModeHide();
        }

        if (modeWeb)
            webHide(true);

        sys.powerCheckStop();
        sys.networkCheckStop();

        // glview
        surfaceView.onPause();
        // Hidden while paused; reDrawSurfaceView makes it visible again in onResume.
        surfaceView.setVisibility(View.INVISIBLE);

        //AudioClip
        m_AudioClip.stopBackgroundMusic();
        m_SoundClip.stopAllEffects();
        // Second-channel players are only told they went to the background; they stay in the map
        // for onResume.
        for(Map.Entry<String, AudioClip> entry : m_mapAudioClip.entrySet()) {
            entry.getValue().onEnterBackground();
        }

    }

    @Override
    protected void onResume() {
        Log.e(TAG, "OnResume");
        super.onResume();

        surfaceView.onResume();
        // Makes the surface visible and clears its pause state after it resumes.
        reDrawSurfaceView();

        sys.powerCheckStart();
        sys.networkCheckStart();

        // The orientation change was deferred from a webHide during pause to this point.
        if (modeWebRequest) {
            modeWebRequest = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        for(Map.Entry<String, AudioClip> entry : m_mapAudioClip.entrySet()) {
            entry.getValue().onEnterForeground();
        }
    }

    private void initSystemUtil() {
        sys = new SystemUtil(this);
        sys.setListener(new SystemUtil.EventListener() {
            @Override
            public void onBattery(int level) {
                // Battery level and network state from SystemUtil go straight to native code; the
                // network flag is sent as 1 or 0.
                CkGLSurface.nativeBattery(level);
            }

            @Override
            public void onNetwork(boolean bConnect) {
                logDebug("@onNetwork(" + bConnect + ")");
                CkGLSurface.nativeNetwork(bConnect ? 1 : 0);
            }

        });
    }


    /**
     * Hook for subclasses; the handler calls it after every message, including codes it does not
     * handle itself.
     */
    protected void activityHandleMessage(Message msg){}

    /**
     * Plays a sound effect at volume 100, looping when nIsRepeat is 1. A non-zero effect id
     * replaces any earlier id stored for the same path.
     */
    public void runSound(String strPath, int nIsRepeat)
    {
        boolean bLooping = false;
        int effectId = 0;
        if (nIsRepeat == 1)
            bLooping = true;

        m_SoundClip.setEffectsVolume(100);
        effectId = m_SoundClip.playEffect(strPath, bLooping);
        if (effectId != 0)
        {
            if (!mPathStream.containsKey(strPath)) {
                mPathStream.put(strPath, effectId);
            } else {
                mPathStream.remove(strPath);
                mPathStream.put(strPath, effectId);
            }
        }
    }

    public void stopSound(String strPath)
    {
        // Paths that never got a non-zero effect id are ignored. The id stays in the map after
        // stopping.
        Integer effectId = mPathStream.get(strPath);
        if (effectId == null) return ;
        m_SoundClip.stopEffect(effectId);
    }

    // sound2
    public void PlaySound2(String strPath, int nIsRepeat){
        Log.e(TAG, "playsound2 " + strPath);
        boolean bLooping = false;
        if (nIsRepeat == 1)
            bLooping = true;
        else bLooping = false ;

        // Creates the player for this path on first use. Later calls reuse it and restart
        // playback.
        if (!m_mapAudioClip.containsKey(strPath)) {
            m_mapAudioClip.put(strPath, new AudioClip(getApplicationContext()));
        }
        m_mapAudioClip.get(strPath).setBackgroundVolume(100);
        m_mapAudioClip.get(strPath).playBackgroundMusic(strPath, bLooping);
    }

    /**
     * Stops the player, releases it with end() and drops it from the map, so the next PlaySound2
     * for the path builds a new one.
     */
    public void StopSound2(String strPath){
        if(m_mapAudioClip.containsKey(strPath))
        {
            m_mapAudioClip.get(strPath).stopBackgroundMusic();
            m_mapAudioClip.get(strPath).end();
            m_mapAudioClip.remove(strPath);
        }
    }

    private boolean isNull(String s) {
        // True for null or empty, so a missing account name falls back to the default user id.
        if (s == null || s.equalsIgnoreCase(""))
            return true;
        else
            return false;
    }

    private void initView(int realWidth, int realHeight) throws IOException {
        surfaceView = findViewById(R.id.surface);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        final String[] fcmid = {""};
        // The token arrives asynchronously and is passed to the surface on its own through
        // onFcmid; failed tasks are ignored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    surfaceView.onFcmid(token);

                }
            }

        });

        phoneInfo pInfo = new phoneInfo(getApplicationContext());
        String gmail = pInfo.getAccountName();
        String userid;
        if (isNull(gmail))
            userid = "Auser";
        else
            userid = gmail;

        String documentPath = getApplicationContext().getFilesDir().getCanonicalPath();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // handler is passed so native code can post the numbered messages handled below.
        surfaceView.init(handler, documentPath, fcmid[0], realWidth, realHeight, deviceId, userid, "");
        ivBackground = findViewById(R.id.bg2);
        // Tapping the dim background behind the input box always closes it, even in the mode that
        // stays open.
        ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeEditAutoClose = true;
                inputModeHide();
            }
        });

        webView = findViewById(R.id.webview);
        ll = findViewById(R.id.ll_input);
        editText = findViewById(R.id.edit);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextColor(Color.BLACK);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e(TAG, "Editor Event " + actionId);
                // Only the IME Done action submits; other actions return false so the editor
                // handles them normally.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputControlForEnter();
                    return true;
                }
                return false;
            }
        });
        TextWatcher tw = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Encodes each change as KSC5601 but sends nothing to the game; any exception is
                // only printed.
                inputControlUpdate(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(tw);

        btnEditOk = findViewById(R.id.button_ok);
        btnEditOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputControlForEnter();
            }
        });
        btnEditCancel = findViewById(R.id.button_cancel);
        btnEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeEditAutoClose = true;
                inputModeHide();
            }
        });

        progressBar = findViewById(com.facebook.login.R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
    }
    /**
     * Posting through the handler runs the change on the main thread, where the activity and
     * handler were created, so callers on other threads can use it.
     */
    protected void showProgressBar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void dismissProgressBar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }



    /**
     * Closing comes first and is skipped when auto-close is off. Empty text is dropped. Otherwise
     * the text goes to the game as KSC5601 bytes and the field is cleared. In the stay-open mode
     * the keyboard is shown again for the next entry.
     */
    private void inputControlForEnter() {
        inputModeHide();
        String str = editText.getText().toString();
        if (str.length() == 0)
            return;
        try {
            byte[] bytes = str.getBytes("KSC5601");
            surfaceView.responseInput(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setText("");
        if (modeEditAutoClose) {

        } else
            keyboardControl(true);
    }

    private void inputControlUpdate(String str) {
        try {
            str.getBytes("KSC5601");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nMode carries flags. Values of 1024 and up close the box after Enter, and bit 0 masks the
     * text as a password. Example: 1025 masks and closes; 1 masks and stays open. szTitle is not
     * used here.
     */
    private void inputModeShow(String szTitle, int nMode) {
        if (nMode >= 1024)
            modeEditAutoClose = true;
        else
            modeEditAutoClose = false;

        ivBackground.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.setText("");
        editText.bringToFront();
        editText.invalidate();

        PasswordTransformationMethod passwordMethod = null;
        if ((nMode & 1) == 1)
            passwordMethod = new PasswordTransformationMethod();
        editText.setTransformationMethod(passwordMethod);

        inputModeControl(true);
    }

    /**
     * Does nothing unless auto-close is set. Otherwise it hides the box, brings back the surface
     * and notifies the game with an empty result.
     */
    private void inputModeHide() {
        if (modeEditAutoClose == false)
            return;
        ivBackground.setVisibility(View.INVISIBLE);
        editText.setVisibility(View.INVISIBLE);
        inputModeControl(false);
        reDrawSurfaceView();
        Log.e(TAG, "inputclosed");
        surfaceView.onGameInputClosed("", 0);
    }

    private void inputModeControl(boolean bShow) {
        int nShow = bShow ? View.VISIBLE : View.INVISIBLE;
        // modeEdit follows the box's visibility, and onBackPressed and onPause read it.
        modeEdit = bShow;
        btnEditOk.setVisibility(nShow);
        btnEditCancel.setVisibility(nShow);
        keyboardControl(bShow);
        // Moves the input layout and buttons above the GL surface so they draw on top of it and
        // receive touches.
        if (nShow == View.VISIBLE) {
            ll.bringToFront();
            btnEditOk.bringToFront();
            btnEditCancel.bringToFront();
            btnEditOk.invalidate();
            btnEditCancel.invalidate();
        }
    }

    private void keyboardControl(boolean bShow) {
        InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The soft keyboard only attaches to a focused view, so focus is requested before showing
        // or hiding.
        editText.requestFocus();
        if (bShow) {
            input.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            input.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Dispatches the message codes posted by native code. obj carries a path, URL or title, and
     * arg1 and arg2 carry mode or volume values. After the switch, the message always goes on to
     * activityHandleMessage.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4000:
                    frontLogoDismiss();
                    break;
                case 6000: inputModeShow((String) msg.obj, msg.arg2); break;
                case 7000:
                    webShow("http", (String) msg.obj);
                    break;
                case 8000:
                    webShow("mailto",null);
                    break;
                case 9000:
                    webShow("help",null);
                    break;
                case 10000:
                    webShow("Ext",(String) msg.obj);
                    break;
                case 9001:
                    // arg1 is a percentage. Example: 50 becomes 0.5f for the background volume.
                    float vol = msg.arg1 / 100.0f;
                    m_AudioClip.setBackgroundVolume(vol);
                    break;
                case 10200:
                    // arg2 selects what to stop: 0 stops the effect stored for the path, and 1
                    // stops the shared background music.
                    if (msg.arg2 == 0)	stopSound((String) msg.obj);
                    else if (msg.arg2 == 1) m_AudioClip.stopBackgroundMusic();
                    break;
                case 3000:
                    // arg1 0 plays a short effect through runSound. Any other value plays
                    // background music. In both cases arg2 1 means loop.
                    if (msg.arg1 == 0)
                    {
                        runSound((String) msg.obj,msg.arg2);
                    }
                    else
                    {
                        boolean looping = false;
                        if(msg.arg2 == 1) looping = true;
                        m_AudioClip.playBackgroundMusic((String) msg.obj, looping );
                    }
                    break;
                case 24000: m_Vib.vibrate(800);break;
                case 24001: PlaySound2((String) msg.obj,msg.arg2);break;
                case 24002: StopSound2((String) msg.obj); break;
                case 30300: runTabjoyOffers(msg.obj.toString()); break;
                case 30400: runChartBoost(); break;
                // Each of these shows a long toast from a string resource and then finishes the
                // activity.
                case 9999: toast(getString(R.string.skt_content), true); break;
                case 11000: toast(getString(R.string.kt_error), true); break;
                case 14000: toast(getString(R.string.lgt_error), true); break;
                case 14100: toast(getString(R.string.lgt_error_network), true); break;
                case 9998: toast(getString(R.string.network_content), true); break;
                case 9997: toast(getString(R.string.arm_content), true); break;
                case 10106: finish(); break;
            }
            activityHandleMessage( msg );
        }
    };

    private void frontLogoDismiss() {

    }



    // Tabjoy
    private void runTabjoyOffers(String strLevel) {
    }


    private void runChartBoost(){

    }

    /**
     * Counterpart to the surface being hidden by webShow, onPause and the input box.
     */
    private void reDrawSurfaceView() {
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.resetPause();
    }

    /**
     * The surface is hidden in every case. mailto and Ext hand off to another activity and return
     * early without setting modeWeb, so the surface comes back in onResume. http and help/help1
     * load into the in-app web view in landscape, after its cache and history are cleared.
     */
    private void webShow(String szKey, String szUrl) {
        surfaceView.setVisibility(View.INVISIBLE);

        if(szKey.equalsIgnoreCase("mailto")){
            Intent msg = new Intent(Intent.ACTION_SEND);
            msg.setType("text/plain");
            msg.putExtra(Intent.EXTRA_EMAIL,new String[] { this.getString(R.string.email_cc)});
            msg.putExtra(Intent.EXTRA_SUBJECT,this.getString(R.string.email_subject));
            msg.putExtra(Intent.EXTRA_TEXT,this.getString(R.string.email_text));
            startActivity(msg);
            return;
        } else if(szKey.equalsIgnoreCase("Ext"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(szUrl));
            startActivity(intent);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webView.setVisibility(View.VISIBLE);
        webView.clearDisappearingChildren();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        if(szKey.equalsIgnoreCase("http")) {
            webView.loadUrl(szUrl) ;

        }
        else if (szKey.equalsIgnoreCase("help")||szKey.equalsIgnoreCase("help1")) {
            // The help page is read as a local file under SystemUtil's data path.
            final String filepath = sys.dataAbsolutePath() + "/help.html";
            Uri uri = Uri.fromFile(new File(filepath));
            webView.loadUrl(uri.toString());
        }
        modeWeb = true;
    }
    private void webShowSafari(String szKey, String szUrl) {
        surfaceView.setVisibility(View.INVISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(szUrl));
             intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.getString(tk.co.kr.fungrepbase.R.string.app_name));
             startActivity(intent);
        modeWeb = true;
        finish();
    }

    private void webShowStoreCheck(String store){

        if(store.equalsIgnoreCase("SKT")){
        }
        else if (store.equalsIgnoreCase("KT")){
        }
        else if (store.equalsIgnoreCase("LGT")){
        }
    }
    private void webShowTStore(String appId){
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // tStore 해당 App 설치 및 이동
            intent.setClassName("com.skt.skaf.A000Z00040",
                    "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            intent.putExtra("com.skt.skaf.COL.URI",
                    ("PRODUCT_VIEW/" + appId + "/0").getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            startActivity(intent);
        }catch(ActivityNotFoundException anfe){
            Toast.makeText(getApplicationContext(), R.string.store_err_skt, Toast.LENGTH_LONG).show();
        } finally {
            modeWeb = true;
            finish();
        }
    }
    /**
     * modePause true means the activity is pausing, so the landscape request is postponed to
     * onResume through modeWebRequest.
     */
    private void webHide(boolean modePause) {
        webView.setVisibility(View.INVISIBLE);
        if (modePause == false)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            modeWebRequest = true;
        modeWeb = false;
        reDrawSurfaceView();
    }
    /**
     * bClose ends the activity after the toast is queued; the toast still shows because it uses
     * the application context.
     */
    protected void toast(String szMessage, boolean bClose) {
        Toast.makeText(getApplicationContext(), szMessage, Toast.LENGTH_LONG).show();
        if (bClose == true)
            finish();
    }

    protected void toast(String szMessage) {
        toast(szMessage, false);
    }

    /**
     * Volume keys are consumed on both press and release so the default handling never runs. The
     * volume changes once, on release.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    volumeControl(1);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    volumeControl(-1);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private void volumeControl(int nDirection) {
        boolean raise = true;
        if (nDirection < 0)
            raise = false;
        AudioManager am = (AudioManager) getBaseContext().getSystemService(AUDIO_SERVICE);
        // Adjusts the music stream, which the game's audio plays on, and shows the system volume
        // panel.
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }


    /**
     * Registered in onCreate for screen on and off broadcasts. It only logs each one.
     */
    BroadcastReceiver ScreenSleep = new BroadcastReceiver() {

        String strOff = Intent.ACTION_SCREEN_OFF;
        String strOn = Intent.ACTION_SCREEN_ON;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(strOff)) {

                Log.e("GameBaseActivity","SCREEN_OFF CATCH");



            } else if (intent.getAction().equals(strOn)) {
                Log.e("GameBaseActivity","SCREEN_ON CATCH");

                if(m_bSleep)
                {
                }
            }
        }
    };
    /**
     * Each logger writes under LOG_TAG only while debugLog is true. logError and logDebug both use
     * error priority.
     */
    protected void logError(String str) {
        if (debugLog)
            Log.e(LOG_TAG, str);
    }

    protected void logDebug(String str) {
        if (debugLog)
            Log.e(LOG_TAG, str);
    }

    protected void logInfo(String str) {
        if (debugLog)
            Log.i(LOG_TAG, str);
    }
}
