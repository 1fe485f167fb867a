package cn.com.seltevo.portal.client.support.http;

import cn.com.seltevo.portal.Credentials;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The request digest sent in the X-Seltevo-Auth header, e.g.
 * {@code client_id="app-1", signature="...", signature_method="HMAC-SHA1", timestamp="1700000000", version="1.0"}.
 */
public class HttpDigestCredentials extends Credentials {

    public void copy(Credentials credentials) {
        for (Map.Entry<String, String> attribute : credentials.getAttributes().entrySet()) {
            setAttribute(attribute.getKey(), attribute.getValue());
        }
    }

    /**
     * Attributes sorted by name as name="value", joined by ", ".
     *
     * @param withSignature whether the signature attribute is written; the signature base string
     *                      leaves it out.
     */
    public String asString(boolean withSignature) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> attribute : getAttributes().entrySet()) {
            if (withSignature || !"signature".equals(attribute.getKey())) {
                pairs.add(attribute.getKey() + "=\"" + attribute.getValue() + "\"");
            }
        }
        return StringUtils.join(pairs, ", ");
    }

    @Override
    public String toString() {
        return "HttpDigestCredentials{" + asString(true) + '}';
    }
}
