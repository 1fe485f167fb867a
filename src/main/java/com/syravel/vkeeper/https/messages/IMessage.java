package com.syravel.vkeeper.https.messages;

import com.syravel.vkeeper.model.MessageInfo;

public interface IMessage {
    void iMessage(String ou, Integer page, Integer pageSize, MessageListener messageListener);

    /**
     * Callback for iMessage; onSuccess passes the parsed object and the raw JSON.
     */
    interface MessageListener {
        void onSuccess(MessageInfo message, String json);

        void onError();
    }
}
