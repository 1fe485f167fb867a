/*
 * Sends a Find through RestTransport to a loopback JDK HttpServer and checks both what went out
 * and what came back. The server records the raw query of each request and answers with a fixed
 * JSON body whose Content-Type carries a charset label. The context's provider maps the Find to a
 * GET without auth, and the scheme points at the server's port. The test then checks that a single
 * request carried both values of a repeated parameter, and that the reply was read into an
 * ErrorResponse.
 */
package cn.com.seltevo.portal.client.support.rest;

import static org.junit.Assert.assertEquals;

import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.support.SystemInformation;
import cn.com.seltevo.portal.client.support.entity.MapBasedEntity;
import cn.com.seltevo.portal.ops.Find;
import cn.com.seltevo.portal.pojo.ErrorResponse;
import cn.com.seltevo.portal.pojo.Provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RestTransportTest {

    /** A GET carries every value of a repeated parameter in its query, and its JSON reply is read whatever the charset label. */
    @Test
    public void sendsAGetAndReadsItsJsonReply() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the scheme is set.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The raw query keeps the encoding exactly as sent, so the expected string can be
            // compared as it is.
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"error\":0,\"description\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is sent with the headers before the body bytes are written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PortalRestContext context = PortalRestContext.create(PortalContext.create());
            // With auth false the request needs no signing, so no secret or credentials are set
            // up.
            context.setAttribute("portal.rest.api.provider", new ObjectMapper().readValue(
                    "{\"entries\":{\"find-session\":{\"method\":\"GET\",\"url\":\"/portal/api/sessions/find\",\"auth\":false}}}", Provider.class));
            Scheme scheme = new Scheme();
            scheme.setScheme("http");
            scheme.setHost("127.0.0.1");
            scheme.setPort(server.getAddress().getPort());
            context.setAttribute(PortalContext.SCHEME, scheme);
            context.setAttribute(PortalContext.SYSTEM_INFORMATION, new SystemInformation());
            Find find = new Find();
            // Two values under one key should give "user_ip=" twice, in the order given.
            find.setEntity(new MapBasedEntity(Collections.singletonMap("user_ip", new String[]{"127.0.0.1", "127.0.0.2"})));

            EntityEnclosingResponse response = new RestTransport().execute(RestRequestWrapper.wrap(context, find), context);
            // A one-element list also proves that exactly one request reached the server.
            assertEquals(Collections.singletonList("user_ip=127.0.0.1&user_ip=127.0.0.2"), queries);
            assertEquals(0, response.getEntity().get(ErrorResponse.class).getError());
        } finally {
            // A zero delay stops the server at once, even if the test failed.
            server.stop(0);
        }
    }
}
