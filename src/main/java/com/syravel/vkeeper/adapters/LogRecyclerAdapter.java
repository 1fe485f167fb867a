/*
 * Binds network-login log entries to recycler rows: each row shows the entry's date and time, a
 * device icon, and a success or failure summary. convert() splits the timestamp, picks the icon
 * from the device string, and branches on the result and operator type; rejected or unknown
 * results go to error(), which rewrites the server's English failure reason into a Chinese user
 * message stored back into the entry. Rows are marked non-recyclable because views are hidden or
 * recoloured without being reset.
 */
package com.syravel.vkeeper.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.model.LogInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogRecyclerAdapter extends CommonRecyclerAdapter<LogInfo.ContentBean> {

    private static final Logger logger = LoggerFactory.getLogger(LogRecyclerAdapter.class);
    /**
     * Holds the slash-formatted date; as a field it keeps its value from one row to the next.
     */
    private String replace;
    /**
     * Holds the session count captured from an "already have N  sessions" reason; it starts at "1"
     * and keeps the last count parsed by any row.
     */
    private String group = "1";
    /**
     * Stored through setOnClickMyTextView.
     */
    private onClickMyTextView clickMyTextView;

    public void setOnClickMyTextView(onClickMyTextView clickMyTextView) {
        this.clickMyTextView = clickMyTextView;
    }

    public LogRecyclerAdapter(Context context) {
        super(context, null, R.layout.new_log);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, LogInfo.ContentBean contentBean) {
        // Failure rows recolour text and hide down_type, and none of this is undone, so holders
        // are not reused across items.
        holder.setIsRecyclable(false);
        TextView text_data = holder.getView(R.id.text_data);
        TextView text_time = holder.getView(R.id.text_time);
        ImageView image_device = holder.getView(R.id.image_device);
        TextView text_success = holder.getView(R.id.text_success);
        TextView text_type = holder.getView(R.id.text_type);
        TextView down_type = holder.getView(R.id.down_type);

        if (contentBean != null) {
            String timestamp = contentBean.getTimestamp();
            // Only timestamps with a space are split into date and time; others leave both fields
            // with the layout's text.
            if (timestamp.contains(" ")) {
                String[] split = timestamp.split(" ");
                String date = split[0];
                if (date.contains("-")) {
                    // A timestamp such as "yyyy-MM-dd HH:mm:ss" gives the date "yyyy-MM-dd", shown
                    // as "yyyy/MM/dd", and the time "HH:mm:ss".
                    replace = date.replace("-", "/");
                }
                // The date part must be at least 10 characters long, or substring throws
                // StringIndexOutOfBoundsException.
                String years = date.substring(0, 4);
                String time = date.substring(5, 10);
                logger.info("date:" + date + " years:" + replace + " time:" + time);
                String s = split[1];
                text_data.setText(replace);
                text_time.setText(s);
            }
            if (contentBean.getDevice() != null) {
                // "pc" selects the computer icon; "mobile" and any other value select the phone
                // icon, and a null device leaves the layout's image.
                switch (contentBean.getDevice()) {
                    case "mobile":
                        image_device.setImageResource(R.drawable.phone);
                        break;
                    case "pc":
                        image_device.setImageResource(R.drawable.comp);
                        break;
                    default:
                        image_device.setImageResource(R.drawable.phone);

                }
            }

            if (contentBean.getResult() != null) {
                // Only "Access-Accept" counts as success; "Access-Reject" and every other result
                // string are handled the same way, by error().
                switch (contentBean.getResult()) {
                    case "Access-Accept":
                        // With a null operator type, an accepted entry keeps the layout's default
                        // texts.
                        if (contentBean.getOperatorType() != null) {
                            switch (contentBean.getOperatorType()) {
                                case "offline":
                                    text_success.setText("下线成功");
                                    text_type.setText("操作类型：下线");
                                    if (contentBean.getReason() != null) {
                                        down_type.setText("下线类型：" + contentBean.getReason());
                                    }
                                    break;
                                case "authentication":
                                    text_success.setText("认证成功");
                                    text_type.setText("操作类型：上线");
                                    // Online entries have no offline reason, so the reason line is
                                    // hidden.
                                    down_type.setVisibility(View.GONE);
                                    break;
                                default:
                                    text_success.setText("认证成功");
                                    text_type.setText("操作类型：上线");
                                    down_type.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "Access-Reject":
                        error(contentBean, text_success, text_type, down_type);
                        break;
                    default:
                        error(contentBean, text_success, text_type, down_type);
                }
            } else {
                // With no result, only offline entries get texts; any other operator type leaves
                // the row as laid out.
                if (contentBean.getOperatorType() != null) {
                    switch (contentBean.getOperatorType()) {
                        case "offline":
                            text_success.setText("下线成功");
                            text_type.setText("操作类型：下线");
                            if (contentBean.getReason() != null) {
                                down_type.setText("下线类型：" + contentBean.getReason());
                            }
                            break;
                    }

                }
            }
        }
    }

    /**
     * Fills a failed row. Authentication failures get the red label and a translated reason. Other
     * non-null operator types get only the failure labels, and down_type is left untouched. A null
     * operator type changes nothing.
     */
    private void error(final LogInfo.ContentBean contentBean, TextView text_success, TextView text_type, TextView down_type) {
        if (contentBean.getOperatorType() != null) {
            switch (contentBean.getOperatorType()) {
                case "authentication":
                    text_success.setTextColor(Color.parseColor("#D53232"));
                    text_success.setText("认证失败");
                    text_type.setText("操作类型：上线");
                    String reason = contentBean.getReason();
                    logger.error("get reason is " + reason);
                    if (reason != null) {
                        // Checks run in order and the first match wins, so the longer phrases that
                        // contain an earlier one never reach their own branch. Each replacement is
                        // stored in the entry, and the Chinese texts contain none of these English
                        // keys, so binding the same entry again leaves them as they are.
                        if (contentBean.getReason().contains("Pin code check failed")) {
                            contentBean.setReason("请使用客户端上网");
                        } else if (contentBean.getReason().contains("old pin code algorithm")) {
                            contentBean.setReason("请使用正确的客户端");
                        } else if (contentBean.getReason().contains("new Pin code check failed")) {
                            contentBean.setReason("请使用客户端上网");
                        } else if (contentBean.getReason().contains("pc already have")) {
                            // The pattern needs two spaces before "sessions"; for "pc already have
                            // 3  sessions", group(1) is "3", which is stored in the group field
                            // before the reason is replaced.
                            String regex = "pc already have (.+)  sessions";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(contentBean.getReason());
                            // With several matches, the count from the last one is kept.
                            while (m.find()) {
                                if (!m.group(0).isEmpty()) {
                                    group = m.group(1);
                                }
                            }
                            contentBean.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
                        } else if (contentBean.getReason().contains("mobile already have")) {
                            String regex = "mobile already have (.+)  sessions";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(contentBean.getReason());
                            while (m.find()) {
                                if (!m.group(0).isEmpty()) {
                                    group = m.group(1);
                                }
                            }
                            contentBean.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
                        } else if (contentBean.getReason().contains("phone already have")) {
                            String regex = "phone already have (.+)  sessions";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(contentBean.getReason());
                            while (m.find()) {
                                if (!m.group(0).isEmpty()) {
                                    group = m.group(1);
                                }
                            }
                            contentBean.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
                        } else if (contentBean.getReason().contains("invalid username")) {
                            contentBean.setReason("用户名或密码错误，请检查用户名密码是否正确");
                        } else if (contentBean.getReason().contains("Expired account")) {
                            contentBean.setReason("套餐过期,请购买套餐");
                        } else if (contentBean.getReason().contains("No billing plan subscription")) {
                            contentBean.setReason("当前账号没有可用套餐，请购买套餐");
                        } else if (contentBean.getReason().contains("You account has been froze, please contact service support")) {
                            contentBean.setReason("账号被冻结，请联系管理员");
                        } else if (contentBean.getReason().contains("You account has insufficient balance")) {
                            contentBean.setReason("帐号余额不足，请联系管理员");
                        } else if (contentBean.getReason().contains("the account cannot be used in non-public areas")) {
                            contentBean.setReason("当前宽带套餐只能在公共区域使用，请您在公共区域使用本套餐");
                        } else if (contentBean.getReason().equals("authentication rejected")) {
                            contentBean.setReason("认证被拒绝");
                        } else if (contentBean.getReason().contains("Pin time") && !contentBean.getReason().endsWith("【建议尝试多次拨号】")) {
                            // Keeps the original text and appends a hint to retry, once: the bean
                            // keeps the hinted reason, and a row bound again must not add another.
                            contentBean.setReason(contentBean.getReason() + "【建议尝试多次拨号】");
                        } else if (contentBean.getReason().contains("You account has been froze, please contact service support")) {
                            //如果出现该错误提示
                            contentBean.setReason("账号被冻结，请联系客服");
                        }
                        // The translated reason, or the server text when no rule matched, is shown
                        // with a failure prefix.
                        down_type.setText("失败原因：" + contentBean.getReason());
                    } else {
                        // Clears the reason line when the server gave no reason.
                        down_type.setText("");
                    }
                    break;
                // Other operator types get the failure labels without any reason text.
                default:
                    text_success.setTextColor(Color.parseColor("#D53232"));
                    text_success.setText("认证失败");
                    text_type.setText("操作类型：上线");
            }
        }
    }

    //条目文字点击回调
    public interface onClickMyTextView {
        /**
         * Receives a row position and a string of the same kind as the captured session count;
         * implementations are registered through setOnClickMyTextView.
         */
        void myTextViewClick(int position, String group);
    }
}
