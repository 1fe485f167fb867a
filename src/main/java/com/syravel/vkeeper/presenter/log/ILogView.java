/*
 * View contract for the log list, receiving each fetched page together with the request mode id.
 */
package com.syravel.vkeeper.presenter.log;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.model.LogInfo;

import java.util.List;

public interface ILogView extends BaseListUiView {
    void getLogList(List<LogInfo.ContentBean> logs, Integer id);
}
