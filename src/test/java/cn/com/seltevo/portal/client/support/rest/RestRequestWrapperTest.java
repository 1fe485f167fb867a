/*
 * Checks that signing a wrapped update request stores, as its signature credential, the lowercase
 * hex HMAC-SHA1 of a base string built from the method, the encoded path, the other credentials
 * and the sorted parameters. The test builds a context with one provider entry, a scheme and
 * system information. It then builds an update with tricky parameters and credentials, signs it
 * with a secret, and recomputes the expected MAC on its own with javax.crypto.
 */
package cn.com.seltevo.portal.client.support.rest;

import static org.junit.Assert.assertEquals;

import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.support.SystemInformation;
import cn.com.seltevo.portal.client.support.entity.MapBasedEntity;
import cn.com.seltevo.portal.ops.Update;
import cn.com.seltevo.portal.pojo.Provider;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class RestRequestWrapperTest {

    /**
     * Signature base: METHOD, the encoded path, the digest without its signature (sorted by name),
     * the parameters URL-encoded and sorted by key, a repeated key keeping its last value.
     */
    @Test
    public void signsMethodPathDigestAndSortedParameters() throws Exception {
        PortalRestContext context = PortalRestContext.create(PortalContext.create());
        // The entry is POST with auth true, and its url is the start of the path the expected base
        // encodes.
        context.setAttribute("portal.rest.api.provider", new ObjectMapper().readValue(
                "{\"entries\":{\"update-session\":{\"method\":\"POST\",\"url\":\"/portal/api/sessions\",\"auth\":true}}}", Provider.class));
        context.setAttribute(PortalContext.SCHEME, new Scheme());
        context.setAttribute(PortalContext.SYSTEM_INFORMATION, new SystemInformation());
        // The space in the id shows up in the base as "+" inside the encoded path "%2Fs+1".
        Update update = new Update("s 1");
        Map<String, String[]> parameters = new LinkedHashMap<>();
        // Only the last value of a repeated key counts, so "x y" gives "b=x+y" and "first" is
        // dropped.
        parameters.put("b", new String[]{"first", "x y"});
        // A null value still gives its key, with an empty value: "c=".
        parameters.put("c", new String[]{null});
        // The key encodes to "a%3D" and the value to its UTF-8 bytes "%C3%A4"; it sorts before "b"
        // and "c".
        parameters.put("a=", new String[]{"\u00e4"});
        update.setEntity(new MapBasedEntity(parameters));
        update.getCredentials().setAttribute("timestamp", "1700000000");
        // This stale signature must be left out of the base, or the result would depend on it.
        update.getCredentials().setAttribute("signature", "stale");
        update.getCredentials().setAttribute("client_id", "app-1");

        RestRequestWrapper wrapper = RestRequestWrapper.wrap(context, update);
        wrapper.sign("secret");

        String base = "POST&%2Fportal%2Fapi%2Fsessions%2Fs+1&client_id=\"app-1\", timestamp=\"1700000000\"&a%3D=%C3%A4&b=x+y&c=";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder expected = new StringBuilder();
        // Each MAC byte becomes two lowercase hex digits, so the 20-byte HMAC-SHA1 gives 40
        // characters.
        for (byte b : mac.doFinal(base.getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), wrapper.getCredentials().getAttribute("signature"));
    }
}
