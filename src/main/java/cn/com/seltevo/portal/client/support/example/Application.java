/*
 * Runs a sample portal session from the command line. main() calls init() to build a PortalManager
 * from test credentials, HTTP client settings and system information loaded from
 * jportal.properties. start() then disconnects an existing session if there is one, or otherwise
 * logs in through a portal URL built from the host and port settings. The order matters because
 * loading the system information also fills the properties that createScheme() and setting() read.
 * The manager is closed only when a PortalException is caught.
 */
package cn.com.seltevo.portal.client.support.example;

import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.support.PortalManager;
import cn.com.seltevo.portal.client.support.SystemInformation;
import cn.com.seltevo.portal.client.support.UserCredentials;
import cn.com.seltevo.portal.pojo.Session;
import cn.com.seltevo.portal.util.OkHttpClientFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application {
    /**
     * Read from the classpath root with keys id, os, version, ip, mac and sharedSecret. A missing
     * key leaves that field null. Also holds portal.host and portal.port, where the portal server is.
     */
    private static final String PropertiesFilename = "jportal.properties";

    private UserCredentials credentials;

    private PortalManager portalManager;

    private final Properties properties = new Properties();

    private final Logger logger = LoggerFactory.getLogger(Application.class);

    private Scheme createScheme() {
        Scheme scheme = new Scheme();

        scheme.setHeader("X-PWS-Scheme");
        scheme.setMeta("X-PWS-Scheme");
        scheme.setScheme("http");
        // Host and server both come from portal.host; if the properties were not loaded first,
        // only system properties and the defaults apply.
        scheme.setHost(setting("portal.host", "127.0.0.1"));
        scheme.setServer(setting("portal.host", "127.0.0.1"));
        // A non-numeric port makes parseInt throw NumberFormatException, which main() does not
        // catch.
        scheme.setPort(Integer.parseInt(setting("portal.port", "8080")));
        scheme.setVersion("1.0");
        scheme.setUri("/portal/api");

        return scheme;
    }

    private SystemInformation loadSystemInformation() {
        SystemInformation user = new SystemInformation();

        InputStream pin = getClass().getClassLoader().getResourceAsStream(PropertiesFilename);

        try {
            // A missing resource leaves pin null, which surfaces as an IOException on read. The
            // error is then logged, and the returned information keeps all its fields null.
            properties.load(new BufferedInputStream(pin));
            user.setId(properties.getProperty("id"));
            user.setOs(properties.getProperty("os"));
            user.setVersion(properties.getProperty("version"));
            user.setIp(properties.getProperty("ip"));
            user.setMac(properties.getProperty("mac"));
            user.setSharedSecret(properties.getProperty("sharedSecret"));

            pin.close();

            logger.info("- User loaded: " + user);
        } catch (IOException e) {
            logger.error("无法读取配置文件 {}", PropertiesFilename, e);
        }

        return user;
    }

    /**
     * A setting from jportal.properties (loaded before the scheme is made); a system property of
     * the same name wins.
     */
    private String setting(String key, String defaultValue) {
        return System.getProperty(key, properties.getProperty(key, defaultValue));
    }

    private void init() throws PortalException {
        // 创建登录帐号实例。
        credentials = new UserCredentials();
        credentials.setUsername("test0");
        credentials.setPassword("test0");

        OkHttpClientFactory.timeout(5);
        OkHttpClientFactory.followRedirects(false);

        // 系统信息。
        SystemInformation info = loadSystemInformation();

        portalManager = PortalManager
                .createBuilder()
                .setSystemInformation(info)
                .setRetry(5)
                .setScheme(createScheme())
                .setUpdateTaskThreadSize(2)
                .build();

        logger.debug("portal manager created, {}", portalManager.getConfig());
    }

    private void start() throws IOException, PortalException {

        // A null session from the lookup is treated as not yet online.
        Session session = portalManager.find("").getSession();
        if (session != null) {
            logger.info("> Already online.");
            portalManager.disconnect(session.getId());
        } else {
            String host = setting("portal.host", "127.0.0.1");
            // The login URL reuses the configured host as both the source and the NAS address,
            // leaves the MAC empty, and takes the port from the same settings as the scheme.
            portalManager.connect(credentials, "http://" + host + ":" + setting("portal.port", "8080") + "/portal?source-ip=" + host + "&source-mac=&nas-ip=" + host);
        }
    }

    private void stop() throws IOException {
        portalManager.close();
    }

    public static void main(String[] args) throws IOException {
        Application application = new Application();
        try {
            application.init();
            application.start();
        } catch (PortalException e) {
            // In SLF4J, the outer braces in "{{}}" print as literal text around the placeholder,
            // so an error value of 42 is logged as {42}.
            application.logger.error("portal error: {{}}, '{}'. {}", e.getPortalError().getValue(), e.getPortalError().getReason(), e.getMessage());
            // Only this error path closes the manager; after a successful start() it stays open.
            application.stop();
        }
    }
}
