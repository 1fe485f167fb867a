/*
 * Contract for registering a user: success carries the username, and error carries either a text
 * message or a status code written as text.
 */
package com.syravel.vkeeper.https.register;

import com.syravel.vkeeper.model.UserInfo;

public interface IRegisterBiz {

    interface RegisterListener{
        void onSuccess(String username);
        void onError(String s);
    }

    void Register(UserInfo userInfo, RegisterListener registerListener);
}
