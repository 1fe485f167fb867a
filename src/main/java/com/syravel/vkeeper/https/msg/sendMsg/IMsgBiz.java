/*
 * Contract for requesting a message code for a phone and type, reported asynchronously as a Msg or
 * an Integer error.
 */
package com.syravel.vkeeper.https.msg.sendMsg;

import com.syravel.vkeeper.model.Msg;

public interface IMsgBiz {

    void getMsgCode(GetMsgListener listener,String phone,String type);

    interface GetMsgListener{
        void onSuccess(Msg msg);
        void onError(Integer error);

    }

}
