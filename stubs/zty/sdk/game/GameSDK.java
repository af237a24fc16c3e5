// Stand-in for the channel SDK's GameSDK (not served by any registry): a login dialog, an exit dialog,
// and a pay call that only logs the order (billing never answers paid).
package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;
import zty.sdk.utils.Rsa;

public class GameSDK {
    private static final String TAG = "GameSDK";
    private static Activity sActivity;
    private static GameSDKLoginListener sLoginListener;

    public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
        Log.i(TAG, "initSDK landscape=" + landscape);
        sActivity = activity;
        sLoginListener = listener;
    }

    public static void Login() {
        Log.i(TAG, "Login");
        showLogin(sActivity);
    }

    public static void ChangeLogin(Context context) {
        Log.i(TAG, "ChangeLogin");
        showLogin(context);
    }

    private static void showLogin(Context context) {
        final EditText account = new EditText(context);
        account.setHint("帐号");
        new AlertDialog.Builder(context)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                        String username = account.getText().toString();
                        int userId = username.hashCode() & 0x7fffffff;
                        String sign = Rsa.getMD5(timestamp + username + userId);
                        Log.i(TAG, "login username=" + username + " userId=" + userId);
                        sLoginListener.onLoginSucess(timestamp, username, userId, sign);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "login cancelled");
                        sLoginListener.onLoginCancelled();
                    }
                })
                .show();
    }

    public static void startPay(Activity activity, String serverId, String roleId, int roleLevel,
                                String serverName, String roleName, String orderId, int amount,
                                int proportion, String goodsName, Object extra) {
        Log.i(TAG, "startPay orderId=" + orderId + " amount=" + amount + " goodsName=" + goodsName
                + " serverId=" + serverId + " roleId=" + roleId + " roleLevel=" + roleLevel
                + " proportion=" + proportion);
    }

    public static void afdfOut(Activity activity, final ExitListener exitListener,
                               ExitQuitListener exitQuitListener, Object param) {
        Log.i(TAG, "afdfOut");
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onExit(null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void ChangeUsn(Context context, ChangeUsnListener listener, boolean showLogin) {
        Log.i(TAG, "ChangeUsn showLogin=" + showLogin);
        listener.changeUsnSucc(true);
    }

    public static void showFloat(Activity activity) {
        Log.i(TAG, "showFloat");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void afdf2Self(String serverId, String serverName, String roleName, int level) {
        Log.i(TAG, "afdf2Self serverId=" + serverId + " serverName=" + serverName
                + " roleName=" + roleName + " level=" + level);
    }
}
