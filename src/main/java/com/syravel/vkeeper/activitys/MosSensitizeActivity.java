/*
 * Runs the broadband activation screen, with the presenter's MosUiView callbacks driving each step
 * after the first. A tap on the confirm button checks the network, then that the code is
 * non-empty, then its format, and only then asks the presenter for product info. When the stored
 * "plan" flag is on, showSuccess first looks up existing plans. It then shows an ownership
 * confirmation dialog. On confirmation, the product info cached in ValidateUtils decides through
 * checkCard whether the presenter fetches user info or the details screen opens at once. The
 * fields mosCode, check_card, cn and loginName carry state between these steps, and EventBus
 * string messages close the screen.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.plans.IPlanList;
import com.syravel.vkeeper.https.plans.PlanBiz;
import com.syravel.vkeeper.model.MosProductInfo;
import com.syravel.vkeeper.model.Plan;
import com.syravel.vkeeper.presenter.mos.MosPresenter;
import com.syravel.vkeeper.presenter.mos.MosUiView;
import com.syravel.vkeeper.utils.EditTextUtils;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MosSensitizeActivity extends BaseActivity implements View.OnClickListener ,MosUiView{

	@BindView(R.id.back)
	LinearLayout back;
	@BindView(R.id.toolbarTitle)
	TextView toolbarTitle;
	@BindView(R.id.edit_num)
	DeleteContentEditText edit_num;
	@BindView(R.id.make_sure)
	Button make_sure;
	@BindView(R.id.account)
	TextView account;
	@BindView(R.id.lin_user_name)
	LinearLayout text_user_name;
	@BindView(R.id.text_user_name1)
	TextView text_user_name1;
	@BindView(R.id.line1)
	View line1;
	private String mosCode;
	/**
	 * Built with this activity as its MosUiView, so presenter results come back through the
	 * overridden callbacks below.
	 */
	private MosPresenter mosPresenter=new MosPresenter(this);
	private MosProductInfo mosProductInfo;
	/**
	 * 0 makes checkCard open MosDetailsActivity directly; 1 makes it call the presenter's
	 * getUserInfo instead.
	 */
	private int check_card = 0;
    private String loginName;
    /**
     * Owner name read in initViews. When it is non-null it fills the owner row and the owner line
     * of the confirmation dialog.
     */
    private String cn;
	private PlanBiz planBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set; onDestroy unregisters, so eventMessage can finish
		// the screen for as long as it exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_sensitize);
		// Binding must follow setContentView because the bindings look views up in the decor view,
		// and initViews and initEvents use the bound fields.
		ButterKnife.bind(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
        loginName = SPUtils.getInstance().getLoginName();
        cn = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
        // The owner row and its divider are made visible only when both loginName and cn are
        // non-null. A null loginName shows the placeholder and leaves their visibility as the
        // layout sets it.
        if (loginName!=null) {
            account.setText(loginName);
            if (cn!=null){
                text_user_name.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                text_user_name1.setText(cn);
            }
        }else {
        	account.setText("unknown");
		}
		toolbarTitle.setText("宽带激活");
	}



	@Override
	protected void initEvents() {
		back.setOnClickListener(this);
		make_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.back:
				this.onBackPressed();
				break;
			case R.id.make_sure:
				// The field mosCode keeps the submitted code. Later navigation reads it as the "mosCode"
				// extra, so it must be set before getProductInfo runs.
				mosCode = EditTextUtils.getTextTrim(edit_num);
				// Each check stops the flow with its own message. For example, an empty field on a
				// connected device shows the paste hint and never reaches checkMos.
				if (NetUtils.getInstance().isNetWork(this)){
					if (!mosCode.isEmpty()){
						if (ValidateUtils.getInstance().checkMos(mosCode)){
							mosPresenter.getProductInfo(mosCode);
						}else {
							showShortToast("请输入正确的激活码");
						}
					}else {
						showShortToast("请将复制的宽带激活码粘贴到此");
					}
				}else {
					Toast.show(this, R.string.checkNet,1,1);
				}
				break;
		}

	}





	/**
	 * With a null cn, only the account line is shown. The local s is the dialog text; the field mosCode still
	 * holds the submitted code.
	 */
	private void alertShow(String cn,String number) {
		String s ;
		if (cn==null){
			// Dialog text is HTML, using <br> and <font> tags, which the dialog is expected to
			// render.
			s="Hello，套餐激活后不可更改，请再次核对以下信息<br><br>激活账号：<font color='#179CFF' size='50px'>"+number+"</font>";
		}else {
			s="Hello，套餐激活后不可更改，请再次核对以下信息<br><br>账号主人：<font color='#179CFF' size='70px'>"+cn+"</font><br>激活账号：<font color='#179CFF' size='70px'>"+number+"</font>";
		}
		new CommomDialog(this, R.style.dialogs, s,
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							// check_card is worked out again for each confirmed code.
							check_card = 0;
							mosProductInfo = ValidateUtils.getInstance().getMosProductInfo();
							if (mosProductInfo!=null){
								List<MosProductInfo.ShopProductBean.ProductBean.FeaturesBean> features = mosProductInfo.getShopProduct().getProduct().getFeatures();
								if (features.size()>0){
									// only the first identification feature decides
									for (MosProductInfo.ShopProductBean.ProductBean.FeaturesBean featuresBean :features){
										if (featuresBean.getFeatureType().getFeatureTypeId().equals("IdentificationIncluded")){
											// Boolean.valueOf is true only for "true", ignoring
											// case. A null or any other description leaves
											// check_card at 0.
											if (Boolean.valueOf(featuresBean.getDescription())){
												check_card = 1;
											}
											break;
										}
									}

								}
							}
							// checkCard runs before the dialog is dismissed. It reads the
							// check_card value just computed and the mosCode set in onClick.
							checkCard();
							dialog.dismiss();
						} else {
							dialog.dismiss();
							showShortToast("不是本人不可激活");
						}
					}
				}).setTitle("此账号是您本人所有吗？").setTitleColor(false).setNegativeButton("不是本人").setPositiveButton("是我本人").show();

	}

	/**
	 * Routes a confirmed activation: identity check through the presenter when check_card is 1,
	 * otherwise straight to the details screen with the code.
	 */
	private void checkCard() {
		if (check_card==1){
			mosPresenter.getUserInfo();
		}else {
			Intent intent = new Intent(this, MosDetailsActivity.class);
			intent.putExtra("mosCode",mosCode);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_right);
		}
	}

	@Subscribe
	public void eventMessage(String message){
		// Both known messages finish this screen; any other string is ignored.
		switch (message){
			case "swap_order_success":
				finish();
				break;
			case "NO_SUCCESS":
				finish();
				break;
		}
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		dismissLoadingDialog();
	}

	@Override
	public void showError() {

	}

	@Override
	public void showSuccess() {
		dismissLoadingDialog();
		logger.info(check_card+" check_card");
		// Read from the "update1" preferences, defaulting to false. With no stored flag, the plan
		// lookup is skipped and the confirmation dialog shows directly.
		boolean plan_alert = MyApplication.getAppContext().getSharedPreferences("update1", Context.MODE_PRIVATE).getBoolean("plan", false);
		logger.error("plan_alert "+plan_alert);
		if (plan_alert){
			getPlanList();
		}else {
			alertShow(cn,loginName);
		}
	}

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String message) {
		showShortToast(message);
    }

	@Override
	public void CardCheckSuccess() {
		Intent intent = new Intent(this, OpenNetworkInformationActivity.class);
		intent.putExtra("code",1);
		intent.putExtra("mosCode",mosCode);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

	@Override
	public void goDetails() {
		Intent intent = new Intent(this, MosDetailsActivity.class);
		intent.putExtra("mosCode",mosCode);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops any getPlanList callbacks still queued on handler, so none of them opens a dialog
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void showPlan(String s) {
		// Skips the dialog once the activity is finishing. Confirming it leads into the ownership
		// dialog; cancelling ends the flow without activating.
		if (!isFinishing()) {
			new CommomDialog(this, R.style.dialogs, s,
					new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								alertShow(cn,loginName);
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					}).setTitle("已有套餐提示").setTitleColor(false).setPositiveButton("确定").setNegativeButton("取消").show();
		}

	}

/*
	* 获取套餐
	* */
	public void getPlanList() {
		// The progress dialog is dismissed in both callbacks below, on handler, after the
		// follow-up dialog has been started.
		progressDialog.show();
		if (planBiz == null) {
			planBiz = new PlanBiz();
		}
		// The callbacks post to handler before touching dialogs, so the UI work runs on handler's
		// thread rather than the one that delivers the result.
		planBiz.getPlans(30, 0, new IPlanList.getPlanListener() {
			@Override
			public void onSuccess(final Plan plan) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						List content = plan.getContent();
						// For example, 2 plans gives a prompt naming 2 available plans; an empty
						// list goes straight to the ownership dialog.
						if (content.size() > 0) {
							showPlan("您当前账号有" + content.size() + "个可用套餐,确定要继续激活吗？<br><font color='#179CFF' size='300px'>（查看详情）</font>");
						} else {
							alertShow(cn,loginName);
						}
						progressDialog.dismiss();
					}
				});
			}

			@Override
			public void onError(final Integer integer) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed lookup falls back to the ownership dialog, so activation is not
						// blocked by a plan-list error.
						alertShow(cn,loginName);
						progressDialog.dismiss();
					}
				});
			}
		});
	}
}
