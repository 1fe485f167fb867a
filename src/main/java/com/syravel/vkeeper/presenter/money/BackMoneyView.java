/*
 * View contract for refund orders; id repeats the presenter's mode (0, 1 or 2).
 */
package com.syravel.vkeeper.presenter.money;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.model.BackPhoneInfo;

import java.util.List;

public interface BackMoneyView extends BaseListUiView{
    void getBackMoneyList( List<BackPhoneInfo> backPhoneInfo, Integer id);
}
