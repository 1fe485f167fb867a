package com.syravel.vkeeper.https.find;

import com.syravel.vkeeper.model.FindInfo;

import java.util.List;

public interface IFindBiz {
    /**
     * Callback for IUpdateBiz; onSuccess may deliver cached rather than fresh data.
     */
    interface UpdateListener {
        void onSuccess(List<FindInfo> findInfoList);

        void onError();
    }

    void IUpdateBiz(UpdateListener updateListener);
}
