/*
 * Presenter that loads pages of plans for a list view in three modes chosen by id: 0 is the
 * initial load with a loading indicator, 1 is refresh and 2 is load-more. The request result is
 * posted to a Handler shared by every instance and passed back to the view tagged with the same
 * mode. The view uses that mode to decide whether to replace or append. The total page count from
 * the last successful mode 0 or 1 request is kept in an instance field and decides when load-more
 * stops.
 */
package com.syravel.vkeeper.presenter.plan;

import android.os.Handler;

import com.syravel.vkeeper.base.BasePresenter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.plans.IPlanList;
import com.syravel.vkeeper.https.plans.PlanBiz;
import com.syravel.vkeeper.model.Plan;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlanPresenter implements BasePresenter {
    private PlanView planView;
    private static Handler handler = new Handler();
    private IPlanList iPlanList;
    /**
     * Total page count recorded by modes 0 and 1; it stays 0 until one of them succeeds.
     */
    private int total;
    private Logger logger= LoggerFactory.getLogger(PlanPresenter.class);
    public PlanPresenter(PlanView planView) {
        this.planView = planView;
    }

    public void getPlanList(final Integer id,final Integer page) {
        if (iPlanList == null) {
            iPlanList = new PlanBiz();
        }
        if (id==0){
            planView.showLoading();
        }

        // The first argument is fixed at 50 for every mode; page is passed through unchanged.
        iPlanList.getPlans(50,page,new IPlanList.getPlanListener() {
            @Override
            public void onSuccess(final Plan plan) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                            List<Plan.ContentBean> content = plan.getContent();

                            // An id outside 0 to 2 falls through every branch, so the result is
                            // dropped without any view call.
                            if (id == 0 ) {

                                    total = plan.getTotalPages();

                                    if (content.size() == 0) {
                                        planView.showEmpty();
                                    } else {

                                        planView.getPlanList(content, 0);
                                    }
                                    logger.info(" planView.hideLoading()");
                                    planView.hideLoading();


                            } else if (id == 1) {
                                total = plan.getTotalPages();

                                if (content.size() == 0) {
                                    planView.showEmpty();
                                } else {
                                    planView.getPlanList(content, 1);
                                }
                                planView.hideRefresh();

                            } else if (id == 2) {

                                    // Load-more stops once the requested page reaches the recorded
                                    // total. With total 3, page 3 shows the LOAD_MORE toast and
                                    // delivers nothing, while page 2 delivers its content. If no
                                    // mode 0 or 1 request has succeeded yet, total is 0 and every
                                    // page hits the toast.
                                    if (page>=total) {

                                        planView.showToast(Config.LOAD_MORE);
                                    }else {
                                        if (content.size() == 0) {
                                            planView.showEmpty();
                                        } else {
                                            planView.getPlanList(content, 2);
                                        }
                                    }




                                planView.hideMore();
                            }


                    }
                });

            }

            @Override
            public void onError(final Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    // In the initial mode, code 1 shows the error state and any other code the
                    // empty state; refresh and load-more only stop their own indicators.
                    if (id == 0) {
                            if (code == 1) {
                                planView.showError();
                            } else {
                                planView.showEmpty();
                            }
                            planView.hideLoading();
                    } else if (id == 1) {
                            planView.hideRefresh();
                    } else if (id == 2) {
                            planView.hideMore();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // planView is kept. Only the helper is cleared, so the next call creates a new one, and
        // pending posts on the shared handler are cancelled.
        iPlanList = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
