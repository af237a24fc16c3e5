// Stand-in for the Qiyu customer service SDK's ConsultSource (not served by any registry).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public ProductDetail productDetail;

    /**
     * This stub drops the custom argument, while the Qiyu class keeps it in its custom field.
     */
    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
    }
}
