/*
 * Contract through which plan pages reach the list view, tagged with their request mode.
 */
package com.syravel.vkeeper.presenter.plan;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.model.Plan;

import java.util.List;

public interface PlanView extends BaseListUiView {
    void getPlanList(List<Plan.ContentBean> plans, Integer id);
}
