/*
 * A RelativeLayout that hosts a video surface and several controllers (window, fullscreen,
 * floating, tpvideo, advert and a loading overlay), and drives one on-demand player and one live
 * player behind them. playWithModel starts playback: it picks the live or on-demand path from the
 * URL's form, or fetches play info by file id first. The players' event callbacks then push the
 * shared play state, play type and progress back to the controllers. One IControllerCallback built
 * in initView carries every user action from the controllers into this view, so controllers and
 * public methods share the same mode, state and flags. Episode lists and tpvideo settings are read
 * from the SharedPreferences file named FILE_NAME.
 */
package com.valvotia.jkjvideosdkwx1;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.videoplay.SuperPlayerModel;
import com.tencent.liteav.demo.videoplay.SuperPlayerVideoId;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;
import com.tencent.liteav.demo.videoplay.controller.IControllerCallback;
import com.tencent.liteav.demo.videoplay.controller.TCControllerFloat;
import com.tencent.liteav.demo.videoplay.controller.TCControllerFullScreen;
import com.tencent.liteav.demo.videoplay.controller.TCControllerWindow;
import com.tencent.liteav.demo.videoplay.controller.TCVodadvert;
import com.tencent.liteav.demo.videoplay.controller.TCVodjzdd;
import com.tencent.liteav.demo.videoplay.controller.TCVodtpvideo;
import com.tencent.liteav.demo.videoplay.net.TCLogReport;
import com.tencent.liteav.demo.videoplay.protocol.IPlayInfoProtocol;
import com.tencent.liteav.demo.videoplay.protocol.IPlayInfoRequestCallback;
import com.tencent.liteav.demo.videoplay.protocol.TCPlayInfoParams;
import com.tencent.liteav.demo.videoplay.protocol.TCPlayInfoProtocolV2;
import com.tencent.liteav.demo.videoplay.protocol.TCPlayInfoProtocolV4;
import com.tencent.liteav.demo.videoplay.utils.TCImageUtil;
import com.tencent.liteav.demo.videoplay.utils.TCNetWatcher;
import com.tencent.liteav.demo.videoplay.utils.TCUrlUtil;
import com.tencent.liteav.demo.videoplay.utils.TCVideoQualityUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 播放器 UI 组件
 * <p>
 * 目前提供三种界面模式：窗口模式、全屏模式和悬浮窗模式
 */
public class JKJVideoSdkSuperPlayerView extends RelativeLayout implements ITXVodPlayListener, ITXLivePlayListener {
    private static final String TAG                                      = "SuperPlayerView";
    /**
     * Current UI mode, one of the PLAY_MODE_* values. It starts in window mode, which is why
     * initView attaches only the window controller.
     */
    private              int    mCurrentPlayMode                         = PLAY_MODE_WINDOW;
    /**
     * Last state written by updatePlayState or the play methods. onBackPressed and the controller
     * onResume branch on it, and PLAY_STATE_END makes onResume restart from the stored URL instead
     * of resuming.
     */
    private              int    mCurrentPlayState                        = PLAY_STATE_PLAY;
    /**
     * PLAY_TYPE_* value shown by the controllers. It stays 0 until the first updatePlayType, and
     * pause(), resume() and the float switch treat any value other than PLAY_TYPE_VOD, including
     * 0, as live.
     */
    private              int    mCurrentPlayType;
    /**
     * URL last passed to playLiveURL, playVodURL or a URL-based quality switch. It is used to
     * restart after the end state or after a hardware decode toggle.
     */
    private              String mCurrentPlayVideoURL;
    private              long   mReportLiveStartTime                     = -1; // 直播上报起始时间戳
    private              long   mReportVodStartTime                      = -1; // 点播上报起始时间戳
    /**
     * Largest live progress seen so far, in ms. It is shown as the duration, because live progress
     * events carry no duration.
     */
    private              long   mMaxLiveProgressTime;
    /**
     * Position in whole seconds, saved before a hardware decode toggle restarts on-demand play and
     * replayed on the first I-frame.
     */
    private              int    mSeekPos;

    private enum PLAYER_TYPE {
        PLAYER_TYPE_NULL, PLAYER_TYPE_VOD, PLAYER_TYPE_LIVE
    }

    /**
     * Which player last started successfully. It is set only in playLiveURL and playVodURL on a
     * zero result, and it is read when restarting from the end state. Unlike mCurrentPlayType, it
     * has no time-shift value.
     */
    private PLAYER_TYPE mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_NULL;
    private Context         mContext;
    private WindowManager   mWindowManager;
    private WindowManager.LayoutParams  mWindowParams;
    private TXCloudVideoView            mTXCloudVideoView;        ///< 视频显示View

    private TCControllerFullScreen      mControllerFullScreen;    ///< 全屏模式的控制UI界面
    private TCControllerWindow          mControllerWindow;        ///< 窗口模式的控制UI界面
    private TCControllerFloat           mControllerFloat;         ///< 悬浮窗模式的控制UI界面
    private TCVodtpvideo                mControllerTpvideo;        ///< 贴片模式的控制UI界面
    private TCVodadvert                mControllerAdvert;        ///< 广告模式的控制UI界面
    private TCVodjzdd                   mControllerJzdd;
    protected JKJVideoSdkDanmuView      mDanmuView;               ///< 弹幕视图（播放器的上层）
    private boolean                     mDefaultQualitySet;

    /**
     * Layout params captured after the first layout in window mode and restored when leaving
     * fullscreen. Null until the task posted in initView has run.
     */
    private ViewGroup.LayoutParams         mLayoutParamWindowMode;
    /**
     * Params of the same class as this view's own params, with MATCH_PARENT on both axes, built by
     * reflection. They stay null if that construction fails, and switching to fullscreen then
     * stops early.
     */
    private ViewGroup.LayoutParams         mLayoutParamFullScreenMode;
    private RelativeLayout.LayoutParams    mVodControllerWindowParams;    ///< 点播控制界面参数
    private RelativeLayout.LayoutParams    mVodControllerFullScreenParams;///< 点播控制界面参数

    private ViewGroup                   mRootView;

    protected TXVodPlayer               mVodPlayer;               ///< 视频点播
    private   TXVodPlayConfig           mVodPlayConfig;           ///< 点播配置
    private   TXLivePlayer              mLivePlayer;              ///< 直播
    private   TXLivePlayConfig          mLivePlayConfig;          ///< 直播功能配置
    private   static final int PLAY_MODE_WINDOW       = 1;  ///< 小窗口播放模式
    private   static final int PLAY_MODE_FULLSCREEN   = 2;  ///< 全屏播放模式
    private   static final int PLAY_MODE_FLOAT        = 3;  ///< 悬浮窗口播放模式
    private   static final int PLAY_STATE_PLAY        = 1;  ///< 正在播放的状态
    private   static final int PLAY_STATE_PAUSE       = 2;  ///< 暂停播放的状态
    private   static final int PLAY_STATE_LOADING     = 3;  ///< 正在缓冲的状态
    private   static final int PLAY_STATE_END         = 4;  ///< 播放结束或出错的状态
    private   static final int PLAY_TYPE_VOD          = 1;  ///< 点播
    private   static final int PLAY_TYPE_LIVE         = 2;  ///< 直播
    private   static final int PLAY_TYPE_LIVE_SHIFT   = 3;  ///< 时移

    /**
     * Operation code passed to checkOp for the overlay check on versions below M.
     */
    private final int OP_SYSTEM_ALERT_WINDOW = 24;

    private TCNetWatcher                mWatcher;
    /**
     * Read by onSwitchPlayMode; while it is true, every mode switch is ignored.
     */
    private boolean mLockScreen = false;
    /**
     * One-shot hint. When it is set and a multi-bitrate on-demand stream becomes prepared, the
     * fullscreen controller receives Interface("enableHWAcceleration","") and the flag is cleared.
     * It is also read each time fullscreen starts.
     */
    private boolean enableHWAcceleration = false;
    protected IControllerCallback      mControllerCallback;      // 控制ui的回调
    private OnSuperPlayerViewCallback mPlayerViewCallback;      // 对外的回调 demo层面的回调

    Map<String, String> mHeaders;

    // TPS
    private SuperPlayerModel mCurrentModel;
    private IPlayInfoProtocol mCurrentProtocol;
    /**
     * Reported with the on-demand play time as 1 or 0. playVodURL clears it, and playModeVideo
     * sets it again afterwards.
     */
    private boolean mIsPlayWithFileId; // 是否是通过TPS协议播放的点播
    /**
     * When true, the prepared event builds the quality list from the player's own bitrates.
     * playVodURL raises it for .m3u8 URLs, and playModeVideo then sets it from whether the
     * protocol supplied a quality list.
     */
    private boolean mIsMultiBitrateStream; // 点播是否是多码率

    public JKJVideoSdkSuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public JKJVideoSdkSuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JKJVideoSdkSuperPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Set when a hardware decode toggle restarts on-demand play. The first I-frame event consumes
     * it and seeks back to mSeekPos.
     */
    private boolean mChangeHWAcceleration;                   // 是否切换硬件加速
    private ContentResolver mResolver;


    /**
     * 初始化 UI 界面
     *
     * @param context context
     */
    private void initView(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        // The layout is inflated without a parent. Its children are moved onto this view further
        // down, because a View can have only one parent at a time.
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.super_vod_player_view, null);

        mTXCloudVideoView = mRootView.findViewById(R.id.cloud_video_view);
        mControllerFullScreen = mRootView.findViewById(R.id.controller_large);
        mControllerWindow = mRootView.findViewById(R.id.controller_small);
        mControllerFloat = mRootView.findViewById(R.id.controller_float);
        mControllerTpvideo = mRootView.findViewById(R.id.controller_tpvideo);
        mControllerAdvert = mRootView.findViewById(R.id.gesture_advert);
        mControllerJzdd = mRootView.findViewById(R.id.gesture_jzzt);
        // The danmu view is created in code rather than taken from the layout, and it fills this
        // view.
        mDanmuView = new JKJVideoSdkDanmuView(getContext());
        mDanmuView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVodControllerWindowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVodControllerFullScreenParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // One callback instance is shared by every controller. Each user action from any
        // controller arrives here and acts on this view's players and state.
        mControllerCallback = new IControllerCallback() {

            @Override
            public void onSwitchPlayMode(int mode) {
                // Asking for the current mode does nothing. mCurrentPlayMode is updated only at
                // the very end, so every early return below leaves the old mode in place.
                if (mCurrentPlayMode == mode) {
                    return;
                }
                if (mLockScreen) return;
                // Any target other than fullscreen restores the non-fullscreen system UI flags,
                // including the float target.
                if (mode == PLAY_MODE_FULLSCREEN) {
                    fullScreen(true);
                } else {
                    fullScreen(false);
                }

                // All three mode controllers are hidden here; the controller for the new mode
                // shows itself through its own code.
                mControllerFullScreen.hide();
                mControllerWindow.hide();
                mControllerFloat.hide();
                if (mode == PLAY_MODE_FULLSCREEN) {
                    // This is null until the posted task in initView has built it. If it is null,
                    // the switch stops with the system UI already set to fullscreen and the mode
                    // unchanged.
                    if (mLayoutParamFullScreenMode == null) {
                        return;
                    }
                    // The window controller is swapped for the fullscreen one, and this view is
                    // resized to fill its parent before landscape is requested.
                    removeView(mControllerWindow);
                    addView(mControllerFullScreen, mVodControllerFullScreenParams);
                    setLayoutParams(mLayoutParamFullScreenMode);
                    rotateScreenOrientation(PLAY_MODE_FULLSCREEN);
                    // 通知切到全屏播放
                    if (mPlayerViewCallback != null) {
                        mPlayerViewCallback.onStartFullScreenPlay();
                        // For a multi-bitrate stream with the hardware hint set, the fullscreen
                        // controller is told again on every entry to fullscreen. This happens only
                        // when an outer callback is registered.
                        if (mIsMultiBitrateStream && enableHWAcceleration){
                            mControllerFullScreen.Interface("enableHWAcceleration","");
                        }
                    }
                } else if (mode == PLAY_MODE_WINDOW) {
                    // 悬浮窗切回窗口
                    if (mCurrentPlayMode == PLAY_MODE_FLOAT) {      // 从悬浮window切回来，需要将当前Activity重新拉起来
                        // Leaving float mode: the Activity class of this view's context is started
                        // again to bring it forward. The player is then moved from the floating
                        // window back onto the embedded video view between pause() and resume().
                        // Any exception is only printed.
                        try {
                            Context context = getContext();
                            if (!(context instanceof Activity)) {
                                Toast.makeText(context, "悬浮播放失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(getContext(), context.getClass());
                            mContext.startActivity(intent);
                            pause();
                            // If the window-mode params were never captured, the player stays
                            // paused and remains bound to the floating view.
                            if (mLayoutParamWindowMode == null) {
                                return;
                            }
                            mWindowManager.removeView(mControllerFloat);
                            if (mCurrentPlayType == PLAY_TYPE_VOD) {
                                mVodPlayer.setPlayerView(mTXCloudVideoView);
                            } else {
                                mLivePlayer.setPlayerView(mTXCloudVideoView);
                            }
                            resume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mCurrentPlayMode == PLAY_MODE_FULLSCREEN) {
                        // Leaving fullscreen restores the captured window params and portrait
                        // orientation, then notifies the outer callback.
                        if (mLayoutParamWindowMode == null) {
                            return;
                        }
                        removeView(mControllerFullScreen);
                        addView(mControllerWindow, mVodControllerWindowParams);
                        setLayoutParams(mLayoutParamWindowMode);
                        rotateScreenOrientation(PLAY_MODE_WINDOW);

                        if (mPlayerViewCallback != null) {
                            mPlayerViewCallback.onStopFullScreenPlay();
                        }
                    }
                } else if (mode == PLAY_MODE_FLOAT) { // 切换到悬浮窗模式
                    TXCLog.i(TAG, "requestPlayMode Float :" + Build.MANUFACTURER);
                    SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
                    // Float mode can be switched off in the global config, and the request then
                    // does nothing.
                    if (!prefs.enableFloatWindow) {
                        return;
                    }
                    // 如果没有悬浮窗权限，则跳转到授权页面并返回
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(mContext)) {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                            return;
                        }
                    } else if (!checkOp(mContext, OP_SYSTEM_ALERT_WINDOW)) {
                        Toast.makeText(mContext, "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Playback pauses while the player moves to the floating window. resume() runs
                    // only once a float video view exists.
                    pause();
                    // The application context's window manager is used, so the overlay is not tied
                    // to this Activity's window.
                    mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    mWindowParams = new WindowManager.LayoutParams();
                    // From O on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
                    // TYPE_PHONE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    // NOT_FOCUSABLE leaves key input with the windows below, and NOT_TOUCH_MODAL
                    // lets touches outside the small window reach them.
                    mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mWindowParams.format = PixelFormat.TRANSLUCENT;
                    mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

                    // Position and size come from the global config and are measured from the
                    // top-left, because of the gravity set above.
                    SuperPlayerGlobalConfig.TXRect rect = prefs.floatViewRect;
                    mWindowParams.x = rect.x;
                    mWindowParams.y = rect.y;
                    mWindowParams.width = rect.width;
                    mWindowParams.height = rect.height;
                    // If adding the overlay throws, a toast is shown and the mode stays unchanged.
                    try {
                        mWindowManager.addView(mControllerFloat, mWindowParams);
                        // 通知切到悬浮窗播放
                        if (mPlayerViewCallback != null) {
                            mPlayerViewCallback.onStartFloatWindowPlay();
                        }
                    } catch (Exception e) {
                        // 悬浮播放失败
                        Toast.makeText(getContext(), "悬浮播放失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If the float controller has no video view, the player stays paused on the
                    // embedded view.
                    TXCloudVideoView videoView = mControllerFloat.getFloatVideoView();
                    if (videoView != null) {
                        if(mCurrentPlayType == PLAY_TYPE_VOD){
                            mVodPlayer.setPlayerView(videoView);
                        } else {
                            mLivePlayer.setPlayerView(videoView);
                        }
                        resume();
                    }

                    TCLogReport.getInstance().uploadLogs("floatmode", 0, 0);
                }

                mCurrentPlayMode = mode;
            }

            @Override
            public void onBackPressed(int mode) {
                switch (mode) {
                    // The float view is removed from the window manager and the outer callback is
                    // told. mCurrentPlayMode is not changed here.
                    case PLAY_MODE_FLOAT: // 退出悬浮窗模式
                        mWindowManager.removeView(mControllerFloat);
                        if (mPlayerViewCallback != null) {
                            mPlayerViewCallback.onClickFloatCloseBtn();
                        }
                        break;
                    case PLAY_MODE_WINDOW:
                        if (mPlayerViewCallback != null) {
                            mPlayerViewCallback.onClickSmallReturnBtn();
                        }
                        // The window-mode back button moves to float mode only while playing; in
                        // any other state, only the outer callback runs.
                        if (mCurrentPlayState == PLAY_STATE_PLAY) {
                            onSwitchPlayMode(PLAY_MODE_FLOAT);
                        }
                        break;
                    case PLAY_MODE_FULLSCREEN:
                        onSwitchPlayMode(PLAY_MODE_WINDOW);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFloatPositionChange(int x, int y) {
                // mWindowParams and mWindowManager are created only when float mode starts, so
                // this must not run before that.
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mControllerFloat, mWindowParams);
            }

            // Advances to the next entry of the stored playlist. The list is a JSON array under
            // "key", and the current index is stored as a string under "play_id"; both default to
            // "0". A non-numeric index makes parseInt throw.
            @Override
            public void qhxyj() {
                SharedPreferences sharedp =mContext.getSharedPreferences("FILE_NAME",Context.MODE_PRIVATE);
                String play_id= sharedp.getString("play_id","0");
                String play= sharedp.getString("key","0");
                JSONArray array = JSONArray.parseArray(play);
                int id=Integer.parseInt(play_id);
                // The next episode exists when id+1 is a valid index, that is when id+2 <= size.
                // With 5 entries, id 3 plays entry 4; with id 4, 6 > 5, so only the last-episode
                // toast appears.
                if (id+2<=array.size()){

                    if (mVodPlayer != null) {
                        mVodPlayer.pause();
                        if (mControllerAdvert != null) {
                            mControllerAdvert.hide();
                        }
                    }
                    // The new index is saved with commit(), which writes synchronously, so a later
                    // call reads the advanced index.
                    JSONObject jsonobj = (JSONObject) array.get(id+1);
                    //实例化SharedPreferences.Editor对象
                    SharedPreferences.Editor editor = sharedp.edit();
                    //用putString的方法保存数据
                    editor.putString("play_id", ""+(id+1));
                    //提交当前数据
                    editor.commit();
                    // Entries with a non-empty appid play by fileId and pSign through
                    // playVideoModel; all other entries play by their url field. A non-numeric
                    // appid makes parseInt throw.
                    String appid=jsonobj.getString("appid");
                    if (appid!=null&&!appid.isEmpty()){
                        VideoModel videoModel = new VideoModel();
                        videoModel.appid= Integer.parseInt(appid);
                        JSONObject videoId=jsonobj.getJSONObject("videoId");
                        videoModel.fileid=videoId.getString("fileId");
                        videoModel.psign=videoId.getString("pSign");
                        videoModel.title=jsonobj.getString("title");
                        // The app id is registered with TXLiveBase only when it is positive.
                        if (videoModel.appid > 0) {
                            TXLiveBase.setAppID("" + videoModel.appid);
                        }
                        playVideoModel(videoModel);
                        // The hint is set after playVideoModel has started, so it applies to this
                        // new play's prepared event.
                        enableHWAcceleration=true;
                        ggjzzt(true,"加载中");
                        if (mPlayerViewCallback != null) { mPlayerViewCallback.onclick();
                        }
                    }else {
                        // URLs containing "rtmp" play as given, with render mode 1 and the loading
                        // overlay hidden immediately.
                        if(jsonobj.getString("url").indexOf("rtmp")!=-1){
                            SuperPlayerModel playerModel = JSONObject.toJavaObject(jsonobj,SuperPlayerModel.class);
                            playWithModel(playerModel);
                            enableHWAcceleration=true;
                            if (mVodPlayer != null) {
                                mVodPlayer.setRenderMode(1);
                            }
                            ggjzzt(false,"加载中");
                        }else {
                            // For other URLs, a multirate field equal to "1" sets the hardware
                            // hint. Any other value, or a missing field, clears it.
                            String multirate = jsonobj.getString("multirate");
                            SuperPlayerModel playerModel = JSONObject.toJavaObject(jsonobj,SuperPlayerModel.class);
                            playWithModel(playerModel);
                            if ("1".equals(multirate)){
                                enableHWAcceleration=true;

                            }else {
                                enableHWAcceleration=false;
                            }
                            if (mVodPlayer != null) {
                                mVodPlayer.setRenderMode(1);
                            }
                            ggjzzt(true,"加载中");

                            // When tp_zt is "1", the new video pauses at once, the overlay is
                            // hidden and the tpvideo controller is shown with tp_url.
                            // Close_tpadvert or next_video resume the on-demand player later.
                            String tpzt= sharedp.getString("tp_zt","0");
                            String tpurl=sharedp.getString("tp_url","0");
                            if (tpzt.equals("1")){
                                if (mVodPlayer != null) {
                                    mVodPlayer.pause();
                                    if (mControllerAdvert != null) {
                                        mControllerAdvert.hide();
                                    }
                                }
                                ggjzzt(false,"加载中");
                                mControllerTpvideo.show(tpurl);
                            }
                        }
                    }
                }else {
                    Toast.makeText(getContext(),"已经是最后一集！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onadvert() {
                // Forwards to the outer callback with a fixed event id and an empty JSON object.
                // The click handlers below differ only in that id.
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onadvert1("sus_advert",new JSONObject());
                }
            }

            @Override
            public void gbadvert() {

                // Only hides the advert; playback is not resumed here.
                if (mControllerAdvert != null) {
                    mControllerAdvert.hide();
                }
            }

            @Override
            public void onclick_text() {
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onadvert1("Close_advert",new JSONObject());
                }
            }

            @Override
            public void onclick_video() {
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onadvert1("Onclick_advert",new JSONObject());
                }
            }
            @Override
            public void next_video() {
                // Resumes only the on-demand player, for example after the tpvideo overlay.
                if (mVodPlayer != null) {
                    mVodPlayer.resume();
                }
            }
            @Override
            public void onLongPress() {
                // A long press plays at double speed and shows the speed indicator on both
                // controllers. onResume then resumes playback if it was paused.
                onSpeedChange(2f);
                mControllerFullScreen.biansuloading();
                mControllerWindow.biansuloading();
                onResume();
            }

            @Override
            public void onLongPressoff() {
                Log.i("变速系统","结束");
                mControllerFullScreen.biansuhide();
                mControllerWindow.biansuhide();
                // Releasing the press returns to normal speed. The rate applies only to the
                // on-demand player.
                onSpeedChange(1f);
            }

            @Override
            public void liangdugb(int brightness) {
                Log.i("superview系统亮度改变", "" + brightness);
                // The brightness value is passed on unchanged.
                modifySettingsScreenBrightness(brightness);
            }

            // 手动调整系统亮度
            private void modifySettingsScreenBrightness(int brightness) {
                // 需要动态权限 需适配android6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below M, nothing happens. From M on, writing needs the WRITE_SETTINGS grant;
                    // without it the settings screen opens instead and the value is not written.
                    if (Settings.System.canWrite(mContext.getApplicationContext())) {
                        // Automatic brightness is switched to manual first, or the system would
                        // keep adjusting over the value written. brightness is written unclamped.
                        setScreenManualMode(mContext);
                        Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                    } else {
                        requestWriteSettings();
                    }
                }
            }

            // Reads the brightness mode and switches it to manual only when it is automatic. A
            // missing setting is printed and ignored.
            public void setScreenManualMode(Context context) {
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }


            private void requestWriteSettings() {
                // NEW_TASK is added because mContext may not be an Activity context, and starting
                // an Activity from any other context requires that flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
            @Override
            public void vodplay(JSONObject video) {
                // Plays a single JSON entry with the same rules as qhxyj, but leaves the stored
                // index alone. The current video is paused and the advert hidden first.
                if (mVodPlayer != null) {
                    mVodPlayer.pause();
                    if (mControllerAdvert != null) {
                        mControllerAdvert.hide();
                    }
                }
                String appid=video.getString("appid");
                if (appid!=null&&!appid.isEmpty()){
                    VideoModel videoModel = new VideoModel();
                    videoModel.appid= Integer.parseInt(appid);
                    JSONObject videoId=video.getJSONObject("videoId");
                    videoModel.fileid=videoId.getString("fileId");
                    videoModel.psign=videoId.getString("pSign");
                    videoModel.title=video.getString("title");
                    if (videoModel.appid > 0) {
                        TXLiveBase.setAppID("" + videoModel.appid);
                    }
                    playVideoModel(videoModel);
                    ggjzzt(true,"加载中");
                    if (mPlayerViewCallback != null) { mPlayerViewCallback.onclick();
                    }
                }else {
                // A non-appid entry must have a url field, because indexOf is called on it
                // directly.
                if(video.getString("url").indexOf("rtmp")!=-1){
                    SuperPlayerModel playerModel = JSONObject.toJavaObject(video,SuperPlayerModel.class);
                    playWithModel(playerModel);
                    enableHWAcceleration=true;
                    if (mVodPlayer != null) {
                        mVodPlayer.setRenderMode(1);
                    }
                    ggjzzt(false,"加载中");
                }else {
                    String multirate = video.getString("multirate");
                    SuperPlayerModel playerModel = JSONObject.toJavaObject(video,SuperPlayerModel.class);
                    playWithModel(playerModel);
                    if ("1".equals(multirate)){
                        enableHWAcceleration=true;

                    }else {
                        enableHWAcceleration=false;
                    }
                    if (mVodPlayer != null) {
                        mVodPlayer.setRenderMode(1);
                    }
                    ggjzzt(true,"加载中");

                    // The same tpvideo check as in qhxyj follows the start of URL playback.
                    SharedPreferences sharedp1 =mContext.getSharedPreferences("FILE_NAME",Context.MODE_PRIVATE);
                    String tpzt= sharedp1.getString("tp_zt","0");
                    String tpurl=sharedp1.getString("tp_url","0");
                    if (tpzt.equals("1")){
                        if (mVodPlayer != null) {
                            mVodPlayer.pause();
                            if (mControllerAdvert != null) {
                                mControllerAdvert.hide();
                            }
                        }
                        ggjzzt(false,"加载中");
                        mControllerTpvideo.show(tpurl);
                    }
                }}
            }

            @Override
            public void xgztlzt(boolean controlsHidden) {
                // Reapplies the fullscreen system UI flags, but only when controlsHidden is true
                // and the view is in fullscreen mode.
                if (controlsHidden && PLAY_MODE_FULLSCREEN == mCurrentPlayMode) {
                    fullScreen(true);
                }
            }

            // Pauses whichever player matches mCurrentPlayType. The live branch runs for any
            // non-VOD type and does nothing when the live player is null. The play state is set to
            // paused either way, unlike pause().
            @Override
            public void onPause() {
                if (mControllerAdvert != null) {
                    // The advert image is set before it may be shown. It is shown only when
                    // mGestureEnabled is true, that is, not while loading.
                    mControllerAdvert.setImageView(imageurl);
                }
                if (mCurrentPlayType == PLAY_TYPE_VOD) {
                    if (mVodPlayer != null){mVodPlayer.pause();}
                    if (mControllerAdvert != null && mGestureEnabled) {
                        mControllerAdvert.show();}
                } else {
                    if (mLivePlayer != null) {
                        mLivePlayer.pause();
                        if (mPlayerViewCallback != null) {
                            // Only the live branch notifies the outer callback, with the "live_zt"
                            // id.
                            mPlayerViewCallback.onadvert1("live_zt",new JSONObject());
                        }
                        if (mControllerAdvert != null && mGestureEnabled) {
                            mControllerAdvert.show();
                        }}
                }
                updatePlayState(PLAY_STATE_PAUSE);
            }

            @Override
            public void onResume() {
                // From the end state, the last URL plays again from the start; from pause, the
                // matching player resumes. In every state the advert is hidden and the state is
                // set to playing.
                if (mCurrentPlayState == PLAY_STATE_END) {
                    // mCurPlayType, not mCurrentPlayType, picks the restart path, so a
                    // time-shifted stream restarts as plain live. FLV restarts read
                    // mCurrentModel.multiURLs, so mCurrentModel must be set.
                    if (mCurPlayType == PLAYER_TYPE.PLAYER_TYPE_LIVE) {
                        if (TCUrlUtil.isRTMPPlay(mCurrentPlayVideoURL)) {
                            playLiveURL(mCurrentPlayVideoURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                        } else if (TCUrlUtil.isFLVPlay(mCurrentPlayVideoURL)) {
                            playTimeShiftLiveURL(mCurrentModel, mCurrentPlayVideoURL);
                            if (mCurrentModel.multiURLs != null && !mCurrentModel.multiURLs.isEmpty()) {
                                startMultiStreamLiveURL(mCurrentPlayVideoURL);
                            }
                        }
                    } else {
                        playVodURL(mCurrentPlayVideoURL);
                    }
                } else if (mCurrentPlayState == PLAY_STATE_PAUSE) {
                    if (mCurrentPlayType == PLAY_TYPE_VOD) {
                        if (mVodPlayer != null) mVodPlayer.resume();
                    } else {
                        if (mLivePlayer != null)mLivePlayer.resume();
                    }
                }
                if (mControllerAdvert != null) {
                    mControllerAdvert.hide();
                }
                updatePlayState(PLAY_STATE_PLAY);
            }

            @Override
            public void onSeekTo(int position) {
                // On-demand play seeks directly. A live seek switches the type to time shift,
                // which onSnapshot refuses and which the live end event handles by returning to
                // live; the network watcher is stopped as well.
                if (mCurrentPlayType == PLAY_TYPE_VOD) {
                    if (mVodPlayer != null) {
                        mVodPlayer.seek(position);
                    }
                } else {
                    updatePlayType(PLAY_TYPE_LIVE_SHIFT);
                    TCLogReport.getInstance().uploadLogs("timeshift", 0, 0);

                    if (mLivePlayer != null) {
                        mLivePlayer.seek(position);
                    }
                    if (mWatcher != null) {
                        mWatcher.stop();
                    }
                }
            }

            @Override
            public void onResumeLive() {
                // Returns the live player to the live edge and resets the play type from time
                // shift to live.
                if (mLivePlayer != null) {
                    mLivePlayer.resumeLive();
                }
                updatePlayType(PLAY_TYPE_LIVE);
            }

            @Override
            public void onDanmuToggle(boolean show) {
                if (null != mDanmuView) mDanmuView.toggle(show);
            }
            // Not an interface override; it performs the same toggle as onDanmuToggle.
            public void onDanmuku(boolean danmuOpen) {
                if (null != mDanmuView) mDanmuView.toggle(danmuOpen);
            }
            @Override
            public void onSnapshot() {
                // Snapshots are delivered asynchronously to the listener, which shows and saves
                // them through showSnapshotWindow. In time-shift mode only a toast appears.
                if(mCurrentPlayType == PLAY_TYPE_VOD){
                    if(mVodPlayer != null){
                        mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                            @Override
                            public void onSnapshot(Bitmap bitmap) {
                                showSnapshotWindow(bitmap);
                            }
                        });
                    }
                } else {
                    if (mCurrentPlayType == PLAY_TYPE_LIVE_SHIFT){
                        Toast.makeText(getContext(),"时移直播时暂不支持截图",Toast.LENGTH_SHORT).show();
                    } else {
                        if(mLivePlayer != null){
                            mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                                @Override
                                public void onSnapshot(Bitmap bitmap) {
                                    showSnapshotWindow(bitmap);
                                }
                            });
                        }
                    }
                }
            }
            @Override
            public void onQualityChange(TCVideoQuality videoQuality) {
                // The fullscreen controller is updated first, whatever the outcome of the switch.
                mControllerFullScreen.updateVideoQuality(videoQuality);
                if (mCurrentPlayType == PLAY_TYPE_VOD) {
                    if(mVodPlayer != null){
                        // A quality with its own URL is a separate file: the player stops and
                        // restarts on that URL from the time read beforehand. A quality without a
                        // URL selects a bitrate index inside the current stream.
                        if (videoQuality.url != null) {
                            float time = mVodPlayer.getCurrentPlaybackTime();
                            mVodPlayer.stopPlay(true);
                            TXCLog.i(TAG, "onQualitySelect quality.url:" + videoQuality.url);
                            mVodPlayer.setStartTime(time);
                            mVodPlayer.startPlay(videoQuality.url);
                            mCurrentPlayVideoURL = videoQuality.url;
                        } else {
                            TXCLog.i(TAG, "setBitrateIndex quality.index:" + videoQuality.index);
                            mVodPlayer.setBitrateIndex(videoQuality.index);
                        }
                    }
                } else {
                    // For live, only qualities with a URL are handled. A negative switchStream
                    // result means the switch was refused; otherwise the outcome arrives later in
                    // onPlayEvent as STREAM_SWITCH_SUCC or STREAM_SWITCH_FAIL.
                    if(mLivePlayer != null && !TextUtils.isEmpty(videoQuality.url)){
                        int result = mLivePlayer.switchStream(videoQuality.url);
                        if (result < 0) {
                            Toast.makeText(getContext(), "切换" + videoQuality.title + "清晰度失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), "正在切换到" + videoQuality.title + "...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                TCLogReport.getInstance().uploadLogs("change_resolution", 0, 0);
            }

            @Override
            public void onSpeedChange(float speedLevel) {
                Log.i("变速系统","改变倍速");
                // The rate is set only on the on-demand player; the live player's rate is not
                // touched.
                if(mVodPlayer != null){
                    mVodPlayer.setRate(speedLevel);
                }
                TCLogReport.getInstance().uploadLogs("change_speed", 0, 0);
            }

            @Override
            public void onMirrorToggle(boolean isMirror) {
                // Mirroring also applies only to the on-demand player, and only turning it on is
                // logged.
                if(mVodPlayer != null){
                    mVodPlayer.setMirror(isMirror);
                }
                if (isMirror) {
                    TCLogReport.getInstance().uploadLogs("mirror", 0, 0);
                }
            }

            @Override
            public void onLashen(boolean lashenPlay) {
                // true selects render mode 0 and false selects render mode 1, which is the mode
                // the play methods set by default.
                if (lashenPlay) {
                    if(mVodPlayer != null){
                        mVodPlayer.setRenderMode(0);
                    }
                } else {
                    if(mVodPlayer != null){
                        mVodPlayer.setRenderMode(1);
                    }

                }
            }

            @Override
            public void onHWAccelerationToggle(boolean isHWAcceleration) {
                // For on-demand play, hardware decoding changes by restarting. The position is
                // saved, playback stops and then restarts through the protocol if one exists, or
                // else from the stored URL. The first I-frame event then seeks back. The float
                // time is truncated, so 12.7 becomes 12.
                if (mCurrentPlayType == PLAY_TYPE_VOD) {
                    mChangeHWAcceleration = true;
                    if(mVodPlayer != null) {
                        mVodPlayer.enableHardwareDecode(isHWAcceleration);
                        mSeekPos = (int)mVodPlayer.getCurrentPlaybackTime();
                        TXCLog.i(TAG, "save pos:" + mSeekPos);
                        // stopPlay clears the listener and reports the play time; playVodURL
                        // registers the listener again.
                        stopPlay();
                        if (mCurrentProtocol != null) playModeVideo(mCurrentProtocol);
                        else playVodURL(mCurrentPlayVideoURL);
                    }
                } else {
                    // For live, the whole current model plays again. Both players already exist,
                    // so playWithModel creates neither anew.
                    if(mLivePlayer != null){
                        mLivePlayer.enableHardwareDecode(isHWAcceleration);
                        playWithModel(mCurrentModel);
                    }
                }

                if (isHWAcceleration) {
                    TCLogReport.getInstance().uploadLogs("hw_decode", 0, 0);
                } else {
                    TCLogReport.getInstance().uploadLogs("soft_decode", 0, 0);
                }
            }

        };
        // Every controller receives the same callback instance.
        mControllerFullScreen.setCallback(mControllerCallback);
        mControllerWindow.setCallback(mControllerCallback);
        mControllerFloat.setCallback(mControllerCallback);
        mControllerTpvideo.setCallback(mControllerCallback);
        mControllerAdvert.setCallback(mControllerCallback);
        mControllerJzdd.setCallback(mControllerCallback);
        // Each child is detached from the inflated root before it is added here, because addView
        // rejects a child that still has a parent. The add order sets the drawing order: video at
        // the bottom, then the mode controller, danmu, advert, tpvideo, and the loading overlay on
        // top. The float controller is not added here; float mode puts it into the window manager.
        removeAllViews();
        mRootView.removeView(mTXCloudVideoView);
        mRootView.removeView(mControllerWindow);
        mRootView.removeView(mControllerFullScreen);
        mRootView.removeView(mControllerFloat);
        mRootView.removeView(mControllerTpvideo);
        mRootView.removeView(mControllerAdvert);
        mRootView.removeView(mControllerJzdd);
        addView(mTXCloudVideoView);
        // At this point mCurrentPlayMode still holds its initial window value, so the window
        // controller is added and hidden.
        if (mCurrentPlayMode == PLAY_MODE_FULLSCREEN) {
            addView(mControllerFullScreen);
            mControllerFullScreen.hide();
        } else if (mCurrentPlayMode == PLAY_MODE_WINDOW) {
            addView(mControllerWindow);
            mControllerWindow.hide();
        }
        addView(mDanmuView);
        addView(mControllerAdvert);
        addView(mControllerTpvideo);
        addView(mControllerJzdd);
        // Posted so that it runs after this view has been attached and received layout params from
        // its parent; getLayoutParams is null before that.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentPlayMode == PLAY_MODE_WINDOW) {
                    mLayoutParamWindowMode = getLayoutParams();
                }
                // mLayoutParamFullScreenMode要设置成MATCH_PARENT,MATCH_PARENT
                try {
                    // Using the runtime class of the parent-supplied params keeps the fullscreen
                    // params the type the parent expects. Any failure, such as a class with no
                    // (int, int) constructor, is printed and leaves the fullscreen params null.
                    Constructor con = getLayoutParams().getClass().getDeclaredConstructor(new Class[]{int.class, int.class});
                    mLayoutParamFullScreenMode = (ViewGroup.LayoutParams)con.newInstance(new Object[]{LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TCLogReport.getInstance().setAppName(context);
        TCLogReport.getInstance().setPackageName(context);
    }

    /**
     * 初始化播放器
     * @param context
     */
    private void initVodPlayer(Context context) {
        // Created only once; later calls keep the existing player and its config.
        if (mVodPlayer != null) return;
        mVodPlayer = new TXVodPlayer(context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        mVodPlayConfig = new TXVodPlayConfig();

        // The cache folder sits under the app's external files directory. When that directory is
        // unavailable, no folder is set.
        File sdcardDir = context.getExternalFilesDir(null);
        if (sdcardDir != null) {
            String sdcardPath = sdcardDir.getPath();
            mVodPlayConfig.setCacheFolderPath(sdcardPath + "/txcache");
        }

        mVodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(prefs.renderMode);
        mVodPlayer.setVodListener(this);
        // The disable call is followed by the configured value, and the later call is the one that
        // takes effect.
        mVodPlayer.enableHardwareDecode(false);
        mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
    }

    /**
     * 初始化直播播放器
     * @param context
     */
    private void initLivePlayer(Context context) {
        // Created only once, like the on-demand player.
        if (mLivePlayer != null) return;
        mLivePlayer = new TXLivePlayer(context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        mLivePlayConfig = new TXLivePlayConfig();
        // The setters run in order, so the last calls win: automatic cache adjustment ends up off,
        // with a fixed cache time of 5.
        mLivePlayConfig.setAutoAdjustCacheTime(true);
        mLivePlayConfig.setMinAutoAdjustCacheTime(1);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(5);
        mLivePlayConfig.setAutoAdjustCacheTime(true);
        mLivePlayConfig.setMinAutoAdjustCacheTime(1);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(1);
        mLivePlayConfig.setAutoAdjustCacheTime(false);
        mLivePlayConfig.setCacheTime(5);
        mLivePlayer.setConfig(mLivePlayConfig);
        mLivePlayer.setRenderMode(prefs.renderMode);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.enableHardwareDecode(prefs.enableHWAcceleration);
    }
    /**
     * Public entry that reapplies the fullscreen system UI flags without changing mode or layout.
     */
    public void xcztl(){
        Log.i("解析屏幕：","全屏去除状态栏引用成功");
        fullScreen(true);
    }
    public void Close_tpadvert(){
        // Ends the tpvideo overlay and resumes the on-demand player that the tpvideo check paused.
        mControllerTpvideo.hide();
        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
    }
    public void Liveplay(JSONObject object) {
        // Builds a model holding only a URL, so playWithModel chooses live or on-demand from the
        // URL's form.
        SuperPlayerModel playerModel= new SuperPlayerModel();
       playerModel.url=object.getString("url");
        playWithModel(playerModel);}
    public void PlayMode(int i){
        // 1 enters fullscreen and any other value returns to window mode, both through the
        // controller callback.
        if (i==1){
            mControllerCallback.onSwitchPlayMode(PLAY_MODE_FULLSCREEN);
        }else {
            mControllerCallback.onSwitchPlayMode(PLAY_MODE_WINDOW);
        }
    }
    public void ychzh(){
        mControllerWindow.ychzh();
    }
    /**
     * Network status is ignored for both players.
     */
    @Override
    public void onNetStatus(Bundle status) {}
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
    public void setScrollText(String text){
        // Sends the same text to both controllers.
        mControllerWindow.horse_race_lamp(text);
        mControllerFullScreen.horse_race_lamp(text);
    }
    /**
     * Plays the entry at index using the same appid and url rules as qhxyj, with an initialization
     * overlay shown first. index must lie within the array. Unlike qhxyj, this does not write
     * play_id.
     */
    public void cshplay(JSONArray episodes,int index) {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            if (mControllerAdvert != null) {
                mControllerAdvert.hide();
            }
        }
        ggjzzt(true,"初始化中");
        JSONObject entry = episodes.getJSONObject(index);
        String appid=entry.getString("appid");
        if (appid!=null&&!appid.isEmpty()){
            VideoModel videoModel = new VideoModel();
            videoModel.appid= Integer.parseInt(appid);
            JSONObject videoId = entry.getJSONObject("videoId");
            videoModel.fileid=videoId.getString("fileId");
            videoModel.psign=videoId.getString("pSign");
            videoModel.title=entry.getString("title");
            if (videoModel.appid > 0) {
                TXLiveBase.setAppID("" + videoModel.appid);
            }
            // The SDK log level is set each time the appid path runs.
            TXLiveBase.setLogLevel(1);
            Log.i("播放测试","appid模式");
            playVideoModel(videoModel);
            enableHWAcceleration=true;



            // Same tpvideo check as qhxyj; here it also applies to appid entries.
            SharedPreferences sharedp1 =mContext.getSharedPreferences("FILE_NAME",Context.MODE_PRIVATE);
            String tpzt= sharedp1.getString("tp_zt","0");
            String tpurl=sharedp1.getString("tp_url","0");
            if (tpzt.equals("1")){
                if (mVodPlayer != null) {
                    mVodPlayer.pause();
                    if (mControllerAdvert != null) {
                        mControllerAdvert.hide();
                    }
                }
                ggjzzt(false,"加载中");
                mControllerTpvideo.show(tpurl);
            }

        }else {
            // URLs containing ".m3u8.sqlite" play with the hardware hint cleared and the overlay
            // hidden, and this path skips the tpvideo check.
            if (entry.getString("url").indexOf(".m3u8.sqlite")!=-1){
                SuperPlayerModel playerModel = JSONObject.toJavaObject(entry,SuperPlayerModel.class);
                playWithModel(playerModel);
                enableHWAcceleration=false;
                ggjzzt(false,"加载中");
                if (mVodPlayer != null) {
                    mVodPlayer.setRenderMode(1);
                }
            }else {
            // Other URL entries follow the multirate rule and the tpvideo check.
            String multirate = entry.getString("multirate");
            SuperPlayerModel playerModel = JSONObject.toJavaObject(entry,SuperPlayerModel.class);
            playWithModel(playerModel);
            if ("1".equals(multirate)){
                enableHWAcceleration=true;
            }else {
                enableHWAcceleration=false;
            }
            if (mVodPlayer != null) {
                mVodPlayer.setRenderMode(1);
            }
            ggjzzt(true,"加载中");
        SharedPreferences sharedp1 =mContext.getSharedPreferences("FILE_NAME",Context.MODE_PRIVATE);
        String tpzt= sharedp1.getString("tp_zt","0");
        String tpurl=sharedp1.getString("tp_url","0");
        if (tpzt.equals("1")){
            if (mVodPlayer != null) {
                mVodPlayer.pause();
                if (mControllerAdvert != null) {
                    mControllerAdvert.hide();
                }
            }
            ggjzzt(false,"加载中");
            mControllerTpvideo.show(tpurl);
        }
            }



        }

    }
    /**
     * Converts a VideoModel into a SuperPlayerModel. A non-empty videoURL wins and carries its
     * extra URLs as qualities; otherwise a non-empty fileid becomes a file-id model with its
     * pSign. Render mode 1 and the loading overlay are applied after playback starts.
     */
    private void playVideoModel(VideoModel videoModel) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = videoModel.appid;

        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            model.multiURLs = new ArrayList<>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL playerURL : videoModel.multiVideoURLs) {
                    model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(playerURL.url, playerURL.title));
                }
            }
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {
            model.videoId = new SuperPlayerVideoId();
            model.videoId.fileId = videoModel.fileid;
            model.videoId.pSign = videoModel.psign;
        }

        playWithModel(model);
        if(mVodPlayer != null){
            mVodPlayer.setRenderMode(1);
        }
        // The overlay stays up until a VOD prepared event or a live begin event hides it.
        ggjzzt(true,"加载中");
    }
    /**
     * While the overlay is shown, controller gestures are disabled and mGestureEnabled is false.
     * pause() reads that flag and does not show the advert during loading.
     */
    public void ggjzzt(boolean show,String text){
            // The text is set even when the overlay is being hidden.
            mControllerJzdd.text(text);
            if (show){
                mControllerJzdd.show();}else {
                mControllerJzdd.hide();
            }

        // Gestures on both controllers are disabled exactly while the overlay is shown.
        mControllerFullScreen.Gesture(!show);
        mControllerWindow.Gesture(!show);
         mGestureEnabled = !show;
    }
    private boolean mGestureEnabled = true; // 手势开关，加载中时关闭
    /**
     * 播放视频，支持 URL 与点播 FileId
     *
     * @param model {@link SuperPlayerModel}
     */
    public void playWithModel(SuperPlayerModel model) {
        // The model is stored for later restarts by onResume and the hardware decode toggle.
        mCurrentModel = model;
        // Cleared before stopping, so a request callback from an earlier play no longer matches
        // and is dropped.
        mCurrentProtocol = null;
        // Stopping first also reports the previous play's time.
        stopPlay();
        initLivePlayer(getContext());
        initVodPlayer(getContext());
        // Sprite and key-frame info from the previous video are cleared; the file-id path refills
        // them on success.
        mControllerFullScreen.updateImageSpriteInfo(null);
        mControllerFullScreen.updateKeyFrameDescInfo(null);
        TCPlayInfoParams playInfoParams = new TCPlayInfoParams();
        playInfoParams.appId = model.appId;
        // videoId takes precedence over videoIdV2 when both are set.
        if (model.videoId != null) {
            playInfoParams.fileId = model.videoId.fileId;
            playInfoParams.videoId = model.videoId;
            mCurrentProtocol = new TCPlayInfoProtocolV4(playInfoParams);
        } else if (model.videoIdV2 != null) {
            playInfoParams.fileId = model.videoIdV2.fileId;
            playInfoParams.videoIdV2 = model.videoIdV2;
            mCurrentProtocol = new TCPlayInfoProtocolV2(playInfoParams);
        }
        if (model.videoId == null && model.videoIdV2 == null) {
            Log.i("播放测试","url播放");
            List<TCVideoQuality> videoQualityList = new ArrayList<>();
            String videoURL = null;
            TCVideoQuality defaultVideoQuality = null;
            // Builds one quality per URL, indexed from 0, and plays the one at playDefaultIndex.
            // With three URLs and playDefaultIndex 1, the second URL plays and qualities 0, 1 and
            // 2 are listed. playDefaultIndex must lie within the list, or get throws.
            if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
                int index = 0;
                for (SuperPlayerModel.SuperPlayerURL playerURL : model.multiURLs) {
                    if (index == model.playDefaultIndex) {
                        videoURL = playerURL.url;
                    }
                    videoQualityList.add(new TCVideoQuality(index++, playerURL.qualityName, playerURL.url));
                }
                defaultVideoQuality = videoQualityList.get(model.playDefaultIndex);
            } else if (!TextUtils.isEmpty(model.url)) {
                videoURL = model.url;
            }
            // With no URL, the players are already stopped, so nothing plays after the toast.
            if(TextUtils.isEmpty(videoURL)){
                Toast.makeText(getContext(), "播放视频失败，播放连接为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // RTMP and FLV URLs go to the live player, and all others to the on-demand player.
            boolean isLivePlay = TCUrlUtil.isRTMPPlay(videoURL) || TCUrlUtil.isFLVPlay(videoURL);
            if (TCUrlUtil.isRTMPPlay(videoURL)) { // rtmp 直播
                mReportLiveStartTime = System.currentTimeMillis();
                mLivePlayer.setPlayerView(mTXCloudVideoView);
                playLiveURL(videoURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else if (TCUrlUtil.isFLVPlay(videoURL)) { // flv 直播
                mReportLiveStartTime = System.currentTimeMillis();
                mLivePlayer.setPlayerView(mTXCloudVideoView);
                // FLV also prepares time shift, and the network watcher runs only when alternative
                // URLs exist.
                playTimeShiftLiveURL(model, videoURL);
                if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
                    startMultiStreamLiveURL(videoURL);
                }
            } else {
                mReportVodStartTime = System.currentTimeMillis();
                mVodPlayer.setPlayerView(mTXCloudVideoView);
                playVodURL(videoURL);
            }
            updatePlayType(isLivePlay ? PLAY_TYPE_LIVE : PLAY_TYPE_VOD);
            updateTitle(model.title);
            updateVideoProgress(0, 0);
            mControllerFullScreen.setVideoQualityList(videoQualityList);
            mControllerFullScreen.updateVideoQuality(defaultVideoQuality);
        } else {
            Log.i("播放测试","fileid播放");
            // The request is asynchronous; the on-demand player starts only in onSuccess.
            mCurrentProtocol.sendRequest(new IPlayInfoRequestCallback() {
                @Override
                public void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams params) {
                    if (protocol != mCurrentProtocol) return; // an answer for an earlier play
                    TXCLog.i(TAG, "onSuccess: protocol params = " + params.toString());

                    mReportVodStartTime = System.currentTimeMillis();
                    mVodPlayer.setPlayerView(mTXCloudVideoView);
                    playModeVideo(mCurrentProtocol);
                    updatePlayType(PLAY_TYPE_VOD);

                    // The model's title comes first, then the protocol's name, then an empty
                    // string.
                    String title = "";
                    if (!TextUtils.isEmpty(model.title)) {
                        title = model.title;
                    } else if (mCurrentProtocol.getName() != null && !TextUtils.isEmpty(mCurrentProtocol.getName())) {
                        title = mCurrentProtocol.getName();
                    }
                    updateTitle(title);
                    updateVideoProgress(0, 0);
                    mControllerFullScreen.updateImageSpriteInfo(mCurrentProtocol.getImageSpriteInfo());
                    mControllerFullScreen.updateKeyFrameDescInfo(mCurrentProtocol.getKeyFrameDescInfo());
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // An error shows a toast only; nothing plays, and the state remains as
                    // stopPlay left it.
                    TXCLog.i(TAG, "onFail: errorCode = " + errCode + " message = " + errMsg);
                    Toast.makeText(getContext(), "播放视频文件失败 code = " + errCode + " msg = " + errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * playVodURL runs first and clears mIsPlayWithFileId, so the flag is set afterwards. The
     * protocol's quality list decides mIsMultiBitrateStream: with a list it is false and that list
     * stays; without one it is true, and the prepared event builds the list from the player's
     * bitrates.
     */
    private void playModeVideo(IPlayInfoProtocol protocol) {
        playVodURL(protocol.getUrl());
        mIsPlayWithFileId = true;

        List<TCVideoQuality> videoQualityList = protocol.getVideoQualityList();
        if (videoQualityList != null) {
            mControllerFullScreen.setVideoQualityList(videoQualityList);
            mIsMultiBitrateStream=false;
            Log.i("多码率","false");
        }else {
            mIsMultiBitrateStream=true;
            Log.i("多码率","true");
        }

        TCVideoQuality defaultVideoQuality = protocol.getDefaultVideoQuality();
        if (defaultVideoQuality != null) {
            mControllerFullScreen.updateVideoQuality(defaultVideoQuality);
        }
    }

    private void playLiveURL(String url, int playType) {
        // The URL is stored even if starting fails. On failure, the state and player type keep
        // their previous values.
        mCurrentPlayVideoURL = url;
        if(mLivePlayer != null){
            // The listener is registered again here because stopPlay removes it.
            mLivePlayer.setPlayListener(this);
            int result = mLivePlayer.startPlay(url, playType);
            if (result != 0) {
                TXCLog.e(TAG, "playLiveURL videoURL:" + url + ",result:" + result);
                return;
            } else {
                mCurrentPlayState = PLAY_STATE_PLAY;
                mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_LIVE;
                TXCLog.e(TAG, "playLiveURL mCurrentPlayState:" + mCurrentPlayState + ",result:" + result + ",videoURL:" + url + ".playType:" + playType);
            }
        }
        
    }
    
    private void playVodURL(String url) {
        // A null or empty URL returns before any field changes.
        if (url == null || "".equals(url)) {
            return;
        }
        mCurrentPlayVideoURL = url;

        // This only raises the flag; a false value comes from playModeVideo or an earlier play.
        if (mCurrentPlayVideoURL.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }
        if(mVodPlayer != null){
            // Reset for each start, so the prepared event chooses a default bitrate once per
            // stream.
            mDefaultQualitySet = false;
            // Clears any start time left by a quality switch or an earlier play.
            mVodPlayer.setStartTime(0);
            mVodPlayer.setAutoPlay(true);
            mVodPlayer.setVodListener(this);
            // The token comes from the current protocol; otherwise it is cleared, so a previous
            // play's token is not reused.
            if (mCurrentProtocol != null && mCurrentProtocol.getToken() != null) {
                TXCLog.d(TAG, "TOKEN set");
                mVodPlayer.setToken(mCurrentProtocol.getToken());
            } else {
                mVodPlayer.setToken(null);
            }
            int result = mVodPlayer.startPlay(url);
            if (result == 0) {
                mCurrentPlayState = PLAY_STATE_PLAY;
                mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_VOD;
                if (mDanmuView != null && mDanmuView.isPrepared() && mDanmuView.isPaused()) {
                    mDanmuView.resume();
                }
                TXCLog.e(TAG, "playVodURL mCurrentPlayState:" + mCurrentPlayState);
            }
        }
        // Cleared on every call past the empty check; playModeVideo sets it again after this
        // returns.
        mIsPlayWithFileId = false;
    }

    private void playTimeShiftLiveURL(SuperPlayerModel model, String videoURL) {
        // bizid is the text between "//" and the first "." of the URL, and streamid is the text
        // between the last "/" and the last ".". For a host starting with 1234. and a path ending
        // /abc.flv, bizid is 1234 and streamid is abc. A URL missing these marks makes substring
        // throw.
        String bizid = videoURL.substring(videoURL.indexOf("//") + 2, videoURL.indexOf("."));
        String domain = SuperPlayerGlobalConfig.getInstance().playShiftDomain;
        Integer bizidNum;
        String streamid = videoURL.substring(videoURL.lastIndexOf("/") + 1, videoURL.lastIndexOf("."));
        TXCLog.i(TAG, "bizid:" + bizid + ",streamid:" + streamid + ",appid:" + model.appId);

        // Live play starts before bizid is parsed, so a non-numeric bizid only skips
        // prepareLiveSeek; playback continues without time shift.
        playLiveURL(videoURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        try {
            bizidNum = Integer.valueOf(bizid);
            mLivePlayer.prepareLiveSeek(domain, bizidNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TXCLog.e(TAG, "playTimeShiftLiveURL: bizidNum 错误 = %s " + bizid);
            return;
        }
    }

    private void startMultiStreamLiveURL(String videoURL) {
        // Sets both cache bounds to 5 with auto adjust off, then starts the network watcher on
        // this URL. The watcher is created once and reused.
        mLivePlayConfig.setAutoAdjustCacheTime(false);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(5);
        mLivePlayConfig.setMinAutoAdjustCacheTime(5);
        mLivePlayer.setConfig(mLivePlayConfig);
        if (mWatcher == null) {
            mWatcher = new TCNetWatcher(mContext);
        }
        mWatcher.start(videoURL, mLivePlayer);
    }

    private void updateTitle(String title) {
        mControllerWindow.updateTitle(title);
        mControllerFullScreen.updateTitle(title);
    }

    private void updateVideoProgress(long current, long duration) {
        mControllerWindow.updateVideoProgress(current, duration);
        mControllerFullScreen.updateVideoProgress(current, duration);
    }

    private void updatePlayType(int playType) {
        // Stores the type and pushes it to both controllers, which change their controls to match.
        mCurrentPlayType = playType;
        mControllerWindow.updatePlayType(mCurrentPlayType);
        mControllerFullScreen.updatePlayType(mCurrentPlayType);
    }
    /**
     * Advert image URL, handed to the advert controller on every pause; null until setImageView is
     * called.
     */
    private String imageurl;
    public void setImageView(String url){
        imageurl = url;
    }
    /**
     * 重置播放器
     * <p>
     * 再次播放需要重新设置PlayModel
     */
    public void resetPlayer() {
        // The danmu view is released and dropped. Every later use checks for null, so danmu stays
        // off after a reset.
        if(mDanmuView != null) {
            mDanmuView.release();
            mDanmuView = null;
        }
        stopPlay();
        // Playback cannot start again until a new model is passed to playWithModel.
        mControllerFullScreen.resetPlayer();
    }

    /**
     * 停止播放
     * <p>
     * 仅停止播放器，状态显示等暂时不重置
     */
    private void stopPlay() {
        // Listeners are removed before stopping, so events raised while stopping do not reach
        // onPlayEvent.
        if(mVodPlayer != null){
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }
        if(mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
            // Also clears the video surface; this runs whenever the live player exists, even
            // during on-demand play.
            mTXCloudVideoView.removeVideoView();
        }
        if (mWatcher != null) {
            mWatcher.stop();
        }
        // The state is set to paused, not ended, and the controllers are not notified.
        mCurrentPlayState = PLAY_STATE_PAUSE;
        TXCLog.e(TAG, "stopPlay mCurrentPlayState:" + mCurrentPlayState);
        reportPlayTime();
    }

    private void reportPlayTime() {
        // Each pending start time is reported in whole seconds and then reset to -1, so a second
        // stopPlay reports nothing. Starting at 1000 ms and stopping at 61500 ms gives 60.
        if (mReportLiveStartTime != -1) {
            long playTime = (System.currentTimeMillis() - mReportLiveStartTime) / 1000;
            TCLogReport.getInstance().uploadLogs("superlive", playTime, 0);
            mReportLiveStartTime = -1;
        }

        if (mReportVodStartTime != -1) {
            long playTime = (System.currentTimeMillis() - mReportVodStartTime) / 1000;
            TCLogReport.getInstance().uploadLogs("supervod", playTime, mIsPlayWithFileId ? 1 : 0);
            mReportVodStartTime = -1;
        }
    }

    public void onResume() {
        // Danmu resumes only if it is prepared and paused; then the player resumes.
        if (mDanmuView != null && mDanmuView.isPrepared() && mDanmuView.isPaused()) {
            mDanmuView.resume();
        }
        resume();
    }

    /**
     * Also routes through the controller callback. For on-demand play, onResume in the paused
     * state resumes again and sets the state to playing, while the end state restarts from the
     * URL. For live, onResumeLive jumps to the live edge.
     */
    private void resume() {
        if (mCurrentPlayType == PLAY_TYPE_VOD && mVodPlayer != null) {
            mVodPlayer.resume();
            mControllerCallback.onResume();
            if (mControllerAdvert != null) {
                mControllerAdvert.hide();}
        } else if (mLivePlayer != null) {
            mLivePlayer.resume();
            mControllerCallback.onResumeLive();
            if (mControllerAdvert != null) {
                mControllerAdvert.hide();}
        }
    }

    public void onPause() {
        // Danmu pauses only if it is prepared; then the player pauses.
        if (mDanmuView != null && mDanmuView.isPrepared()) {
            mDanmuView.pause();
        }
        pause();
    }


    /**
     * The advert image is refreshed before pausing. The advert is shown only while gestures are
     * enabled, which is false while the loading overlay is up. Unlike the controller onPause, this
     * does not update the play state.
     */
    private void pause() {
        if (mControllerAdvert != null) {
            mControllerAdvert.setImageView(imageurl);
        }
        if (mCurrentPlayType == PLAY_TYPE_VOD && mVodPlayer != null) {
            mVodPlayer.pause();
            if (mControllerAdvert != null && mGestureEnabled) {
                mControllerAdvert.show();}
        } else if (mLivePlayer != null) {
            mLivePlayer.pause();
            if (mControllerAdvert != null && mGestureEnabled) {
                mControllerAdvert.show();}
        }
    }


    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // if event less than 0, will play failed.
        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            TXCLog.d(TAG, "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
        }
        switch (event) {
            // Used once after a hardware decode restart to seek back to the saved position.
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                if(mChangeHWAcceleration) {
                    TXCLog.i(TAG, "seek pos:" + mSeekPos);
                    mControllerCallback.onSeekTo(mSeekPos);
                    mChangeHWAcceleration = false;
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                updatePlayState(PLAY_STATE_PLAY);
                break;
            // Progress and duration arrive in ms and are shown in whole seconds, so 65432 ms shows
            // as 65.
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                mControllerWindow.loadinghide();mControllerFullScreen.loadinghide();
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                updateVideoProgress(progress / 1000, duration / 1000);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                updatePlayState(PLAY_STATE_END);
                break;
            // Preparation hides the loading overlays and marks the state as playing. For
            // multi-bitrate streams, qualities come from the player's bitrates, sorted with
            // TXBitrateItem's own ordering. Their names come from the protocol's resolution names
            // when present, and otherwise from their position.
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
               ggjzzt(false,"初始化中");mControllerWindow.loadinghide();mControllerFullScreen.loadinghide();mControllerWindow.hideBackground();
                updatePlayState(PLAY_STATE_PLAY);
                if (mIsMultiBitrateStream) {
                    List<TXBitrateItem> bitrates = mVodPlayer.getSupportedBitrates();
                    // With no bitrates, handling stops here, before the quality list or the
                    // hardware hint is touched; the error check below is skipped for this event.
                    if (bitrates == null || bitrates.size() == 0) return;
                    Collections.sort(bitrates );
                    List<TCVideoQuality> arrayList = new ArrayList<>();

                    int len = bitrates.size();
                    List<?> resName = null;
                    if (mCurrentProtocol != null) {
                        resName = mCurrentProtocol.getResolutionNameList();
                    }
                    for (int i = 0; i < len; i++) {
                        TXBitrateItem item = bitrates.get(i);
                        TCVideoQuality quality = resName != null ? TCVideoQualityUtil.convertToVideoQuality(item, mCurrentProtocol.getResolutionNameList()) : TCVideoQualityUtil.convertToVideoQuality(item, i);
                        arrayList.add(quality);
                    }

                    // The last item after sorting becomes the default, once per started stream.
                    if (!mDefaultQualitySet) {
                        mVodPlayer.setBitrateIndex(bitrates.get(bitrates.size() - 1).index);
                        mControllerFullScreen.updateVideoQuality(arrayList.get(arrayList.size() - 1));
                        mDefaultQualitySet = true;
                    }
                    mControllerFullScreen.setVideoQualityList(arrayList);
                    // The hardware hint is consumed here, so it reaches the controller once per
                    // play that set it.
                    if (enableHWAcceleration){
                        Log.i("多码率切换", "调用切换");
                        mControllerFullScreen.Interface("enableHWAcceleration","");
                        enableHWAcceleration =false;
                    }
                }
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                // Speed shown on both controllers is reset to 1.0 and the indicators hidden; the
                // player's rate is not changed here.
                mControllerFullScreen.loading();mControllerWindow.loading();
                mControllerFullScreen.biansuhide();mControllerWindow.biansuhide();
                mControllerFullScreen.onSpeedChange(1.0F);mControllerWindow.onSpeedChange(1.0F);
                break;
            default:
                break;
        }
        // Any negative event counts as an error: playback stops, the state becomes paused and the
        // event message is shown.
        if (event < 0) {
            mVodPlayer.stopPlay(true);
            updatePlayState(PLAY_STATE_PAUSE);
            Toast.makeText(mContext, param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            TXCLog.d(TAG, "TXLivePlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
        }
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_END:
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                // During time shift, an end or disconnect returns to the live edge. Otherwise the
                // player stops, and the end state lets the controller onResume restart from the
                // stored URL.
                if (mCurrentPlayType == PLAY_TYPE_LIVE_SHIFT) {
                    mControllerCallback.onResumeLive();
                    Toast.makeText(mContext, "时移失败,返回直播", Toast.LENGTH_SHORT).show();
                    updatePlayState(PLAY_STATE_PLAY);
                } else {
                    stopPlay();
                    updatePlayState(PLAY_STATE_END);
                    if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                        Toast.makeText(mContext, "网络不给力,点击重试", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                mControllerFullScreen.loading();mControllerWindow.loading();
                break;
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                updatePlayState(PLAY_STATE_PLAY);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                mControllerWindow.loadinghide();mControllerFullScreen.loadinghide();
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                // Keeps the largest progress seen, in ms. After reaching 30000 ms and seeking back
                // to 10000 ms, the display shows 10 of 30.
                mMaxLiveProgressTime = progress > mMaxLiveProgressTime ? progress : mMaxLiveProgressTime;
                updateVideoProgress(progress / 1000, mMaxLiveProgressTime / 1000);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                // The first frame of live play removes the loading overlay and indicators and ends
                // the watcher's loading phase.
                ggjzzt(false,"初始化中");mControllerFullScreen.loadinghide();mControllerWindow.loadinghide();mControllerFullScreen.biansuhide();mControllerWindow.biansuhide();
                updatePlayState(PLAY_STATE_PLAY);
                if (mWatcher != null) {
                    mWatcher.exitLoading();
                }
                break;
            case TXLiveConstants.PLAY_WARNING_RECONNECT:
                // A reconnect shows the loading state and tells the watcher; a later PLAY_BEGIN
                // ends both.
                updatePlayState(PLAY_STATE_LOADING);
                if (mWatcher != null) {
                    mWatcher.enterLoading();
                }
                break;
            case TXLiveConstants.PLAY_ERR_STREAM_SWITCH_FAIL:
                Toast.makeText(mContext, "清晰度切换失败", Toast.LENGTH_SHORT).show();
                break;
            case TXLiveConstants.PLAY_EVT_STREAM_SWITCH_SUCC:
                Toast.makeText(mContext, "清晰度切换成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void updatePlayState(int state) {
        // Writes the state and pushes it to both controllers. playLiveURL, playVodURL and stopPlay
        // write the field directly without notifying them.
        mCurrentPlayState = state;
        mControllerWindow.updatePlayState(mCurrentPlayState);
        mControllerFullScreen.updatePlayState(mCurrentPlayState);
    }

    /**
     * From KITKAT on, calls AppOpsManager's checkOp(int, int, String) by reflection with the
     * caller's uid: MODE_ALLOWED gives true and any other mode gives false. If reflection fails,
     * the error is logged and true is returned; below KITKAT the answer is also true.
     */
    private boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(),
                        context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                TXCLog.e(TAG, Log.getStackTraceString(e));
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Both version branches set the same flags, so the effect is the same above HONEYCOMB, and
     * nothing is set at HONEYCOMB or below. From P on, fullscreen also sets translucent status and
     * lets content extend into short-edge cutouts. setSystemUiVisibility replaces the whole flag
     * set, so leaving fullscreen keeps only LAYOUT_FULLSCREEN.
     */
    private void fullScreen(boolean fullScreen) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (fullScreen) {
                View decorView = activity.getWindow().getDecorView();
                if (decorView == null)
                    return;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    activity.getWindow().setAttributes(lp);
                }
            } else {
                View decorView = activity.getWindow().getDecorView();
                if (decorView == null)
                    return;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Outer callbacks for the host. onadvert1 receives an event id and a JSON payload, which is an
     * empty object in every call made in this class.
     */
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();
        void onStopFullScreenPlay();
        void onClickFloatCloseBtn();
        void onClickSmallReturnBtn();
        void onStartFloatWindowPlay();
        void livezt();
        void onadvert1(String id, JSONObject token);
        void onclick();
    }

    private void showSnapshotWindow(Bitmap bmp) {
        // A null bitmap shows nothing and saves nothing.
        if (bmp == null) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_new_vod_snap, null);
        ImageView ivSnap = view.findViewById(R.id.iv_snap);
        ivSnap.setImageBitmap(bmp);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mRootView, Gravity.TOP, 1800, 300);

        // Saving runs off the UI thread. The popup is dismissed after 3000 ms whether or not
        // saving has finished.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                TCImageUtil.save2MediaStore(mContext, bmp);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 3000);//3秒dimiss popupwindow；
    }

    /**
     * mContext must be an Activity, or the cast throws. Fullscreen asks for sensor-driven
     * landscape and window mode asks for portrait; other modes leave the orientation alone.
     */
    private void rotateScreenOrientation(int playerMode) {
        switch (playerMode) {
            case PLAY_MODE_FULLSCREEN:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case PLAY_MODE_WINDOW:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        // The host registers here to receive mode changes and advert events; every call site
        // checks for null.
        mPlayerViewCallback = callback;
    }

    public void requestPlayMode(int playMode) {
        // Only window and float requests are forwarded; fullscreen and other values are ignored
        // here, and PlayMode handles fullscreen.
        if (playMode == PLAY_MODE_WINDOW) {
            if(mControllerCallback != null){
                mControllerCallback.onSwitchPlayMode(PLAY_MODE_WINDOW);
            }
        } else if (playMode == PLAY_MODE_FLOAT) {
            if(mControllerCallback != null) {
                mControllerCallback.onSwitchPlayMode(PLAY_MODE_FLOAT);
            }
        }

    }


    public int getPlayMode() {
        // Returns a PLAY_MODE_* value.
        return mCurrentPlayMode;
    }

    public int getPlayState() {
        // Returns a PLAY_STATE_* value.
        return mCurrentPlayState;
    }


    public void release() {
        // Releases the three mode controllers; players, overlays and the floating window are left
        // as they are.
        if (mControllerWindow != null) {
            mControllerWindow.release();
        }
        if (mControllerFullScreen != null) {
            mControllerFullScreen.release();
        }
        if (mControllerFloat != null) {
            mControllerFloat.release();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            release();
        } catch (Exception e) {
            TXCLog.e(TAG, Log.getStackTraceString(e));
        } catch (Error e) {
            TXCLog.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void cq_tpadvert(){}
}
