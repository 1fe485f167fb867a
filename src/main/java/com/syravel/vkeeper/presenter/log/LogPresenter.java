/*
 * Loads pages of log entries through an ILog implementation, ten per page. Each result goes to the
 * view according to a mode id: 0 for the first load with a full loading indicator, 1 for refresh,
 * 2 for load-more. Results and errors are posted to a static handler and applied on its thread.
 * total keeps the page count from the last mode 0 or 1 reply, and mode 2 compares the requested
 * page against it. destroy clears the business object and removes all pending posts on the shared
 * handler.
 */
package com.syravel.vkeeper.presenter.log;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.log.ILog;
import com.syravel.vkeeper.https.log.LogBiz;
import com.syravel.vkeeper.model.LogInfo;

import java.util.List;

public class LogPresenter implements BasePresenter {
    private ILogView logView;
    private ILog iLog;
    /**
     * Static, so it is shared by all LogPresenter instances; destroy on any one removes posts
     * queued by every instance.
     */
    private static Handler handler = new Handler();
    /**
     * Stays 0 until a mode 0 or 1 reply arrives, so a mode 2 request before then always hits the
     * end-of-list toast.
     */
    private int total;

    public LogPresenter(ILogView logView) {
        this.logView = logView;
    }

    public void getLogList(final Integer id, String token, final Integer page) {
        if (iLog == null) {
            iLog = new LogBiz();
        }
        // Only the first load shows the loading view; refresh and load-more have their own
        // indicators, hidden in the callbacks.
        if (id == 0) {
            logView.showLoading();
        }
        Integer size = 10;
        iLog.getLog(token, page, size, new ILog.LogListener() {
            @Override
            public void onSuccess(final LogInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<LogInfo.ContentBean> beans = info.getContent();
                        if (id == 0) {
                            total = info.getTotalPages();//总页数
                            // An empty page shows the empty state instead of handing the view an
                            // empty list.
                            if (beans.size() == 0) {
                                logView.showEmpty();
                            } else {
                                logView.getLogList(beans, 0);
                            }
                            logView.hideLoading();
                        } else if (id == 1) {
                            total = info.getTotalPages();//总页数
                            if (beans.size() == 0) {
                                logView.showEmpty();
                            } else {
                                logView.getLogList(beans, 1);
                            }
                            logView.hideRefresh();
                        } else if (id == 2) {
                            // With total 3, page 3 only shows the LOAD_MORE toast and leaves the
                            // list unchanged, while page 2 delivers its entries with id 2.
                            if (page >= total) {
                                logView.showToast(Config.LOAD_MORE);
                            } else {
                                if (beans.size() == 0) {
                                    logView.showEmpty();
                                } else {
                                    logView.getLogList(beans, 2);
                                }
                            }
                            logView.hideMore();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first load switches to the error view; refresh and load-more
                        // just stop their indicators.
                        if (id == 0) {
                            logView.hideLoading();
                            logView.showError();
                        } else if (id == 1) {
                            logView.hideRefresh();
                        } else if (id == 2) {
                            logView.hideMore();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void destroy() {
        iLog = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }
}
