/*
 * Holds the reply that DownOrderBiz parses for the post-registration order; only the product's pid
 * and name are kept.
 */
package com.syravel.vkeeper.model;

/**
 * 注册后赠送的订单：{"product":{"pid","name"}}
 */
public class DownOrder {

    /**
     * Null if the reply has no product key.
     */
    private ProductBean product;

    public ProductBean getProduct() {
        return product;
    }

    public static class ProductBean {
        private String pid;
        private String name;

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}
