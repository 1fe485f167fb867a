/*
 * Mutable bean for the app's identity at the portal and the device it runs on. PortalManager reads
 * the IP, MAC, OS and version from it to build requests, and puts the whole object into each
 * request context.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.client.Endpoint;

/**
 * 系统信息：the app (its client id at the portal and shared secret) and the device it runs on.
 */
public class SystemInformation implements Endpoint {
    private String id;
    private String os;
    private String version;
    private String ip;
    private String mac;
    /**
     * Not printed by toString. Any new printing method has to leave it out as well.
     */
    private String sharedSecret;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    /**
     * Leaves the shared secret out.
     */
    @Override
    public String toString() {
        // Prints the five other fields. Unset ones appear as null.
        return "SystemInformation{" + "id='" + id + '\'' + ", os='" + os + '\'' + ", version='" + version + '\'' + ", ip='" + ip + '\'' + ", mac='" + mac + '\'' + '}';
    }
}
