// Stand-in for the Qiyu customer service SDK's image loader callback (not served by any registry).
package com.qiyukf.unicorn.api;

public interface ImageLoaderListener {
}
