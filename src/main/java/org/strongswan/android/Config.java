/*
 * Holds the fixed settings for the single IKEv2 profile that SSVActivity builds, plus the message
 * keys that it passes to showConnectError for each kind of failure.
 */
package org.strongswan.android;

public class Config {

    static String vpnRemoteID = "gateway.example";
    static String vpnProfileName = "VKeeper";
    static String vpnLocalID = "android";
    static int vpnPort = 500;
    static int vpnMTU = 1360;

    static  String LOOKUP_FAILED = "lookup_failed";

    static  String UNREACHABLE = "unreachable";

    static  String GENERIC_ERROR = "generic_error";

    static  String PEER_AUTH_FAILED = "peer_auth_failed";

    static  String ERROR_AUTH_FAILED = "error_auth_failed";

    static  String ERROR_ASSESSMENT_FAILED = "error_assessment_failed";

    static String VPN_NOT_SUPPORTED_DURING_LOCKDOWN = "vpn_not_supported_during_lockdown";

    public static String ERROR_TIMEOUT = "Error_timeout";
}
