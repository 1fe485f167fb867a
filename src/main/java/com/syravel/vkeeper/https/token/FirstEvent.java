/*
 * Wraps a single message string set at construction and read back through getMsg.
 */
package com.syravel.vkeeper.https.token;

public class FirstEvent {

    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
