// Stand-in for the Qiyu customer service SDK's options (not served by any registry).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
