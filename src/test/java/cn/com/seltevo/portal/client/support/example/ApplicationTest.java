package cn.com.seltevo.portal.client.support.example;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

import replacement.portal.PortalServer;

public class ApplicationTest {

    /** P1: the example toggles the online state, pointed at the replacement server by its portal.port setting. */
    @Test
    public void runTwiceConnectsThenDisconnects() throws Exception {
        Properties app = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("jportal.properties")) {
            app.load(in);
        }
        PortalServer server = PortalServer.start(0);
        server.register(app.getProperty("id"), app.getProperty("sharedSecret"));
        System.setProperty("portal.port", String.valueOf(server.getPort()));
        try {
            Application.main(new String[0]);
            assertEquals(1, server.sessionCount());
            Application.main(new String[0]);
            assertEquals(0, server.sessionCount());
        } finally {
            System.clearProperty("portal.port");
            server.stop();
        }
    }

    /** P1 with no portal server answering: the portal error is logged and the manager closed, nothing is thrown. */
    @Test
    public void endsCleanlyWithNoServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("portal.port", String.valueOf(port));
        try {
            Application.main(new String[0]);
        } finally {
            System.clearProperty("portal.port");
        }
    }
}
