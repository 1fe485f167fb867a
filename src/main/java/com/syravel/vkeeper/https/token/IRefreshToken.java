package com.syravel.vkeeper.https.token;

public interface IRefreshToken {

    /**
     * onSuccess receives the new Authorization value ("Bearer abc"), once it is stored. onError
     * receives the response body and HTTP status, or "" and 1 when the request itself fails.
     */
    interface RefreshListener{
        void onSuccess(String info);
        void onError(String result, Integer code);
    }

    void RefreshToken (RefreshListener refreshListener );

}
