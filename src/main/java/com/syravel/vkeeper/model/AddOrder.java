/*
 * Builds the request body for a normal order: an optional verification code and the list of items.
 * Each item has its product, quantity, price, pricing id and specs. The classes expose only
 * setters; they are filled in and serialized, not read back.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 下单：{"verifyCode","items":[{"pid","quantity","unitPrice","pricingId","specs":[{"fid","value"}]}]};
 * null fields are left out.
 */
public class AddOrder {

    private String verifyCode;
    private List<ItemsBean> items;

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String pid;
        /**
         * An int can't be null, so quantity is always present in the body, as 0 if never set; the
         * same holds for unitPrice.
         */
        private int quantity;
        private int unitPrice;
        private String pricingId;
        private List<SpecsBean> specs;

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setPricingId(String pricingId) {
            this.pricingId = pricingId;
        }

        public void setSpecs(List<SpecsBean> specs) {
            this.specs = specs;
        }

        public static class SpecsBean {
            private String fid;
            private String value;

            public void setFid(String fid) {
                this.fid = fid;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
