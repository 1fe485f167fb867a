/*
 * Holds a fixed string as a portal entity, returned as-is by getText(), and by get() when the
 * requested class passes the String check.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.entity.StringEntity;

public class TextEntity extends AbstractPortalEntity implements StringEntity {
    private final String text;

    public TextEntity(String text) {
        // There is no null check, so a null text is kept and returned by both getters.
        this.text = text;
    }

    /**
     * 返回值即为实体。
     * <p>{@link String}对象默认实现。</p>
     * <p>仅返回{@link String}类实例。</p>
     *
     * @param clazz 实体对象Class。
     * @return 返回原对象的实例。
     * @see Asserts#isType(Class, Class)
     */
    @Override
    public <T> T get(Class<T> clazz) {
        Asserts.notNull(clazz);
        Asserts.isType(String.class, clazz);
        return clazz.cast(text);
    }

    @Override
    public String getText() {
        return text;
    }
}
