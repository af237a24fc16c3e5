// Stand-in for the channel SDK's exit listener (not served by any registry).
package zty.sdk.listener;

public interface ExitListener {
    void onExit(Object param);
}
