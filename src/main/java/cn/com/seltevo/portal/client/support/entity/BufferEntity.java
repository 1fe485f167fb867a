/*
 * Wraps a byte array as an entity. get passes a requested type only when byte[] is assignable to
 * it.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.entity.BinaryEntity;

/**
 * 二进制实体。
 */
public class BufferEntity extends AbstractPortalEntity implements BinaryEntity {
    private final byte[] bytes;

    public BufferEntity(byte[] bytes) {
        // Stores the caller's array without copying, so later changes to that array show through
        // getBytes and get.
        this.bytes = bytes;
    }

    /**
     * Only byte[] requests pass.
     */
    @Override
    public <T> T get(Class<T> clazz) {
        // Object.class also passes, since byte[] is assignable to it. String.class throws
        // IllegalArgumentException.
        Asserts.isType(byte[].class, clazz);
        return clazz.cast(bytes);
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
