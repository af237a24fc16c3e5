// Stand-in for the channel SDK's login listener (not served by any registry).
package zty.sdk.listener;

public interface GameSDKLoginListener {
    void onLoginSucess(String timestamp, String username, int userId, String sign);

    void onLoginCancelled();
}
