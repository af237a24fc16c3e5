// Stand-in for the channel SDK's role server call (not served by any registry):
// logs what it got and answers "succ" when all four values are given, else false.
package mzyw.du.datas;

import android.util.Log;

public class RoleDataSubmit {
    private static final String TAG = "RoleDataSubmit";

    public static Object setRoleInfo(String data, String gameId, String encrypt, String sign) {
        Log.i(TAG, "setRoleInfo data=" + data + " game_id=" + gameId + " encrypt=" + encrypt + " sign=" + sign);
        if (isGiven(data) && isGiven(gameId) && isGiven(encrypt) && isGiven(sign)) {
            return "succ";
        }
        return Boolean.FALSE;
    }

    private static boolean isGiven(String value) {
        return value != null && !value.isEmpty();
    }
}
