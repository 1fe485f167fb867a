package com.syravel.vkeeper.https.token;

public interface IRefreshToken {

    /**
     * onError receives the response body and HTTP status, or "" and 1 when the request itself
     * fails.
     */
    interface RefreshListener{
        void onSuccess(String info);
        void onError(String result, Integer code);
    }

    void RefreshToken (RefreshListener refreshListener );

}
