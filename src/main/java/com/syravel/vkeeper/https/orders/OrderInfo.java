/*
 * Holds one page of the order list as read from the server's JSON. OrderInfo carries the page and
 * the page count. Each ContentBean is one order, each ItemsBean is one product line of that order,
 * and each SpecsBean is one spec value of that line. The classes expose only getters, and each
 * field name matches its JSON key, so renaming a field changes which key fills it.
 */
package com.syravel.vkeeper.https.orders;

import java.util.List;

/**
 * 订单分页：{"content":[订单],"totalPages"}. 订单：{"id","oid","orderStatus","orderType","type","createAt",
 * "items":[{"pid","productName","productPictureUrl","unitPrice","specs":[{"fid","value"}]}]};
 * createAt in seconds, orderStatus PENDING / PAYED / COMPLETED / CANCELED / UNSUBSCRIBING / UNSUBSCRIBED,
 * orderType INCLUDE_FEE or SERVICE, type the payment channel.
 */
public class OrderInfo {

    /**
     * Stays null if the reply has no content key, so check it before iterating.
     */
    private List<ContentBean> content;
    /**
     * This counts pages, not orders, and it is used to decide whether another page can be
     * requested. It stays 0 when the key is missing.
     */
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class ContentBean {
        /**
         * A number; DeleteOrderBiz addresses an order by oid, not by this id.
         */
        private int id;
        private String oid;
        private String orderStatus;
        private String orderType;
        private String type;
        /**
         * Seconds, so multiply by 1000 to get Java's millisecond time: 1600000000 becomes
         * 1600000000000L. Because the field is a long, the product does not overflow.
         */
        private long createAt;
        private List<ItemsBean> items;

        public ContentBean() {
        }

        public int getId() {
            return id;
        }

        public String getOid() {
            return oid;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getType() {
            return type;
        }

        public long getCreateAt() {
            return createAt;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String pid;
            private String productName;
            private String productPictureUrl;
            /**
             * A whole number with no fraction part. A missing key reads as 0, which looks the same
             * as a real price of 0.
             */
            private int unitPrice;
            /**
             * Null when the line has no specs; find the wanted entry by fid, not by its position
             * in the list.
             */
            private List<SpecsBean> specs;

            public String getPid() {
                return pid;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductPictureUrl() {
                return productPictureUrl;
            }

            public int getUnitPrice() {
                return unitPrice;
            }

            public List<SpecsBean> getSpecs() {
                return specs;
            }

            // fid IspFeeIncluded: value is the phone for the fee return
            public static class SpecsBean {
                private String fid;
                private String value;

                public String getFid() {
                    return fid;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
