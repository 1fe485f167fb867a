/*
 * Collects entity content through chained setters and turns it into one concrete PortalEntity in
 * build(). Callers start with create(), since the constructor is private. They then set text,
 * binary bytes or a parameter map. build() picks the entity type by the first non-null of those
 * three, in that order. Content type and encoding are only stored and read back here; build() does
 * not pass them to the entity it returns.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

import java.util.Map;

/**
 * 创建{@link PortalEntity}的建造者。
 */
public class EntityBuilder {
    private EntityBuilder() {
    }

    private String text;
    private byte[] binary;
    private Map<String, String[]> parameters;
    private String contentType;
    private String contentEncoding;

    public static EntityBuilder create() {
        return new EntityBuilder();
    }

    public String getText() {
        return text;
    }

    /**
     * 设置文本内容。
     * @param text 文本内容。
     * @return this
     */
    public EntityBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public byte[] getBinary() {
        return binary;
    }

    /**
     * 设置二进制内容。
     * @param binary 二进制内容。
     * @return this
     */
    public EntityBuilder setBinary(byte[] binary) {
        this.binary = binary;
        return this;
    }

    public Map<String, String[]> getParameters() {
        return parameters;
    }

    /**
     * 设置参数内容。
     * @param parameters 参数集。
     * @return this
     */
    public EntityBuilder setParameters(Map<String, String[]> parameters) {
        this.parameters = parameters;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * 设置内容类型。
     * @param contentType 内容类型。
     * @return this
     */
    public EntityBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * 设置内容编码。
     * @param contentEncoding 内容编码。
     * @return this
     */
    public EntityBuilder setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
        return this;
    }

    /**
     * 如果没有任何内容设置，则抛出{@link IllegalStateException}。
     * 否则返回不同类型的端口消息实体。
     * 默认将尝试使用文本类型。
     *
     * @return 端口消息内容。
     */
    public PortalEntity build() {
        // Text wins over binary, and binary wins over parameters: setting both text and bytes
        // yields only a TextEntity, and the bytes are dropped.
        if (text != null) {
            return new TextEntity(text);
        } else if (binary != null) {
            return new BufferEntity(binary);
        } else if (parameters != null) {
            return new MapBasedEntity(parameters);
        } else {
            // Reached when all three content fields are null, including when only the content type
            // or encoding were set.
            throw new IllegalStateException("Entity content not set yet.");
        }
    }
}
