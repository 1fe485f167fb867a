/*
 * Typed view over another Context. The raw attribute methods delegate to the wrapped context,
 * while the typed getters look up fixed portal.* keys and cast the value, throwing
 * NoSuchElementException when the value is missing or of another type. create wraps a new
 * BasicContext, and the client's execute fills the retry, connector and client keys before the
 * connector runs.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.Credentials;
import cn.com.seltevo.portal.client.support.SystemInformation;

import java.util.NoSuchElementException;

/**
 * Protocol execution context.
 */
public class PortalContext implements Context {
    /**
     * 上下文 - 方案。
     */
    public static final String SCHEME = "portal.scheme";
    /**
     * 上下文 - 系统信息。
     */
    public static final String SYSTEM_INFORMATION = "portal.system-information";
    /**
     * 上下文 - 终端。
     */
    public static final String ENDPOINT = "portal.end-point";
    /**
     * 上下文 - 重试。
     */
    public static final String RETRY = "portal.retry";
    /**
     * 上下文 - 认证。
     */
    public static final String CREDENTIALS = "portal.credentials";
    /**
     * 上下文 - 超时。
     */
    public static final String TIMEOUT = "portal.timeout";
    /**
     * 上下文 - 连接器。
     */
    public static final String CONNECTOR = "portal.connector";
    /**
     * 上下文 - 客户端。
     */
    public static final String CLIENT = "portal.client";

    /**
     * All storage lives in this wrapped context; this class keeps no attributes of its own.
     */
    private Context context;

    /**
     * 创建协议上下文。
     *
     * @param context 请求上下文。
     */
    protected PortalContext(Context context) {
        // Protected, so callers outside this package that are not subclasses must use create.
        this.context = context;
    }

    /**
     * 上下中是否包含指定的属性元素。
     *
     * @param name 属性名称。
     * @return 是否包含指定名称的属性值。
     */
    public boolean containsAttribute(String name) {
        // A key whose value is null counts as absent, since only non-null values pass.
        return this.getAttribute(name) != null;
    }

    /**
     * 获取连接器。
     *
     * @return Connector。若上下文不存在该值或类型不匹配，则抛出NoSuchElementException。
     */
    public Connector getConnector() {
        return getAttribute(CONNECTOR, Connector.class);
    }

    /**
     * 获取客户端。
     *
     * @return Portal客户端。
     */
    public PortalClient getClient() {
        // Like the other typed getters, this throws NoSuchElementException when no client is
        // stored, e.g. before execute has run on this context.
        return getAttribute(CLIENT, PortalClient.class);
    }

    /**
     * 获取系统信息。
     *
     * @return SystemInformation。若上下文不存在该值或类型不匹配，则抛出NoSuchElementException。
     */
    public SystemInformation getSystemInformation() {
        return getAttribute(SYSTEM_INFORMATION, SystemInformation.class);
    }

    /**
     * 获取终端方案。
     *
     * @return Scheme。若上下文不存在该值或类型不匹配，则抛出NoSuchElementException。
     */
    public Scheme getScheme() {
        return getAttribute(SCHEME, Scheme.class);
    }

    /**
     * 获取终端。
     *
     * @return Endpoint。若上下文不存在该值或类型不匹配，则抛出NoSuchElementException。
     */
    public Endpoint getEndpoint() {
        return getAttribute(ENDPOINT, Endpoint.class);
    }

    /**
     * 获取重试策略。
     *
     * @return Retry。若上下文不存在该值或类型不匹配，则抛出NoSuchElementException。
     */
    public int getRetry() {
        // The Integer is unboxed, so a missing key throws NoSuchElementException rather than
        // returning 0.
        return getAttribute(RETRY, Integer.class);
    }

    /**
     * 获取认证。
     *
     * @return Credentials。若参数不存在或类型不匹配，则抛出NoSuchElementException。
     */
    public Credentials getCredentials() {
        return getAttribute(CREDENTIALS, Credentials.class);
    }

    /**
     * 获取超时。
     *
     * @return 超时时长。单位：毫秒。
     */
    public int getTimeout() {
        // Unboxed like getRetry, so an absent timeout throws instead of yielding 0.
        return getAttribute(TIMEOUT, Integer.class);
    }

    /**
     * 创建上下文对象。
     *
     * @return PortalContext。
     */
    public static PortalContext create() {
        // Each call returns a fresh context with no attributes set.
        return new PortalContext(new BasicContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAttribute(String name, Object value) {
        this.context.setAttribute(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAttribute(String name) {
        return this.context.getAttribute(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAttribute(String name) {
        this.context.removeAttribute(name);
    }

    public <T> T getAttribute(String name, Class<T> clazz) {
        // A missing key and a value of another type both end in the same NoSuchElementException
        // with no message, so callers cannot tell them apart. A subtype passes, e.g. an Integer
        // requested as Number.
        Asserts.notNull(clazz);
        Object obj = getAttribute(name);
        if (obj == null || !clazz.isInstance(obj)) {
            throw new NoSuchElementException();
        }
        return clazz.cast(obj);
    }

}
