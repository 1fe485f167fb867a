/*
 * Contract for fetching one page of auth log entries for a user id.
 */
package com.syravel.vkeeper.https.log;

import com.syravel.vkeeper.model.LogInfo;

public interface ILog {
    interface LogListener {
        void onSuccess(LogInfo logInfo);

        void onError();
    }

    void getLog(String uid, Integer page, Integer pageSize, LogListener logListener);
}
