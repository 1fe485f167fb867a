package com.syravel.vkeeper.https.find;

import com.syravel.vkeeper.model.FindInfo;

import java.util.List;

public interface IFindBiz {
    /**
     * Callback for getFindList; onSuccess may deliver cached rather than fresh data.
     */
    interface FindListener {
        void onSuccess(List<FindInfo> findInfoList);

        void onError();
    }

    void getFindList(FindListener findListener);
}
