package cn.com.seltevo.portal;

/**
 * 消息实体。
 */
public interface PortalEntity {
    /**
     * 以指定类型读取实体。
     *
     * @param clazz 目标类型
     * @return 实体对象，类型不符时为null
     */
    <T> T get(Class<T> clazz);
}
