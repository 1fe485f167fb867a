/*
 * Stand-in for strongSwan's ImcState (org.strongswan.android.logic.imc): the verdict of the device's
 * assessment (IMC). No assessment runs here, so the state stays UNKNOWN.
 */
package org.strongswan.android.logic.imc;

public enum ImcState {
    UNKNOWN,
    /** the gateway blocked the device after assessing it */
    BLOCK
}
