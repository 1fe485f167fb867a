/*
 * Mutable bean describing where the portal API is reached: scheme, host, server, port, version and
 * URI, plus header and meta strings. Header, meta and version have setters only, so they are read
 * back only through toString.
 */
package cn.com.seltevo.portal.client;

/**
 * 终端方案：Portal API的位置。
 */
public class Scheme {
    private String header;
    private String meta;
    private String scheme;
    private String host;
    private String server;
    /**
     * Zero until setPort is called. No range is checked.
     */
    private int port;
    private String version;
    private String uri;

    public void setHeader(String header) {
        this.header = header;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Prints all eight fields. Unset strings appear as null and an unset port as 0.
        return "Scheme{" + "header='" + header + '\'' + ", meta='" + meta + '\'' + ", scheme='" + scheme + '\'' + ", host='" + host + '\'' + ", server='" + server + '\'' + ", port=" + port + ", version='" + version + '\'' + ", uri='" + uri + '\'' + '}';
    }
}
