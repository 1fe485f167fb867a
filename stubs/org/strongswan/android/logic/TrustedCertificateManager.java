/*
 * Stand-in for strongSwan's TrustedCertificateManager (org.strongswan.android.logic): the CA certificates
 * the VPN client checks gateways against. The tunnel is a device and is not rebuilt, so no gateway
 * certificate is ever checked and load() has nothing to read.
 */
package org.strongswan.android.logic;

public class TrustedCertificateManager {
    private static TrustedCertificateManager sInstance;

    private TrustedCertificateManager() {
    }

    public static synchronized TrustedCertificateManager getInstance() {
        if (sInstance == null) {
            sInstance = new TrustedCertificateManager();
        }
        return sInstance;
    }

    public TrustedCertificateManager load() {
        return this;
    }
}
