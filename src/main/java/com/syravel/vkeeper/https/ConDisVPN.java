/*
 * Declares the two calls a VPN controller exposes: connect with a name and token, and disconnect.
 */
package com.syravel.vkeeper.https;

public interface ConDisVPN {

    void connectVPN(String name, String token);

    void disconnectVPN();

}
