/*
 * Stand-in for strongSwan's VpnType (org.strongswan.android.data): the kind of VPN a profile dials.
 * Only the type the app dials is here.
 */
package org.strongswan.android.data;

public enum VpnType {
    /** IKEv2 with EAP (user name and password) */
    IKEV2_EAP
}
