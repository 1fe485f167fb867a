/*
 * Holds the product found for an activation code, read-only after parsing. The tree nests
 * shopProduct, then product, price and thumbnail. This is the ProductFeatures shape one level
 * deeper, but in separate classes, so values can't be passed between the two without copying. Each
 * feature is a text description keyed by a featureTypeId.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 激活码对应的商品：{"shopProduct":{"product":{...},"price":{"id","value"},"thumbnailPicture":{"url"}}},
 * product as in ProductFeatures.
 */
public class MosProductInfo {

    private ShopProductBean shopProduct;

    public ShopProductBean getShopProduct() {
        return shopProduct;
    }

    public static class ShopProductBean {
        private ProductBean product;
        private PriceBean price;
        private ThumbnailPictureBean thumbnailPicture;

        public ProductBean getProduct() {
            return product;
        }

        public PriceBean getPrice() {
            return price;
        }

        public ThumbnailPictureBean getThumbnailPicture() {
            return thumbnailPicture;
        }

        public static class ProductBean {
            private String pid;
            private String name;
            /**
             * Null if the reply has no features; look a feature up by its featureTypeId, not by
             * its position in the list.
             */
            private List<FeaturesBean> features;

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public List<FeaturesBean> getFeatures() {
                return features;
            }

            public static class FeaturesBean {
                /**
                 * Text even for yes/no features: Boolean.parseBoolean("true") gives true, while
                 * any other text, or null, gives false.
                 */
                private String description;
                private FeatureTypeBean featureType;

                public String getDescription() {
                    return description;
                }

                public FeatureTypeBean getFeatureType() {
                    return featureType;
                }

                public static class FeatureTypeBean {
                    private String featureTypeId;

                    public String getFeatureTypeId() {
                        return featureTypeId;
                    }
                }
            }
        }

        public static class PriceBean {
            /**
             * The id of this price entry, separate from the product's pid.
             */
            private String id;
            /**
             * A whole number with no fraction part; a missing key reads as 0.
             */
            private int value;

            public String getId() {
                return id;
            }

            public int getValue() {
                return value;
            }
        }

        public static class ThumbnailPictureBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
