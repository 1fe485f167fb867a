package com.syravel.vkeeper.https.online;

import com.syravel.vkeeper.model.OnlineInfo;

public interface IOnlineBiz {

    /**
     * url is used directly as the request URL, not appended to one.
     */
    void AddOnlineInfo(OnlineInfo onlineInfo,String url,AddOnlineListener addOnlineListener);

    interface AddOnlineListener{
        void onSuccess();
        void onError(Integer error);
    }
}
