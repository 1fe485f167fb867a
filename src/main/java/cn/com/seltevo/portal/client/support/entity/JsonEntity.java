/*
 * Wraps a parsed Jackson JSON tree so callers can bind the whole document, or one top-level field,
 * to a Java type. create() is the only way to build one. It requires non-blank content, parses it
 * with a single shared static ObjectMapper, and stores the content type and charset, using UTF-8
 * when the charset is null. Text that does not parse is reported as a TransportException with
 * INVALID_REQUEST. Binding failures in nodeTo() and get() are logged at trace level and return
 * null instead of throwing.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.entity.StringEntity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonEntity extends AbstractPortalEntity implements StringEntity {
    private static final ObjectMapper mapper = new ObjectMapper();
    private final Logger logger = LoggerFactory.getLogger(JsonEntity.class);
    private JsonNode node;

    private JsonEntity(JsonNode node) {
        this.node = node;
    }

    public static JsonEntity create(String contentType, String charset, String content) throws TransportException {
        Asserts.notBlank(content);

        try {
            JsonEntity entity = new JsonEntity(mapper.readTree(content));
            entity.setContentType(contentType);
            entity.setContentCharset(StringUtils.defaultString(charset, "UTF-8"));

            return entity;
        } catch (IOException e) {
            throw new TransportException(PortalError.INVALID_REQUEST, "response entity is not a valid JSON string", e);
        }
    }

    /**
     * 将JSON树中的节点转化为指定类型的对象。
     * @param name 节点路径。
     * @param clazz 目标类型。
     * @param <T> 范型标注。
     * @return 转换后的目标对象。
     */
    public <T> T nodeTo(String name, Class<T> clazz) {
        Asserts.notBlank(name);

        // Only direct children of the root are looked up, so a name like "a.b" is one field name,
        // not a path. A missing field also gives null.
        if (node.has(name)) {
            try {
                return mapper.treeToValue(node.get(name), clazz);
            } catch (JsonProcessingException e) {
                if (logger.isTraceEnabled()) {
                    logger.trace("JSON node \"{}\"is not type of {}", name, clazz.getName());
                }
            }
        }

        return null;
    }

    @Override
    public <T> T get(Class<T> clazz) {
        try {
            return mapper.treeToValue(node, clazz);
        } catch (JsonProcessingException e) {
            if (logger.isTraceEnabled()) {
                logger.trace("JSON node is not type of {}", clazz.getName());
            }
        }
        return null;
    }

    @Override
    public String getText() {
        // For an object or array root, asText() gives an empty string rather than the JSON source;
        // only value nodes return their own text.
        return node.asText();
    }

    @Override
    public String toString() {
        return "JsonEntity{" +
                "node=" + node +
                '}';
    }
}
