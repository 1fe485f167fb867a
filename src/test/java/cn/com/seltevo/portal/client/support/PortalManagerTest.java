/*
 * Tests PortalManager against a local PortalServer that is started before each test and stopped
 * after it, with app-1 registered under SECRET. Managers come from manager(), which records them
 * so each is closed before the server stops. Some steps run through execute, a separate client
 * with the same device details as 127.0.0.1. This checks that what one manager did is seen from
 * outside it, and that errors reach callers as the expected exception types.
 */
package cn.com.seltevo.portal.client.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.seltevo.portal.AppUpdate;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidAppCredentialsException;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.PortalContext;
import cn.com.seltevo.portal.client.RemoteException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.SecurityException;
import cn.com.seltevo.portal.client.SessionNotFoundException;
import cn.com.seltevo.portal.client.support.rest.RestClient;
import cn.com.seltevo.portal.pojo.AppUpdateResponse;
import cn.com.seltevo.portal.pojo.Session;
import cn.com.seltevo.portal.pojo.SessionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import replacement.portal.PortalServer;

public class PortalManagerTest {
    private static final String SECRET = "secret-1";
    private static final String REDIRECT = "http://127.0.0.1/portal";

    private PortalServer server;
    private final List<PortalManager> managers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server pick a free port, which scheme() reads back through getPort.
        server = PortalServer.start(0);
        server.register("app-1", SECRET);
    }

    @After
    public void stopServer() throws IOException {
        // Every manager made by manager() is in this list, and each is closed before the server
        // stops.
        for (PortalManager manager : managers) {
            manager.close();
        }
        server.stop();
    }

    private SystemInformation info(String ip, String secret) {
        SystemInformation info = new SystemInformation();
        info.setId("app-1");
        info.setOs("android");
        info.setVersion("1.0");
        info.setIp(ip);
        info.setMac("00:11:22:33:44:55");
        info.setSharedSecret(secret);
        return info;
    }

    private Scheme scheme() {
        Scheme scheme = new Scheme();
        scheme.setScheme("http");
        scheme.setHost("127.0.0.1");
        scheme.setPort(server.getPort());
        scheme.setUri("/portal/api");
        return scheme;
    }

    private PortalManager manager(String ip, String secret) {
        // All managers share the app id, OS, version, MAC and server scheme; only ip and secret
        // vary between them.
        PortalManager manager = PortalManager.createBuilder().setSystemInformation(info(ip, secret)).setScheme(scheme()).build();
        managers.add(manager);
        return manager;
    }

    /** One operation through a fresh client of the library for device 127.0.0.1, as the manager runs its own. */
    private <T> T execute(Function<RestClient, Request> operation, Class<T> type) throws Exception {
        try (RestClient client = RestClient.create(new PortalClient.Config())) {
            client.init(scheme());
            PortalContext context = PortalContext.create();
            context.setAttribute(PortalContext.SCHEME, scheme());
            context.setAttribute(PortalContext.SYSTEM_INFORMATION, info("127.0.0.1", SECRET));
            // operation gets the client so it can build the request with the client's own factory
            // methods; the response entity is read as type.
            return client.execute(operation.apply(client), context).getEntity().get(type);
        }
    }

    /**
     * The username is always test0: user("test0") is accepted, and user("wrong") is refused with
     * BAD_USER_CREDENTIALS.
     */
    private static UserCredentials user(String password) {
        UserCredentials credentials = new UserCredentials();
        credentials.setUsername("test0");
        credentials.setPassword(password);
        return credentials;
    }

    /** P2 */
    @Test
    public void connectsWithPasswordAndWithToken() throws Exception {
        PortalManager manager = manager("127.0.0.1", SECRET);
        Session session = manager.connect(user("test0"), REDIRECT).getSession();
        // The token from the password login opens a session from a separate client, with the same
        // OS, version, IP and MAC as the manager.
        Session again = execute(client -> client.createTokenConnect(session.getToken(), "android", "1.0", "127.0.0.1",
                "00:11:22:33:44:55", REDIRECT), SessionResponse.class).getSession();
        // The token login gives a new session id, and find then returns that newer session, not
        // the first.
        assertNotEquals(session.getId(), again.getId());
        assertEquals(again.getId(), manager.find("").getSession().getId());
    }

    /** P3: a fresh client gets and updates the session it finds by its IP (the Find injected before get). */
    @Test
    public void findsGetsAndUpdatesTheSession() throws Exception {
        PortalManager manager = manager("127.0.0.1", SECRET);
        // Before any connect, find answers with a null session rather than throwing.
        assertNull(manager.find("").getSession());
        Session session = manager.connect(user("test0"), REDIRECT).getSession();
        // A fresh client can read the session by id, without the manager that made it.
        assertEquals(session.getId(), execute(client -> client.createGet(session.getId()), SessionResponse.class).getSession().getId());
        // A second manager for the same IP can update the session too.
        assertEquals(session.getId(), manager("127.0.0.1", SECRET).update(session.getId()).getSession().getId());
    }

    /** P4: the client drops its session with the server's, so the next call finds none and sends nothing. */
    @Test
    public void disconnectEndsTheSession() throws Exception {
        PortalManager manager = manager("127.0.0.1", SECRET);
        Session session = manager.connect(user("test0"), REDIRECT).getSession();
        // disconnect answers with no session, and the server holds none afterwards.
        assertNull(manager.disconnect(session.getId()).getSession());
        assertEquals(0, server.sessionCount());
        try {
            // update after disconnect must throw SessionNotFoundException; reaching the empty
            // catch is the pass.
            manager.update(session.getId());
            fail();
        } catch (SessionNotFoundException expected) {
        }
    }

    /** P5 */
    @Test
    public void checksTheAppVersion() throws Exception {
        // The client sends 1.0 and the server offers 2.0 for android, so the app is not up to date
        // and the download URL points at the local server.
        AppUpdate update = execute(client -> client.createCheckVersion("android", "1.0"), AppUpdateResponse.class).getApp();
        assertFalse(update.isUpToDate());
        assertEquals("2.0", update.getRemoteVersion());
        assertEquals("android", update.getSupportedOs());
        assertTrue(update.getDownloadUrl().startsWith("http://127.0.0.1:"));
    }

    /** P7: requests signed with a wrong shared secret are refused, and the client is told not to retry. */
    @Test
    public void refusesAWrongSharedSecret() throws Exception {
        try {
            // find is this manager's first call, so the wrong secret fails there, and the message
            // must be the server's INVALID_SIGNATURE reason.
            manager("127.0.0.1", "wrong").find("");
            fail();
        } catch (InvalidAppCredentialsException e) {
            assertEquals(PortalError.INVALID_SIGNATURE.getReason(), e.getMessage());
        }
    }

    /** A client token the server no longer knows (it restarted) is recoverable: the call is retried with a new challenge. */
    @Test
    public void obsoleteAccessIsRenewed() throws Exception {
        PortalManager manager = manager("127.0.0.1", SECRET);
        // This first call leaves the manager holding access from the first server.
        manager.find("");
        int port = server.getPort();
        server.stop();
        // Restarting on the same port keeps the scheme valid, while the new server has no record
        // of that access; app-1 must be registered again.
        server = PortalServer.start(port);
        server.register("app-1", SECRET);
        // find must still succeed and report no session rather than throw.
        assertNull(manager.find("").getSession());
    }

    @Test
    public void sessionErrorsMapToExceptions() throws Exception {
        PortalManager mine = manager("127.0.0.1", SECRET);
        // Different IPs make two devices, each with its own session.
        PortalManager other = manager("127.0.0.2", SECRET);
        Session session = mine.connect(user("test0"), REDIRECT).getSession();
        Session otherSession = other.connect(user("test0"), REDIRECT).getSession();
        try {
            // A bad password comes back as a RemoteException carrying BAD_USER_CREDENTIALS.
            other.connect(user("wrong"), REDIRECT);
            fail();
        } catch (RemoteException e) {
            assertEquals(PortalError.BAD_USER_CREDENTIALS, e.getPortalError());
        }
        try {
            // Updating another device's session throws SecurityException with
            // SESSION_TOKEN_MISMATCH.
            mine.update(otherSession.getId());
            fail();
        } catch (SecurityException e) {
            assertEquals(PortalError.SESSION_TOKEN_MISMATCH, e.getPortalError());
        }
        // ended by another client: obsolete here, so dropped, and the retry finds no other session
        manager("127.0.0.1", SECRET).disconnect(session.getId());
        try {
            mine.update(session.getId());
            fail();
        } catch (SessionNotFoundException expected) {
        }
    }
}
