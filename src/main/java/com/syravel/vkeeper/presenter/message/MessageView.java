/*
 * View contract for messages; the id passed back repeats the presenter's mode (0, 1 or 2).
 */
package com.syravel.vkeeper.presenter.message;

import com.syravel.vkeeper.base.BaseListUiView;
import com.syravel.vkeeper.model.MessageInfo;

import java.util.List;

public interface MessageView extends BaseListUiView {
    void getMessageList(List<MessageInfo.ContentBean> messageList, Integer id);
}
