/*
 * Binds one dial-up log entry per row of the R.layout.log list. convert rewrites the entry's
 * English server reason and result into Chinese user messages, writing them back into the bean
 * through setReason and setResult, then renders every field as HTML into the single log_details
 * TextView. Because the bean itself is changed, a later binding of the same entry starts from the
 * already translated text. The base adapter is built with a null list, and rows are marked
 * non-recyclable so each position keeps its own holder.
 */
package com.syravel.vkeeper.adapters;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.model.LogInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogsRecyclerAdapter extends CommonRecyclerAdapter<LogInfo.ContentBean> {
	/**
	 * Session count captured from the last "already have ... sessions" reason; it is one field for
	 * the whole adapter, so it reflects whichever row was bound most recently, starting at "1".
	 */
	private String group="1";

	public LogsRecyclerAdapter(Context context) {
		super(context, null, R.layout.log);
	}

	private LogsRecyclerAdapter.onClickMyTextView clickMyTextView;

	public void setOnClickMyTextView(LogsRecyclerAdapter.onClickMyTextView clickMyTextView) {
		this.clickMyTextView = clickMyTextView;
	}

	@Override
	public void convert(CommonRecyclerHolder holder, LogInfo.ContentBean data) {
		// Keeps this holder out of the recycle pool, so a bound row's views are not handed to
		// another position.
		holder.setIsRecyclable(false);
		TextView log_details =  holder.getView(R.id.log_details);
		if (data != null) {
			if(data.getReason() != null) {
				// Tests run top to bottom and the first match wins, because each later test runs
				// only when all earlier ones fail; once a reason is replaced by its Chinese text,
				// a second binding matches none of these English phrases and leaves it as is.
				if(data.getReason().contains("Pin code check failed")){
					data.setReason("请使用客户端上网");
				}else if(data.getReason().contains("old pin code algorithm")){
					data.setReason("请使用正确的客户端");
				}else if(data.getReason().contains("new Pin code check failed")){
					data.setReason("请使用客户端上网");
				}else if(data.getReason().contains("pc already have")){
					// The pattern needs two spaces before "sessions": for "pc already have 3
					// sessions", group(1) is "3".
					Matcher m = Pattern.compile("pc already have (.+)  sessions").matcher(data.getReason());
					// 如果有匹配
					while(m.find()) {
						if (!m.group(0).isEmpty()) {
							group = m.group(1);
						}
					}
					data.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
				}else if(data.getReason().contains("mobile already have")){
					Matcher m = Pattern.compile("mobile already have (.+)  sessions").matcher(data.getReason());
					// 如果有匹配
					while(m.find()) {
						if (!m.group(0).isEmpty()) {
							group = m.group(1);
						}
					}
					data.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
				}else if(data.getReason().contains("phone already have")){
					Matcher m = Pattern.compile("phone already have (.+)  sessions").matcher(data.getReason());
					// 如果有匹配
					while(m.find()) {
						if (!m.group(0).isEmpty()) {
							group = m.group(1);
						}
					}
					data.setReason("账号已经在线或未正常下线，请在手机客户端打开流量，点击【强制下线】按钮，再连接Wi-Fi尝试拨号");
				}else if(data.getReason().contains("invalid username or password")){
					data.setReason("用户名或密码错误，请检查用户名密码是否正确");
				}else if(data.getReason().contains("Expired account")){
					data.setReason("套餐过期,请购买套餐");
				}else if(data.getReason().contains("No billing plan subscription")){
					data.setReason("当前账号没有可用套餐，请购买套餐");
				}else if(data.getReason().contains("You account has been froze, please contact service support")){
					data.setReason("账号被冻结，请联系管理员");
				}else if(data.getReason().contains("You account has insufficient balance")){
					data.setReason("帐号余额不足，请联系管理员");
				}else if(data.getReason().contains("the account cannot be used in non-public areas")){
					data.setReason("当前宽带套餐只能在公共区域使用，请您在公共区域使用本套餐");
				}else if(data.getReason().equals("authentication rejected")){
					data.setReason("认证被拒绝");
				}else if(data.getReason().contains("Pin time") && !data.getReason().endsWith("【建议尝试多次拨号】")){
					// The bean keeps the hinted reason, so a row bound again gets no second hint.
					data.setReason(data.getReason()+"【建议尝试多次拨号】");
				}else if(data.getReason().contains("You account has been froze, please contact service support")){
					data.setReason("账号被冻结，请联系客服");
				}
				// The result is only rewritten here when a reason is present; a null reason takes
				// the else branch instead.
				if (data.getResult()!=null && data.getResult().contains("Access-Reject")){
						data.setResult("拨号失败");
				}
			}else {
				// With no reason, an Access-Accept result is shown as a success, and the reason
				// shown is always the placeholder 无.
				if (data.getResult()!=null && data.getResult().contains("Access-Accept")){
					data.setResult("拨号成功");
					data.setReason("拨号成功");
				}
				data.setReason("无");
			}
			try {
				// Java string concatenation prints any null field as the text "null"; if building
				// or setting the HTML throws, the catch falls back to 无.
				log_details.setText(Html.fromHtml("时间： " + data.getTimestamp()+"<br>"+"原因： <font color='#dc143c' size='50px'>"+
						data.getReason() + "</font><br>mac： " + data.getMac() + " <br>NasIp: "
						+ data.getNasIp()+"<br>asPort: "+data.getNasPort()+"<br>udpIp:"+data.getUdpIp()+"<br>nasPortId:"
						+data.getNasPortId()+" <br>结果:  " + data.getResult()));
			} catch (Exception e) {
				e.printStackTrace();
				log_details.setText("无");
			}

		} else {
			// A null bean still gets text, so the row never shows stale content.
			log_details.setText("无");
		}
	}

	/**
	 * Listener type stored by setOnClickMyTextView, taking a row position and a text.
	 */
	public interface onClickMyTextView {
		void myTextViewClick(int position, String text);
	}
}
