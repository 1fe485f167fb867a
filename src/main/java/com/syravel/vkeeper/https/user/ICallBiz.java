/*
 * Callback contract for looking up a school's dial-up server configuration.
 */
package com.syravel.vkeeper.https.user;

public interface ICallBiz {
    interface getListener {
        void onError(String error);

        void onSuccess();
    }

    void vpn(getListener listener, String num);
}
