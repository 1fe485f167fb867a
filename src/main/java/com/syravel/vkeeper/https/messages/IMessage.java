package com.syravel.vkeeper.https.messages;

import com.syravel.vkeeper.model.MessageInfo;

public interface IMessage {
    void getMessages(String ou, Integer page, Integer pageSize, MessageListener messageListener);

    /**
     * Callback for getMessages; onSuccess passes the parsed object and the raw JSON.
     */
    interface MessageListener {
        void onSuccess(MessageInfo message, String json);

        void onError();
    }
}
