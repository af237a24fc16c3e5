// Stand-in for the channel SDK's exit-quit listener (not served by any registry).
package zty.sdk.listener;

public interface ExitQuitListener {
    void onExitQuit(Object param);
}
