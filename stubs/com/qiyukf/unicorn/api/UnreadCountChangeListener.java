// Stand-in for the Qiyu customer service SDK's unread count listener (not served by any registry).
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
