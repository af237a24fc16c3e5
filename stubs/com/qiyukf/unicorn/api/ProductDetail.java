// Stand-in for the Qiyu customer service SDK's ProductDetail (not served by any registry).
package com.qiyukf.unicorn.api;

public class ProductDetail {
    String mTitle;
    String mDesc;
    String mNote;

    public static class Builder {
        private final ProductDetail mDetail = new ProductDetail();

        public Builder setTitle(String title) {
            mDetail.mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDetail.mDesc = desc;
            return this;
        }

        public Builder setNote(String note) {
            mDetail.mNote = note;
            return this;
        }

        public ProductDetail build() {
            return mDetail;
        }
    }
}
