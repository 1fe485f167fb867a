/*
 * Binds each plan to a row of R.layout.orders_info, treating a plan whose isDefault_plan is true
 * as the active plan and any other as a pending plan. Both kinds show the product name and
 * bandwidth divided by one million as whole Mbps. Which extra line appears depends on flowQuota
 * and timeQuota: both zero, only time non-zero, or only flow non-zero, while both non-zero adds
 * nothing. Active plans show remaining flow and pending plans show the full quota, both scaled
 * from KB to MB or GB. All binding sits in one try block, so a failing row keeps whatever was set
 * before the exception.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.model.Plan;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：套餐列表界面适配器
 * */

public class PlansRecyclerAdapter extends CommonRecyclerAdapter<Plan.ContentBean> {
    /**
     * Every log line in convert, including plain values, is written at error level.
     */
    private static final Logger logger = LoggerFactory.getLogger(PlansRecyclerAdapter.class);
    private Activity activity = (Activity) mContext;

    public PlansRecyclerAdapter(Context context) {
        super(context, null, R.layout.orders_info);
    }

    /**
     * 1.是否为默认的方案,boolean [isDefault_plan]
     * 2.根据流量与时长区分显示内容
     *    A.流量为0，时间为0
     *    B.流量为0，时间不为0
     *    C.流量不为0，时间为0
     **/
    @Override
    public void convert(CommonRecyclerHolder holder, Plan.ContentBean contentBean) {
        // The holder is never recycled, so settings made for one plan never reach another.
        holder.setIsRecyclable(false);
                // A null bean leaves the row exactly as inflated.
                if (contentBean != null) {
                    TextView title = holder.getView(R.id.orders_name);
                    TextView state = holder.getView(R.id.state);
                    TextView dai = holder.getView(R.id.dai);
                    TextView start_time = holder.getView(R.id.start_time);
                    LinearLayout lin_times = holder.getView(R.id.lin_times);
                    View line1 = holder.getView(R.id.line1);
                    View line2 = holder.getView(R.id.line2);
                    View lin6 = holder.getView(R.id.lin6);
                    TextView order_des = holder.getView(R.id.order_des);
                    String time = null;
                    try {
                        if(contentBean.isDefault_plan()){
                            lin6.setVisibility(View.GONE);
                            state.setVisibility(View.GONE);
                            state.setText("已生效套餐");
                            line2.setVisibility(View.GONE);
                            title.setText(contentBean.getProductName());
                            logger.error("get product name is "+contentBean.getProductName());
                            // Integer division truncates: 100000000 gives "100Mbps", 1500000 gives
                            // "1Mbps", and anything under 1000000 gives "0Mbps".
                            int bandwidth = contentBean.getBandwidth()/1000/1000;
                            dai.setText(bandwidth + "Mbps");
                            // With no quotas, the row shows the expiry time, and only when
                            // expireAt is non-null.
                            if(contentBean.getFlowQuota() == 0 && contentBean.getTimeQuota() == 0){ // 流量为0  时长为0
                                order_des.setText("失效时间");
                                time = contentBean.getStartAt();
                                time = time != null ? time.split("\\.")[0] : null;
                                logger.error("time is "+time);
                                if (contentBean.getExpireAt() != null) {
                                    lin_times.setVisibility(View.VISIBLE);
                                    String exTime = contentBean.getExpireAt();
                                    // Keeps the text before the first dot, or the whole string
                                    // when there is none, so "dateTtime.fraction" becomes "date
                                    // time" after the T replacement.
                                    exTime = exTime.split("\\.")[0];  //去掉小数点后的部分
                                    if (exTime.contains("T")) {
                                        exTime = exTime.replaceAll("T", " ");  //将日期与时间之间的T替换为空格
                                    }
                                    logger.error("get expired is " +exTime);
                                    start_time.setText(exTime);
                                }
                            } else if (contentBean.getFlowQuota() == 0 && contentBean.getTimeQuota() != 0) { // 流量为0  时长不为0
                                lin_times.setVisibility(View.VISIBLE);
                                order_des.setText("剩余时长");
                                start_time.setText(contentBean.getTimeQuota() + "s");
                            } else if (contentBean.getFlowQuota() != 0 && contentBean.getTimeQuota() == 0) {//流量不为0 时长为0
                                 logger.error("getFlowRemaining is  "+contentBean.getFlowRemaining());
                                lin_times.setVisibility(View.VISIBLE);
                                order_des.setText("剩余总量");
                                // Counts are treated as KB. For example, 2345678 is at least
                                // 1000000, so it is divided to 2.345678, rounded to 2.35 and shown
                                // as "2.35GB".
                                if (contentBean.getFlowRemaining() >= 1000 * 1000){
                                    BigDecimal bigDecimal = new BigDecimal(contentBean.getFlowRemaining());
                                    // Dividing by a power of ten always ends, so divide without a
                                    // rounding mode cannot throw here.
                                    bigDecimal = bigDecimal.divide(new BigDecimal(1000 * 1000));
                                    // Rounds half up to two places, but doubleValue drops trailing
                                    // zeros, so 2.50 prints as "2.5GB".
                                    double pv = bigDecimal.setScale(2,bigDecimal.ROUND_HALF_UP).doubleValue();
                                    start_time.setText(pv+"GB");
                                }else if(contentBean.getFlowRemaining()  > 1000 && contentBean.getFlowRemaining()  < 1000 * 1000){
                                    BigDecimal bigDecimal = new BigDecimal(contentBean.getFlowRemaining());
                                    bigDecimal = bigDecimal.divide(new BigDecimal(1000));
                                    double pv = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                                    start_time.setText(pv+"MB");
                                }else{
                                    start_time.setText(contentBean.getFlowRemaining() +"KB");
                                }
                            }
                        }else{ //非默认套餐，显示为待生效套餐
                            lin6.setVisibility(View.VISIBLE);
                            title.setText(contentBean.getProductName());
                            int bandwidth = contentBean.getBandwidth()/1000/1000;
                            dai.setText(bandwidth + "Mbps");
                            // Here order_des keeps its layout text, and the row shows the plan
                            // duration in days.
                            if(contentBean.getFlowQuota() == 0 && contentBean.getTimeQuota() == 0){ // 流量为0  时长为0
                                lin_times.setVisibility(View.VISIBLE);
                                state.setText("待生效套餐");
                                start_time.setText(contentBean.getDuration() + "天");
                            }else if (contentBean.getFlowQuota() == 0 && contentBean.getTimeQuota() != 0) {
                                lin_times.setVisibility(View.VISIBLE);
                                state.setText("待生效套餐");
                                order_des.setText("剩余时长");
                                start_time.setText(contentBean.getTimeQuota() + "s");
                            }else if (contentBean.getFlowQuota() != 0 && contentBean.getTimeQuota() == 0) {
                                lin_times.setVisibility(View.VISIBLE);
                                state.setText("待生效套餐");
                                order_des.setText("剩余总量");
                                // Same scaling as the active branch, but applied to the full flow
                                // quota instead of the remaining flow.
                                if (contentBean.getFlowQuota() >= 1000 * 1000){
                                    BigDecimal bigDecimal = new BigDecimal(contentBean.getFlowQuota());
                                    bigDecimal = bigDecimal.divide(new BigDecimal(1000 * 1000));
                                    double pv = bigDecimal.setScale(2,bigDecimal.ROUND_HALF_UP).doubleValue();
                                    start_time.setText(pv+"GB");
                                }else if(contentBean.getFlowQuota()  > 1000 && contentBean.getFlowQuota()  < 1000 * 1000){
                                    BigDecimal bigDecimal = new BigDecimal(contentBean.getFlowQuota());
                                    bigDecimal = bigDecimal.divide(new BigDecimal(1000));
                                    double pv = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                                    start_time.setText(pv+"MB");
                                }else{
                                    start_time.setText(contentBean.getFlowQuota() +"KB");
                                }
                            }
                        }
            } catch (Exception e) {
                // Any exception, such as a null product field, is printed and logged; the row
                // keeps whatever was set before it.
                e.printStackTrace();
                logger.error(e.getMessage());
            }
        }
    }
}
