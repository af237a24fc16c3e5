// Stand-in for the channel SDK's account switch listener (not served by any registry).
package zty.sdk.listener;

public interface ChangeUsnListener {
    void changeUsnSucc(boolean succ);
}
