/*
 * Loads a paged message list through MessageBiz and hands each result to a MessageView by posting
 * it through a Handler. The id argument picks the mode: 0 is the first load with a loading view, 1
 * is a refresh and 2 is load-more, and each mode closes its own indicator when the request ends.
 * The page count in total is written by modes 0 and 1 and read by mode 2, so a load-more check
 * depends on an earlier first load or refresh. destroy drops the business object and clears the
 * posts still waiting on the Handler.
 */
package com.syravel.vkeeper.presenter.message;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.messages.IMessage;
import com.syravel.vkeeper.https.messages.MessageBiz;
import com.syravel.vkeeper.model.MessageInfo;

import java.util.List;

public class MessagePresenter implements BasePresenter {
    private MessageView messageView;
    private MessageBiz messageBiz;
    /**
     * The Handler is static, so every instance shares it and it is bound to the Looper of the
     * thread that initialized the class; removeCallbacksAndMessages(null) in any instance's
     * destroy clears the posts of all instances.
     */
    private static Handler handler = new Handler();
    /**
     * Total page count from the last mode 0 or 1 response; it stays 0 until then, so a load-more
     * before that sees page >= 0 and only gets the toast.
     */
    private int total;

    public MessagePresenter(MessageView messageView) {
        this.messageView = messageView;
    }

    /**
     * The page size is fixed at 10. id and page are unboxed in the comparisons, so passing null
     * throws a NullPointerException.
     */
    public void getMessageList(final Integer id, final String query, final Integer page) {
        if (messageBiz == null) {
            messageBiz = new MessageBiz();
        }
        // Only the first load shows the full loading view; refresh and load-more rely on their own
        // indicators.
        if (id == 0) {
            messageView.showLoading();
        }
        messageBiz.getMessages(query, page, 10, new IMessage.MessageListener() {
            @Override
            public void onSuccess(final MessageInfo messageInfo, String code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<MessageInfo.ContentBean> content = messageInfo.getContent();
                        if (id == 0) {
                            total = messageInfo.getTotalPages();
                            if (content.size() == 0) {
                                messageView.showEmpty();
                            } else {
                                messageView.getMessageList(content, 0);
                            }
                            messageView.hideLoading();
                        } else if (id == 1) {
                            total = messageInfo.getTotalPages();
                            if (content.size() == 0) {
                                messageView.showEmpty();
                            } else {
                                messageView.getMessageList(content, 1);
                            }
                            messageView.hideRefresh();
                        } else if (id == 2) {
                            // The page check runs before the content check: with total 3, page 3
                            // shows the LOAD_MORE toast and delivers nothing, while page 2 passes
                            // its content with mode 2.
                            if (page >= total) {
                                messageView.showToast(Config.LOAD_MORE);
                            } else {
                                if (content.size() == 0) {
                                    messageView.showEmpty();
                                } else {
                                    messageView.getMessageList(content, 2);
                                }
                            }
                            messageView.hideMore();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first load shows the error view; refresh and load-more failures
                        // just close their indicator and keep the current list.
                        if (id == 0) {
                            messageView.hideLoading();
                            messageView.showError();
                        } else if (id == 1) {
                            messageView.hideRefresh();
                        } else if (id == 2) {
                            messageView.hideMore();
                        }
                    }
                });
            }

        });
    }

    @Override
    public void destroy() {
        messageBiz = null;
        if (handler != null) {
            // A null token removes every pending runnable, so results that arrive just before
            // destroy never reach the view.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
