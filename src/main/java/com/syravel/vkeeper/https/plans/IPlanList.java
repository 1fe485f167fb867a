/*
 * Contract for fetching one page of plans, with the parsed Plan or a numeric error code delivered
 * to a callback.
 */
package com.syravel.vkeeper.https.plans;

import com.syravel.vkeeper.model.Plan;

public interface IPlanList {
    void getPlans(Integer size, Integer page,getPlanListener planListener);

    interface getPlanListener {
        void onSuccess(Plan plan);
        void onError(Integer code);
    }
}
