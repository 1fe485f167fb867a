/*
 * Holds one product as read from the server's JSON: its product data, its price and its thumbnail.
 * ProductBean carries the name, the description, the feature list and the pictures. Each feature
 * pairs a featureTypeId with a text description. The classes expose only getters, and each field
 * name matches its JSON key.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 商品：{"product":{"pid","name","description","features":[{"description","featureType":{"featureTypeId"}}],
 * "pictures":[{"type","url"}]},"price":{"id","value"},"thumbnailPicture":{"url"}}.
 * featureTypeId IspFeeIncluded, PHONE_VERIFICATION_REQUIRED and IdentificationIncluded carry "true" or
 * "false" in description, IspFeeInfo a text.
 */
public class ProductFeatures {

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
        private String description;
        /**
         * Null when the key is missing; find a feature by its featureTypeId, not by its position
         * in the list.
         */
        private List<FeaturesBean> features;
        /**
         * Several pictures can share this list; pick the one you need by its type.
         */
        private List<PicturesBean> pictures;

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<FeaturesBean> getFeatures() {
            return features;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public static class FeaturesBean {
            /**
             * Yes/no features arrive as text. Boolean.parseBoolean gives true only for "true", in
             * any letter case, and false for any other text or for null.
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

        public static class PicturesBean {
            // BIG, ...
            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public static class PriceBean {
        // 定价 id, sent back as pricingId
        private String id;
        /**
         * A whole number with no fraction part; a missing key reads as 0, which looks the same as
         * a real price of 0.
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
        /**
         * The thumbnail is an object separate from pictures; thumbnailPicture is null when its key
         * is missing.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
