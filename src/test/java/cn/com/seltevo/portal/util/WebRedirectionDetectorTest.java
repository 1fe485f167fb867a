/*
 * Probes three URLs with WebRedirectionDetector and checks what it finds. The replacement
 * PortalServer gives a probe that is expected to lead to the portal page, where the portal's
 * scheme and area code are read. A second loopback page answers only with a meta refresh to that
 * portal. The test also checks that a probe leading nowhere throws PortalServerNotFoundException.
 */
package cn.com.seltevo.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.seltevo.portal.client.PortalServerNotFoundException;
import cn.com.seltevo.portal.client.WebRedirection;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import replacement.portal.PortalServer;

public class WebRedirectionDetectorTest {

    /** P6: a probe redirected to the portal page (by HTTP or a meta refresh) finds the portal's scheme and area code there. */
    @Test
    public void detectsThePortalBehindARedirect() throws Exception {
        PortalServer server = PortalServer.start(0);
        String base = "http://127.0.0.1:" + server.getPort();
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            // A refresh delay of 0 pointing at the portal page; the last probe expects exactly
            // this URL back.
            byte[] body = ("<meta http-equiv=\"refresh\" content=\"0; url=" + base + "/portal\">\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            // The host, port, URI and area code checked next must all come from the portal reached
            // through this probe.
            WebRedirection redirection = WebRedirectionDetector.probeWebRedirect(base + "/generate_204");
            assertEquals("127.0.0.1", redirection.getScheme().getHost());
            assertEquals(server.getPort(), redirection.getScheme().getPort());
            assertEquals("/portal/api", redirection.getScheme().getUri());
            assertEquals("0001", redirection.getAreaCode().getArea_code());
            // Only the prefix is checked, so anything after the source-ip value may vary.
            assertTrue(redirection.getWebRedirectUrl().startsWith(base + "/portal?source-ip=127.0.0.1"));
            try {
                // This probe must throw; reaching fail() means no exception came.
                WebRedirectionDetector.probeWebRedirect(base + "/nothing");
                fail();
            } catch (PortalServerNotFoundException expected) {
            }
            String refreshed = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
            // Through the meta refresh, the redirect URL is the refresh target itself, with no
            // added query.
            assertEquals(base + "/portal", WebRedirectionDetector.probeWebRedirect(refreshed).getWebRedirectUrl());
        } finally {
            page.stop(0);
            server.stop();
        }
    }
}
