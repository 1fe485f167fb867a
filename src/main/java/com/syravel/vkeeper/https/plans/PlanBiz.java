/*
 * Fetches a page of plans and parses it into a Plan, with the default EventBus used to mark the
 * pending request as cancelled. getPlans registers this object, clears the cancel flag and queues
 * an authorized GET, and posting "cancel" sets the flag. When the call ends, each callback clears
 * the flag and unregisters the object. The listener gets a Plan only for an uncancelled 200 whose
 * JSON parses.
 */
package com.syravel.vkeeper.https.plans;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.Plan;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlanBiz implements IPlanList {
    private static final Logger logger = LoggerFactory.getLogger(PlanBiz.class);
    /**
     * Shared by every request this object starts: 1 means a "cancel" event arrived since the last
     * getPlans call.
     */
    private int cancel = 0;

    @Override
    public void getPlans(final Integer size, Integer page, final getPlanListener planListener) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String url = "https://api.backend.example/api/v1/plans?page=" + page + "&size=" + size;
            Request request = new Request.Builder().get().url(url)
                    .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken()).build();
            cancel = 0;
            MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logger.error(e.getMessage());
                    // Both branches report 1, so on a failed call the listener cannot tell a
                    // cancel from a network error.
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        planListener.onError(1);
                    } else {
                        cancel = 0;
                        planListener.onError(1);
                    }
                    if (EventBus.getDefault().isRegistered(PlanBiz.this)) {
                        EventBus.getDefault().unregister(PlanBiz.this);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    // A cancelled response reports its HTTP code here, so a cancelled 200 arrives
                    // as onError(200), and the body is left unread.
                    if (cancel == 1) {
                        call.cancel();
                        cancel = 0;
                        planListener.onError(code);
                    } else {
                        cancel = 0;
                        if (code == 200) {
                            // The body is read once into resp because an OkHttp response body can
                            // only be consumed once, and that one string serves both the log and
                            // the parse.
                            String resp = response.body().string();
                            logger.info(resp);
                            try {
                                Plan plan = GsonUtil.GsonToBean(resp, Plan.class);
                                planListener.onSuccess(plan);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                // JSON that fails to parse on a 200 also yields onError(200), the
                                // same value a cancelled 200 produces.
                                planListener.onError(code);
                            }
                        } else {
                            planListener.onError(code);
                            logger.error("get order code is i" + code);
                        }
                    }
                    logger.error("get order list code is" + code);
                    // Unregistering after completion stops later "cancel" events from setting the
                    // flag on a finished request.
                    if (EventBus.getDefault().isRegistered(PlanBiz.this)) {
                        EventBus.getDefault().unregister(PlanBiz.this);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or queuing the request are only logged, and the listener
            // is not called.
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    @Subscribe
    public void eventMessage(String message) {
        switch (message) {
            case "cancel":
                cancel = 1;
                break;
        }
    }
}
