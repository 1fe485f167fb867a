/*
 * Contract for verifying a Msg asynchronously, where the listener receives the server's Msg or an
 * Integer error code.
 */
package com.syravel.vkeeper.https.msg.checkMsg;

import com.syravel.vkeeper.model.Msg;

public interface ICheckMsgBiz {

    void CheckMsg(Msg msg,CheckMsgListener checkMsgListener);

    interface CheckMsgListener{
        void onSuccess(Msg msg);
        void onError(Integer error);
    }
}
