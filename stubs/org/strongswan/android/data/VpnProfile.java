/*
 * Stand-in for strongSwan's VpnProfile (org.strongswan.android.data): the settings of one VPN connection.
 * SSVActivity builds it and hands it to CharonVpnService in the start intent's extras (toBundle()), where
 * it is read back (VpnProfile(Bundle)).
 */
package org.strongswan.android.data;

import android.os.Bundle;

public class VpnProfile {
    private static final String KEY_ID = "_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_GATEWAY = "gateway";
    private static final String KEY_LOCAL_ID = "local_id";
    private static final String KEY_REMOTE_ID = "remote_id";
    private static final String KEY_PORT = "port";
    private static final String KEY_MTU = "mtu";
    private static final String KEY_VPN_TYPE = "vpn_type";
    private static final String KEY_CERTIFICATE = "certificate";

    private long mId;
    private String mName, mUsername, mPassword, mGateway, mLocalId, mRemoteId, mCertificate;
    /**
     * Port and MTU are int here, so one that was never set reads 0. strongSwan's VpnProfile keeps
     * them as Integer, where an unset one is null.
     */
    private int mPort, mMTU;
    private VpnType mVpnType;

    public VpnProfile() {
    }

    /**
     * Reads back a profile written by toBundle().
     */
    public VpnProfile(Bundle bundle) {
        mId = bundle.getLong(KEY_ID);
        mName = bundle.getString(KEY_NAME);
        mUsername = bundle.getString(KEY_USERNAME);
        mPassword = bundle.getString(KEY_PASSWORD);
        mGateway = bundle.getString(KEY_GATEWAY);
        mLocalId = bundle.getString(KEY_LOCAL_ID);
        mRemoteId = bundle.getString(KEY_REMOTE_ID);
        mPort = bundle.getInt(KEY_PORT);
        mMTU = bundle.getInt(KEY_MTU);
        mVpnType = VpnType.valueOf(bundle.getString(KEY_VPN_TYPE));
        mCertificate = bundle.getString(KEY_CERTIFICATE);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ID, mId);
        bundle.putString(KEY_NAME, mName);
        bundle.putString(KEY_USERNAME, mUsername);
        bundle.putString(KEY_PASSWORD, mPassword);
        bundle.putString(KEY_GATEWAY, mGateway);
        bundle.putString(KEY_LOCAL_ID, mLocalId);
        bundle.putString(KEY_REMOTE_ID, mRemoteId);
        bundle.putInt(KEY_PORT, mPort);
        bundle.putInt(KEY_MTU, mMTU);
        bundle.putString(KEY_VPN_TYPE, mVpnType.name());
        bundle.putString(KEY_CERTIFICATE, mCertificate);
        return bundle;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setMTU(int mtu) {
        mMTU = mtu;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    /**
     * The alias of the CA certificate that the gateway's certificate must chain to (null: any trusted one).
     */
    public String getCertificateAlias() {
        return mCertificate;
    }

    public void setCertificateAlias(String alias) {
        mCertificate = alias;
    }
}
