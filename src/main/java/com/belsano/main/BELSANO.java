/*
 * Connects a game to a platform login and payment SDK (GameSDK) through the NB state object, and
 * reports every outcome to one registered NBResult as a numeric code plus a string map. Init runs
 * NB.initBefore, and on code 102 starts TrackingIO and GameSDK, waits two seconds, runs
 * NB.initAfter and then starts the Unicorn customer-service client. Login, payment and role
 * submission follow one pattern: an NB pre-step, a GameSDK step, an NB post-step, then a callback
 * to the game. The activity, the callback and the share keys are static, so registerListener or
 * init must run before any other call. The class also builds a share dialog for platforms set
 * through the set*Share methods and forwards activity lifecycle calls to NB, GameSDK and the
 * floating view.
 */
package com.belsano.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.BELSANOInterface;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;
import com.belsano.manifest.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.reyun.sdk.TrackingIO;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.ss.android.common.applog.TeaAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mzyw.du.datas.AES;
import mzyw.du.datas.RoleDataSubmit;

import org.json.JSONException;

import ui.anew.com.myfloatview.HuChiFloatView;
import ui.anew.com.myfloatview.HuChiFloatingManager;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;
import zty.sdk.utils.Rsa;

/**
 * Singleton adapter; the activity and the game callback are static, while the platform user id,
 * the cached share bitmap and the left popup belong to the single instance.
 */
public class BELSANO implements BELSANOInterface {
    private static final String TAG = "BELSANO";
    /**
     * Created lazily by getInstance, and never replaced after that.
     */
    private static BELSANO sInstance;

    /**
     * Set only by registerListener and used by every toast, dialog and runOnUiThread call, so
     * calls made before registration throw NullPointerException.
     */
    private static Activity sContext;
    /**
     * The single game-facing listener; every result code below goes through it, including those
     * from share, bind-phone and NB forwarding calls.
     */
    private static NBResult sGameNBResult;
    /**
     * Turned on in initPFSDK only when a TrackingIO key is configured, and checked before the
     * payment and exit tracking calls.
     */
    private static Boolean isTrackingIO = false;

    /**
     * Bound to the looper of the thread that builds the singleton; used only for the delayed popup
     * animation restore in onResume.
     */
    private Handler mHandler = new Handler();

    /**
     * Maps a platform key ("weixin", "pyq", "weibo", "qq", "qzone") to its app id; these keys must
     * match the ones share() tests, and map order sets the order in which dialog entries are
     * wired.
     */
    private static Map<String, String> sShareConfigs = new HashMap<String, String>();
    /**
     * Platform user id from the last GameSDK login success; sent as user_id in role submissions,
     * and empty until the first login.
     */
    private String mUserId = "";

    /**
     * Null until startMM runs; while it is null, onPause, onResume and the unread-count listener
     * leave the popup alone.
     */
    private LeftPopupWindows leftPopupWindows;
    /**
     * Thumbnail cache filled by shareInit; once set it is reused by every later share, even when a
     * different imgUrl is passed.
     */
    private Bitmap bitmap;

    private BELSANO() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized BELSANO getInstance() {
        if (sInstance == null) {
            synchronized (BELSANO.class) {
                if (sInstance == null) {
                    sInstance = new BELSANO();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册回调监听者
     *
     * @param gameNBResult
     */
    @Override
    public void registerListener(Context context, NBResult gameNBResult) {
        // The cast requires an Activity; any other Context throws ClassCastException here.
        sContext = (Activity) context;
        sGameNBResult = gameNBResult;
    }

    /**
     * 初始化SDK
     *
     * @param gameNBResult
     */
    @Override
    public void init(Context context, NBResult gameNBResult) {
        NBUtils.log(TAG, "初始化");
        // On a repeated init the new callback gets code 100 with the current pfid, but it is not
        // registered, so later results still go to the listener stored earlier.
        if (NB.getInstance().isInited()) {
            NBUtils.log(TAG, "!!!重复初始化!!!");
            Map<String, String> result = new HashMap<>();
            result.put("pfid", NB.getInstance().getPFid());
            gameNBResult.onResult(100, result);
            return;
        }

        // The listener must be stored before initBefore, because both branches of its callback
        // report through sGameNBResult.
        registerListener(context, gameNBResult);
        NB.getInstance().initBefore(sContext, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // Only code 102 goes on to the platform SDK; any other code reaches the game as
                // 101, together with NB's own result map.
                switch (nbResultCode) {
                    case 102:
                        initPFSDK();
                        break;
                    default:
                        sGameNBResult.onResult(101, result);
                        break;
                }
            }
        });
    }

    /**
     * 初始化PFSDK
     */
    private void initPFSDK() {

        /////////////////////////////////////////////////////
        // TKIO
        /////////////////////////////////////////////////////
        if (!ConstSDK.TKIO_APPKEY.isEmpty()) {
            isTrackingIO = true;
            TrackingIO.initWithKeyAndChannelId(sContext, ConstSDK.TKIO_APPKEY, NBUtils.getCHID(sContext));
        }

        // This login listener is registered once, here; login() and switchAccount() only start the
        // platform UI, and their results always come back through this listener.
        GameSDK.initSDK(sContext,
                new GameSDKLoginListener() {
                    @Override
                    public void onLoginSucess(String timestamp, String username, int userId, String sign) {// 登陆成功回调
                        // The int user id becomes a string, so userId 42 is stored as "42" and
                        // reused later by subRoleInfo.
                        mUserId = String.valueOf(userId);// 联运用户ID
                        // The map becomes the input to NB.loginAfter; openid and mz_userId both
                        // carry the same platform id.
                        Map<String, String> pf_params = new HashMap<String, String>();
                        pf_params.put("openid", mUserId);
                        pf_params.put("mz_timestamp", timestamp);
                        pf_params.put("mz_username", username);
                        pf_params.put("mz_userId", mUserId);
                        pf_params.put("mz_sign", sign);
                        loginFinish(pf_params);
                    }

                    @Override
                    public void onLoginCancelled() {// 取消登陆回调
                        // Cancellation goes to the game as 201 directly, without any NB post-step.
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                    }
                }, false);

        // The no-argument Handler binds to the current thread's looper, so the thread that
        // delivers the initBefore callback must have one; initFinish runs 2000 ms later, whatever
        // GameSDK.initSDK has done by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initFinish();
            }
        }, 2000);
    }

    private void initFinish() {
        // On code 100 the game gets 100 with pfid, and only after that is customer service
        // started; any other code gives 101 with the default result.
        NB.getInstance().initAfter(new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                switch (nbResultCode) {
                    case 100:
                        Map<String, String> initResult = new HashMap<>();
                        initResult.put("pfid", NB.getInstance().getPFid());
                        sGameNBResult.onResult(100, initResult);
                        initKefu(sContext);
                        break;
                    default:
                        sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    /**
     * 登陆账号
     */
    @Override
    public void login() {
        NBUtils.log(TAG, "登录");

        // A second login call makes no platform request; it shows a toast and repeats 200 with the
        // current uid and token.
        if (NB.getInstance().isLogined()) {
            Toast.makeText(sContext, "帐号已登录", Toast.LENGTH_SHORT).show();
            Map<String, String> loginResult = new HashMap<>();
            loginResult.put("pfUid", NB.getInstance().getPFUid());
            loginResult.put("pfToken", NB.getInstance().getNBToken());
            sGameNBResult.onResult(200, loginResult);
            return;
        }

        NB.getInstance().loginBefore(new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // Only 202 goes on to the platform login screen; anything else reaches the game as
                // 201.
                switch (nbResultCode) {
                    case 202:
                        loginPF();
                        break;
                    default:
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    /**
     * 登录PF
     */
    private void loginPF() {
        // The platform login UI is started on the main thread, whatever thread NB calls back on.
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.Login();
            }
        });
    }

    private void loginFinish(final Map<String, String> pf_params) {
        // NB.loginAfter exchanges the platform params for a uid and token; on 200 the game gets
        // them, the customer-service user is set and the platform float is shown.
        NB.getInstance().loginAfter(pf_params, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                switch (nbResultCode) {
                    case 200:
                        Map<String, String> loginResult = new HashMap<>();

                        // The keys are renamed for the game: NB's "uid" and "token" become "pfUid"
                        // and "pfToken".
                        loginResult.put("pfUid", result.get("uid"));
                        loginResult.put("pfToken", result.get("token"));
                        sGameNBResult.onResult(200, loginResult);

                        //七鱼客服用户信息
                        YSFUserInfo userInfo = new YSFUserInfo();
                        userInfo.userId = result.get("uid");
                        Unicorn.setUserInfo(userInfo);


                        sContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GameSDK.showFloat(sContext);
                            }
                        });
                        break;
                    default:
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }


    /**
     * 上传角色
     *
     * @throws JSONException
     */
    protected void subRoleInfo() throws JSONException {
        // Builds one JSON object from NB's stored server and role fields, wraps it in an array
        // string, encrypts it with AES (ConstSDK.AES_KEY for both parameters), signs it and
        // submits it on a background thread.
        JSONObject arrayMember = new JSONObject();

        String data = "";
        try {
            // Each value is trimmed, so every NB getter must return non-null; submitServerAndRole
            // checks the server and role fields for emptiness before calling here.
            arrayMember.put("user_id", mUserId.trim());//这里应该传SDK用户ID
            arrayMember.put("game_id", ConstSDK.GAME_ID.trim());
            arrayMember.put("ServerId",  NB.getInstance().getServerId().trim());
            arrayMember.put("ServerName",  NB.getInstance().getServerName().trim());
            arrayMember.put("RoleId", NB.getInstance().getRoleId().trim());
            arrayMember.put("RoleName",  NB.getInstance().getRoleName().trim());
            arrayMember.put("RoleLevel",  NB.getInstance().getRoleLevel().trim());
            // The VIP level is always sent as "1", whatever the role's real level.
            arrayMember.put("RoleVipLv", "1");
            String resultString = arrayMember.toString();
            // For example {"user_id":"42",...} becomes [{"user_id":"42",...}] before encryption.
            resultString = "[" + resultString + "]";

            data = AES.getInstance(ConstSDK.AES_KEY, ConstSDK.AES_KEY).encrypt(resultString.getBytes("UTF8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String game_id = ConstSDK.GAME_ID;
        final String encrypt = "md5";
        // The MD5 input joins the two parts with no separator, e.g. "data=" + cipher + "apikey=" +
        // key.
        final String sign = Rsa.getMD5("data=" + data + "apikey=" + ConstSDK.API_KEY);
        RoleInfo(game_id, encrypt, sign, data);

    }

    /**
     * The submission runs on a new thread, so the caller never blocks and its result is only
     * logged, never reported to the game.
     */
    private void RoleInfo(final String game_id, final String encrypt, final String sign, final String data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //需要在子线程中处理的逻辑
                RoleDataSubmit.setRoleInfo(data, game_id, encrypt, sign);
                Object suc = RoleDataSubmit.setRoleInfo(data, game_id, encrypt, sign);
                Log.e(TAG, "返回succ说明传入成功，返回false说明传入失败----------- :" + suc);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 上传游戏中的服务器相关信息
     *
     * @param submitType
     * @param info
     */
    @Override
    public void submitServerAndRole(final NBServerRoleSubmitTypes submitType, final Map<String, String> info) {
        // NB receives every submission first, even those that the empty-field check below stops.
        NBUtils.log(TAG, "submitServerAndRole:" + submitType + "," + info.toString());
        NB.getInstance().submitServerAndRole(submitType, info);
        final String ServerId = NB.getInstance().getServerId();
        // 获取区服名称
        final String ServerName = NB.getInstance().getServerName();
        // 获取角色ID
        String RoleId = NB.getInstance().getRoleId();
        // 角色名称
        String RoleName = NB.getInstance().getRoleName();
        // 角色等级
        String RoleLevel = NB.getInstance().getRoleLevel();
        // 角色创建时间
        String RoleCreateTime = NB.getInstance().getRoleCreateTime();
        // All platform reporting is skipped when any of these four fields is empty; RoleId is not
        // part of this check.
        if (ServerId.equals("") || ServerName.equals("") || RoleName.equals("") || RoleLevel.equals("")) {
            return;
        }

        // Entering the game, selecting a server and creating a role only send the encrypted role
        // data; a level-up also reports to GameSDK.afdf2Self.
        switch (submitType) {
            case ENTER_GAME:
                try {
                    subRoleInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SELECT_SERVER:
            case CREATE_ROLE:

                try {
                    subRoleInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ROLE_LEVELUP:
                try {
                    subRoleInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // RoleLevel must be a decimal integer string: "12" passes, while "12a" throws
                // NumberFormatException out of this method.
                GameSDK.afdf2Self(ServerId, ServerName,
                        RoleName, Integer
                                .parseInt(RoleLevel));
                break;
            default:
                break;
        }
    }

    /**
     * 支付
     */
    @Override
    public void pay(final NBPayInfo payInfo) {
        NBUtils.log(TAG, "支付:" + payInfo.toString());

        // Both guards return without any game callback, so the game sees only the toast.
        if (!NB.getInstance().isLogined()) {
            Toast.makeText(sContext, "请先登录帐号", Toast.LENGTH_SHORT).show();
            NBUtils.log(TAG, "!!!支付:请先登录帐号!!!");
            return;
        }
        if (NB.getInstance().isPaying()) {
            Toast.makeText(sContext, "支付正在进行", Toast.LENGTH_SHORT).show();
            NBUtils.log(TAG, "!!!支付:支付正在进行!!!");
            return;
        }
        // NB creates the order and calls back with a stage code; only 302 starts the platform
        // payment, 304 reports success as 300, and every other code reports 301. Every game result
        // carries only cpOrderId.
        NB.getInstance().pay(payInfo, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                // These are read before the switch; sdkOrderAmount is parsed only in cases 302 and
                // 304, and a missing value throws NumberFormatException there.
                final String sdkOrderId = result.get("sdkOrderId");
                final String sdkGoodsId = result.get("sdkGoodsId");
                final String sdkOrderAmount = result.get("sdkOrderAmount");
                final Map<String, String> gamePayResult = new HashMap<>();
                gamePayResult.put("cpOrderId", payInfo.getCpOrderId());

                switch (nbResultCode) {
                    case 302:
                        // Integer division truncates, so "650" gives 6 and "99" gives 0; in debug
                        // builds the amount is forced to 1.
                        int amount = Integer.parseInt(sdkOrderAmount) / 100;
                        if (ConstNB.DEBUG) {
                            amount = 1;
                        }
                        // The role level is parsed again here, so it must be an integer string;
                        // the final argument is always null.
                        GameSDK.startPay(
                                sContext,
                                NB.getInstance().getServerId(), // 参数1：服务器Id
                                NB.getInstance().getRoleId(), // 参数2：角色ID
                                Integer.parseInt(NB.getInstance().getRoleLevel()), // 参数3：角色等级
                                NB.getInstance().getServerName(), // 参数4：服务器名称
                                NB.getInstance().getRoleName(), // 参数5：角色名称
                                sdkOrderId, // 参数6：订单号
                                amount, // 参数7：订单金额
                                ConstSDK.CONVERTIBLE_PROPORTION, // 参数8：酷币兑换比例
                                payInfo.getGoodsName(), // 参数9：商品名称
                                null);
                        break;
                    case 303:
                        // 支付结果：创建订单失败
                        Toast.makeText(sContext, "订单创建失败，请稍候再试.", Toast.LENGTH_SHORT).show();
                        sGameNBResult.onResult(301, gamePayResult);
                        break;
                    case 304:
                        // 支付结果：支付成功

                        NBUtils.log(TAG, "支付成功:" + gamePayResult.get("cpOrderId"));

                        sGameNBResult.onResult(300, gamePayResult);

                        // TrackingIO setPaymentStart
                        if (isTrackingIO) {
                            // Float division keeps the fraction, so "650" gives 6.5; the start and
                            // the completion are both recorded at once with the same order id.
                            float amount1 = (float) Integer.parseInt(sdkOrderAmount) / 100;
                            TrackingIO.setPaymentStart(sdkOrderId, "NBPay", "CNY", amount1);
                            TrackingIO.setPayment(sdkOrderId, "NBPay", "CNY", amount1);
                        }

                        break;
                    case 305:
                        sGameNBResult.onResult(301, gamePayResult);
                        break;
                    case 306:
                        sGameNBResult.onResult(301, gamePayResult);
                        break;
                    default:
                        sGameNBResult.onResult(301, gamePayResult);
                        break;
                }

            }
        });
    }


    /**
     * 注销
     */
    @Override
    public void logout() {
        NBUtils.log(TAG, "注销帐号");
        // Uid and token are read before NB.logout, so the 400 callback carries the values of the
        // session that just ended.
        Map<String, String> logoutResult = new HashMap<>();
        logoutResult.put("pfUid", NB.getInstance().getPFUid());
        logoutResult.put("pfToken", NB.getInstance().getNBToken());
        NB.getInstance().logout();
        sGameNBResult.onResult(400, logoutResult);

        // The floating view is removed here and is attached again only by onStart.
        HuChiFloatingManager.getInstance().remove();


        //七鱼注销
        Unicorn.logout();
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount() {
        NBUtils.log(TAG, "切换帐号");
        //切换帐号
        GameSDK.ChangeUsn(
                sContext,
                new ChangeUsnListener() {// 注意，这里一定要记得初始化回调监听器
                    @Override
                    public void changeUsnSucc(boolean b) {
                        if (b) {
                            // SDK退出账号成功
                            if (NB.getInstance().isLogined()) {
                                logout();
                            }
                            // 弹出登陆窗口
                            GameSDK.ChangeLogin(sContext);
                        }
                    }
                }, true);// 每次切换帐号时弹出登陆窗口的开关量 ：如为flase,则不弹出
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit() {
        NBUtils.log(TAG, "退出游戏");
        // The platform exit dialog is shown on the main thread; only a confirmed exit through
        // exitListener ends the game.
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.afdfOut(sContext, exitListener, exitQuitListener,
                        null);
            }
        });
    }

    //关闭sdk监听
    ExitListener exitListener = new ExitListener() {
        @Override
        public void onExit(Object para) {
            // The game gets 500 just before the process ends, so any saving must finish
            // synchronously inside that callback.
            NB.getInstance().exit();
            sGameNBResult.onResult(500, NBResult.DEFAULT_RESULT);

            if (isTrackingIO) {
                TrackingIO.exitSdk();
            }

            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    // 关闭直接退出游戏回调
    ExitQuitListener exitQuitListener = new ExitQuitListener() {
        // Quitting through this path does nothing in this class.
        @Override
        public void onExitQuit(Object param) {
        }
    };


    /**
     * 设置分享平台参数
     */
    public void setWeixinShare(String APP_ID) {
        // Empty ids are ignored, so that platform never shows in the share dialog; a null id
        // throws NullPointerException. The same holds for the four setters below.
        if (!APP_ID.isEmpty()) {
            sShareConfigs.put("weixin", APP_ID);
        }
    }

    public void setPyqShare(String APP_ID) {
        if (!APP_ID.isEmpty()) {
            sShareConfigs.put("pyq", APP_ID);
        }
    }

    public void setWeiboShare(String APP_KEY) {
        if (!APP_KEY.isEmpty()) {
            sShareConfigs.put("weibo", APP_KEY);
        }
    }

    public void setQQShare(String APP_ID) {
        if (!APP_ID.isEmpty()) {
            sShareConfigs.put("qq", APP_ID);
        }
    }

    public void setQzoneShare(String APP_ID) {
        if (!APP_ID.isEmpty()) {
            sShareConfigs.put("qzone", APP_ID);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmapWB(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void shareInit(final String imgUrl) {
        // The bitmap is loaded on the calling thread and replaces any cached one.
        this.setBitmapWB(NBUtils.returnBitMap(imgUrl));
    }


    /**
     * 分享
     *
     * @param shareType
     */
    public void share(final int shareType, final String imgPath, final String imgUrl, final String title, final String summary, final String targetUrl) {
        // A URL bitmap is loaded only when no local image path is given and none is cached yet.
        if (imgPath.equals("") && this.getBitmap() == null) {
            this.shareInit(imgUrl);
        }
        final Dialog dialog = new Dialog(sContext, R.style.dialog_trans);
        View view = LayoutInflater.from(sContext).inflate(R.layout.share_dialog, null);
        // For each configured platform, the matching layout is made visible and its first child
        // gets a click handler that shares, closes the dialog and reports 420 with the platform
        // key.
        Iterator iter = sShareConfigs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String share_plat = (String) entry.getKey();

            LinearLayout layout;
            // share
            if (share_plat.equals("weixin")) {
                layout = (LinearLayout) view.findViewById(R.id.layout_weixin);
                layout.setVisibility(LinearLayout.VISIBLE);
                layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BELSANO.this.shareWeixinOrPyq(shareType, 0, imgPath, imgUrl, targetUrl, title, summary);

                        dialog.dismiss();
                        Map<String, String> result = new HashMap<>();
                        result.put("plat", "weixin");
                        // 420 is reported on the tap itself, not when the share completes; the QQ
                        // and Qzone listeners below are empty, so the outcome of a share is never
                        // reported.
                        sGameNBResult.onResult(420, result);
                    }
                });
            } else if (share_plat.equals("pyq")) {
                layout = (LinearLayout) view.findViewById(R.id.layout_pyq);
                layout.setVisibility(LinearLayout.VISIBLE);
                layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BELSANO.this.shareWeixinOrPyq(shareType, 1, imgPath, imgUrl, targetUrl, title, summary);

                        dialog.dismiss();
                        Map<String, String> result = new HashMap<>();
                        result.put("plat", "pyq");
                        sGameNBResult.onResult(420, result);
                    }
                });
            } else if (share_plat.equals("weibo")) {
                layout = (LinearLayout) view.findViewById(R.id.layout_weibo);
                layout.setVisibility(LinearLayout.VISIBLE);
                layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BELSANO.this.shareWeibo(shareType, imgPath, imgUrl, title, summary, targetUrl);

                        dialog.dismiss();
                        Map<String, String> result = new HashMap<>();
                        result.put("plat", "weibo");
                        sGameNBResult.onResult(420, result);
                    }
                });
            } else if (share_plat.equals("qq")) {
                layout = (LinearLayout) view.findViewById(R.id.layout_qq);
                layout.setVisibility(LinearLayout.VISIBLE);
                layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BELSANO.this.shareQQ(shareType, imgPath, imgUrl, title, summary, targetUrl);

                        dialog.dismiss();
                        Map<String, String> result = new HashMap<>();
                        result.put("plat", "qq");
                        sGameNBResult.onResult(420, result);
                    }
                });
            } else if (share_plat.equals("qzone")) {
                layout = (LinearLayout) view.findViewById(R.id.layout_qzone);
                layout.setVisibility(LinearLayout.VISIBLE);
                layout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BELSANO.this.shareQzone(shareType, imgPath, imgUrl, title, summary, targetUrl);

                        dialog.dismiss();
                        Map<String, String> result = new HashMap<>();
                        result.put("plat", "qzone");
                        sGameNBResult.onResult(420, result);
                    }
                });
            }
        }
        //cancel button
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling reports 421 with the default result.
                sGameNBResult.onResult(421, NBResult.DEFAULT_RESULT);
            }
        });

        // Setting dialogView
        dialog.setContentView(view);
        // The window attributes are set after show(), which places the dialog full-width at the
        // bottom of the screen.
        dialog.show();

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * 分享给微信
     *
     * @param shareType
     * @param flag
     */
    public void shareWeixinOrPyq(int shareType, int flag, final String imgPath, final String imgUrl, final String targetUrl, final String title, final String summary) {
        // The API is always created with the "weixin" id, while registerApp uses the "pyq" id for
        // timeline shares (flag not 0); flag 0 sends to a chat, and anything else sends to the
        // timeline.
        IWXAPI api = WXAPIFactory.createWXAPI(sContext, sShareConfigs.get("weixin"), false);
        WXMediaMessage msg = null;
        if (flag == 0) {
            api.registerApp(sShareConfigs.get("weixin"));
        } else {
            api.registerApp(sShareConfigs.get("pyq"));
        }
        // shareType 1 sends a web page; any other value sends the decoded local image. On the
        // timeline the summary is used as the title as well.
        if (shareType == 1) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            msg = new WXMediaMessage(webpage);
            msg.title = title;
            if (flag != 0) {
                msg.title = summary;
            }
            msg.description = summary;

            if (imgPath.equals("") && this.getBitmap() == null) {
                this.shareInit(imgUrl);
            }
            if (this.getBitmap() != null) {
                // The thumbnail is the cached bitmap scaled to 60x60.
                Bitmap thumb = Bitmap.createScaledBitmap(this.getBitmap(), 60, 60, true);
                msg.setThumbImage(thumb);
            }

        } else {
            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            if (bmp != null) {
                WXImageObject imgObj = new WXImageObject(bmp);
                msg = new WXMediaMessage(null);
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
                bmp.recycle();
                msg.thumbData = NBUtils.bmpToByteArray(thumbBmp, true);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void shareWeibo(int shareType, final String imgPath, final String imgUrl, final String title, final String summary, final String targetUrl) {
        // Without the client installed, only a toast is shown; the game has already received 420
        // from the dialog.
        if (!WbSdk.isWbInstall(sContext)) {
            Toast.makeText(sContext,
                    "分享失败，没有安装微博客户端", Toast.LENGTH_LONG).show();
        } else {
            // The SDK is installed with the "weibo" app key on every share call.
            WbSdk.install(sContext, new AuthInfo(sContext, sShareConfigs.get("weibo"), "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write," +
                            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                            "follow_app_official_microblog," + "invitation_write"));
            WbShareHandler shareHandler = new WbShareHandler(sContext);
            shareHandler.registerApp();
            // 1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
            // 用户可以分享文本、图片、网页、音乐、视频中的一种
            ImageObject imageObject = new ImageObject();
            // shareType 0 sends the local image plus the summary text; any other value sends a web
            // page whose thumbnail is the cached bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            imageObject.setImageObject(bitmap);
            TextObject textObject = new TextObject();
            textObject.text = summary;
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = title;
            webpageObject.description = summary;
            webpageObject.actionUrl = targetUrl;
            webpageObject.setThumbImage(this.getBitmap());

            if (shareType == 0) {
                weiboMessage.imageObject = imageObject;
                weiboMessage.textObject = textObject;
            } else {
                weiboMessage.mediaObject = webpageObject;

            }
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    public void shareQQ(int shareType, final String imgPath, final String imgUrl, final String title, final String summary, final String targetUrl) {
        // shareType 0 shares the local file at imgPath; otherwise empty titles and summaries
        // become a single space, targetUrl is added only when non-empty, and req_type depends on
        // whether imgUrl is empty.
        Tencent mTencent = Tencent.createInstance(sShareConfigs.get("qq"), sContext);
        Bundle params = new Bundle();
        if (shareType == 0) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imgPath);
        } else {
            String mTitle = title.equals("") ? " " : title;
            String mSummary = summary.equals("") ? " " : summary;
            params.putString("imageUrl", imgUrl);
            params.putString("title", mTitle);
            params.putString("summary", mSummary);
            if (!targetUrl.equals("")) {
                params.putString("targetUrl", targetUrl);
            }

            if (!imgUrl.equals("")) {
                params.putInt("req_type", 1);
            } else {
                params.putInt("req_type", 6);
            }
        }
        // 隐藏分享到QZone的选项
        params.putInt("cflag", 2);
        mTencent.shareToQQ(sContext, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void shareQzone(int shareType, final String imgPath, final String imgUrl, final String title, final String summary, final String targetUrl) {
        // Builds the same parameters as shareQQ, but with the "qzone" app id and cflag 1, and
        // still sends them through shareToQQ.
        Tencent mTencent = Tencent.createInstance(sShareConfigs.get("qzone"), sContext);
        Bundle params = new Bundle();
        if (shareType == 0) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imgPath);
        } else {
            String mTitle = title.equals("") ? " " : title;
            String mSummary = summary.equals("") ? " " : summary;
            params.putString("imageUrl", imgUrl);
            params.putString("title", mTitle);
            params.putString("summary", mSummary);
            if (!targetUrl.equals("")) {
                params.putString("targetUrl", targetUrl);
            }

            if (!imgUrl.equals("")) {
                params.putInt("req_type", 1);
            } else {
                params.putInt("req_type", 6);
            }
        }

        // 自动打开分享到QZone的对话框
        params.putInt("cflag", 1);
        mTencent.shareToQQ(sContext, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    @Override
    public boolean isExitGame() {
        // 无返回结果时，判断游戏是否需要退出
        return true;
    }

    /**
     * 绑定手机
     */
    @Override
    public void bindPhone() {
        // Does nothing when no one is logged in; otherwise NBBindPhone starts on the main thread
        // and reports through the shared callback.
        if (NB.getInstance().isLogined()) {
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new NBBindPhone(sContext).start(NB.getInstance().getPFUid(), NB.getInstance().getNBToken(), sGameNBResult);
                }
            });
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param uid
     */
    public void getAuthCode(String mobile, String uid) {
        // This method and the two below forward straight to NB with the registered game callback,
        // so their results reach the same listener as everything else.
        NB.getInstance().getAuthCode(mobile, uid, sGameNBResult);
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param uid
     * @param code
     */
    public void bindMobile(String mobile, String uid, String code) {
        NB.getInstance().bindMobile(mobile, uid, code, sGameNBResult);
    }

    /**
     * 检查手机号绑定
     *
     * @param uid
     * @param token
     */
    public void bindMobileCheck(String uid, String token) {
        NB.getInstance().bindMobileCheck(uid, token, sGameNBResult);
    }

    // --------------------------------------------------------------------------------------------------------------
    // 活动生命周期回调
    // --------------------------------------------------------------------------------------------------------------

    /**
     * 活动开始
     */
    @Override
    public void onStart() {
        // The floating view is attached on start, detached on stop, and removed on destroy and on
        // logout.
        NB.getInstance().onStart();
        HuChiFloatingManager.getInstance().attach(sContext);
    }

    /**
     * 活动重启
     */
    @Override
    public void onRestart() {
        NB.getInstance().onRestart();
    }

    /**
     * 活动暂停
     */
    @Override
    public void onPause() {
        // GameSDK.onPause always runs, while the matching onResume call below runs only after
        // init.
        NB.getInstance().onPause();
        GameSDK.onPause();

        TeaAgent.onPause(sContext);

        // Popup animation is switched off while paused and restored 200 ms after resume.
        if (leftPopupWindows != null) {
            leftPopupWindows.setAnimationStyle(0);
            leftPopupWindows.update();
        }
    }

    /**
     * 活动恢复
     */
    @Override
    public void onResume() {
        NB.getInstance().onResume();

        // GameSDK.onResume is skipped until NB reports that init is complete.
        if (NB.getInstance().isInited()) {
            GameSDK.onResume();
        }

        TeaAgent.onResume(sContext);

        if (leftPopupWindows != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftPopupWindows.setAnimationStyle(R.style.AnimationLeftFade);
                    leftPopupWindows.update();
                }
            }, 200);
        }
    }

    /**
     * 活动结束
     */
    @Override
    public void onStop() {
        NB.getInstance().onStop();
        HuChiFloatingManager.getInstance().detach(sContext);
    }

    /**
     * 活动销毁，当用户强制结束活动进程，活动也会销毁
     */
    @Override
    public void onDestory() {
        NB.getInstance().onDestory();
        //七鱼反初始化 没有反初始化接口 在ondestroy中清除缓存
        Unicorn.clearCache();
        HuChiFloatingManager.getInstance().remove();
    }

    /**
     * 提供给游戏主动结束SDK使用
     */
    @Override
    public void finish() {
        NB.getInstance().finish();
    }

    /**
     * 重启活动（如果单例，则可创建新的Intent来接受新的参数）
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The new intent replaces the activity's intent, so parseIntent can open the service chat
        // if it came from a customer-service notification.
        NB.getInstance().onNewIntent(intent);
        sContext.setIntent(intent);
        parseIntent();
    }

    /**
     * 窗体附加
     */
    @Override
    public void onAttachedToWindow() {
        NB.getInstance().onAttachedToWindow();
    }

    /**
     * 活动结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NB.getInstance().onConfigurationChanged(newConfig);
    }

    // 首次调用只创建弹窗，之后调用才显示
    public void startMM() {
        // The first call prefers NB's popup and creates a new LeftPopupWindows only when NB has
        // none; to show it, the game must call this method again.
        if (leftPopupWindows == null) {
            leftPopupWindows = NB.getInstance().getLeftPopupWindows();
            if (leftPopupWindows == null) {
                leftPopupWindows = new LeftPopupWindows(sContext, null);
            }
        } else {
            leftPopupWindows.showAtLocation(sContext.getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        }

    }


    //可见
    private void visibleReg() {
        HuChiFloatView.ImageViewVisible();
    }

    //消失
    private void GoneReg() {
        HuChiFloatView.ImageViewGone();
    }

    public String getPopUrl() {
        return NB.getInstance().getPopUrl();
    }


    /**
     * 监听收到消息
     *
     * @param add
     */
    private void addUnreadCountChangeListener(boolean add) {
        // A count above 0 shows the float badge and marks the popup if it exists; 0 hides the
        // badge. Passing true registers the listener.
        Unicorn.addUnreadCountChangeListener(
                new UnreadCountChangeListener() {
                    @Override
                    public void onUnreadCountChange(int count) {
                        if (count > 0) {
                            visibleReg();
                            if (leftPopupWindows != null) {
                                leftPopupWindows.showKefuRed();
                            }
                        } else {
                            GoneReg();
                        }
                    }
                }, add);
    }

    /**
     * 调用初始化
     */
    private void initKefu(Context context) {
        // With no key configured, customer service is never started, so neither intent parsing nor
        // the unread listener is set up.
        String mAppKey = NB.getInstance().getKefuAppkey();
        if (mAppKey == null || mAppKey.equals("")) {
            return;
        } else {
            // The image loader returns null and loads nothing.
            Unicorn.init(context, mAppKey, options(), new UnicornImageLoader() {
                @Override
                public Bitmap loadImageSync(String uri, int width, int height) {
                    return null;
                }

                @Override
                public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
                }
            });
            parseIntent();
            //设置消息监听器，客户端在此时就可以获取到未读数。
            addUnreadCountChangeListener(true);
        }
    }

    /**
     * 获取消息来源
     */
    private void parseIntent() {
        Intent mIntent = sContext.getIntent();
        // After opening the chat, the intent is replaced with an empty one, so the same
        // notification extra cannot open the chat again on the next check.
        if (mIntent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            consultService(sContext,
                    null,
                    null,
                    null
            );
            sContext.setIntent(new Intent());
        }
    }

    /**
     * 调用客服面板
     */
    private static void consultService(Context context,
                                       String uri,
                                       String title,
                                       ProductDetail productDetail) {
        // The consultation source carries only uri, title and an optional product detail; the chat
        // window title is always "返回".
        ConsultSource source = new ConsultSource(uri, title, null);
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(
                context,             // 上下文
                "返回",            // 聊天窗口的标题
                source             // 咨询身份信息
        );
    }


    /**
     * 设置SDK选项
     */
    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        // Only a default status-bar notification config is set.
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        return options;
    }


    protected void QiYuonClick() {
        // The product detail carries the app name plus version, ConstNB.GAME_ID and the NB uid;
        // the chat opens only when Unicorn reports the service as available, and otherwise nothing
        // happens.
        ConsultSource source = new ConsultSource("", "", "");
        source.title = "";
        source.uri = "";
        ProductDetail.Builder productDetail = new ProductDetail.Builder();
        productDetail.setTitle(NBUtils.getAppName(sContext) + NBUtils.getVersion(sContext));
        productDetail.setDesc("game_id:" + ConstNB.GAME_ID);
        productDetail.setNote("uid:" + NB.getInstance().getPFUid());
        source.productDetail = productDetail.build();
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(
                    sContext,            // 上下文
                    "返回",            // 聊天窗口的标题
                    source             // 咨询身份信息
            );
        }
    }
}
