package com.syravel.vkeeper.others.cache;

/**
 * 本地缓存。PutOrderBiz only declares a field of this type and calls nothing on it.
 */
public class ACache {
}
