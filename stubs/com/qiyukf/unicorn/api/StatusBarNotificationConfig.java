// Stand-in for the Qiyu customer service SDK's notification config (not served by any registry).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
