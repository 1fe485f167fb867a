/*
 * A portal entity with no content, whose typed lookup returns null.
 */
package cn.com.seltevo.portal.client.support.entity;

/**
 * 空实体。
 */
public class EmptyEntity extends AbstractPortalEntity {
    @Override
    public <T> T get(Class<T> clazz) {
        return null;
    }
}
