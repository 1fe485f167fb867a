/*
 * Shows the signed-in user's profile, read from values stored through SPUtils, and sends edits of
 * campus, dormitory and dorm number to other screens. Dorm values are loaded again in onRestart,
 * so changes made on those screens appear on return. Each of the three rows re-reads the stored
 * values when tapped. If all three are present it opens the edit screen with type "1", "2" or "3";
 * otherwise it opens OpenNetworkInformationActivity with code 3 to collect them. An EventBus
 * "NO_SUCCESS" message closes the screen.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.SpinerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.ItemView;
import com.syravel.vkeeper.views.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.info_school)
	ItemView info_school;
	@BindView(R.id.userName1)
	ItemView userName1;
	@BindView(R.id.userName)
	ItemView userName;
	@BindView(R.id.school_num)
	ItemView school_num;
	@BindView(R.id.campus)
	ItemView itemView_campus;
	@BindView(R.id.dormitory)
	ItemView itemView_dormitory;
	@BindView(R.id.dorm_number)
	ItemView itemView_dorm_number;
	@BindView(R.id.school_class)
	ItemView school_class;

	private Intent intents;
	/**
	 * Not a ButterKnife field; initViews looks it up, so initEvents must run after initViews.
	 */
	private LinearLayout back;
	private Intent intents1;
	private Intent editIntent;
	private String campus;
	private String dormitory;
	private String dorm_number;
	/**
	 * Static, so one list is shared by every instance and outlives each one; the adapter in
	 * initViews is built from whatever it holds.
	 */
	private static List<SchoolInfo> lists = new ArrayList<>();
	@BindView(R.id.image_view)
	ImageView image_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initViews();
		initEvents();
		UmengEventUtils.getInstance().SetUmeng(this, "my_information");
	}

	@Override
	protected void initViews() {
		SpinerAdapter spinerAdapter = new SpinerAdapter(this, lists);
		String cn = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
		String school_number = SPUtils.getInstance().getLocalString(Config.SCHOOL_NUM, Config.USER_INFO);
		if (cn != null) {
			if (ValidateUtils.getInstance().validateCardIsMan(cn)) {
				image_view.setImageResource(R.drawable.ic_menber_su);
			} else {
				image_view.setImageResource(R.drawable.ic_menber_su);
			}

		}
		// A missing school number shows the placeholder text instead of an empty row.
		if (school_number != null) {
			school_num.setRightText(school_number);
		} else {
			school_num.setRightText("无");
		}
		loadSchool();
		SpinerPopWindow spinerPopWindow = new SpinerPopWindow(this);
		spinerPopWindow.setAdatper(spinerAdapter);
		((TextView) findViewById(R.id.toolbarTitle)).setText("个人资料");
		back = findViewById(R.id.back);
		String loginName = SPUtils.getInstance().getLoginName();
		String mobile = SPUtils.getInstance().getMobile();
		// The mobile number fills both name rows, and only when the login name is also stored;
		// otherwise both rows keep their layout text.
		if (loginName != null && mobile != null) {
			userName1.setRightText(mobile);
			userName.setRightText(mobile);
		}
		String school = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
		if (school != null) {
			info_school.setRightText(school);
		}

	}

	/**
	 * Refreshes the dorm rows when the user returns from the edit or information screens.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadSchool();
	}

	/**
	 * Caches the three dorm values in fields and shows each non-null one. A null value leaves that
	 * row's current text unchanged rather than clearing it.
	 */
	private void loadSchool() {
		dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
		dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
		campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
		SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
		if (dormitory != null) {
			itemView_dormitory.setRightText(dormitory);
		}
		if (dorm_number != null) {
			itemView_dorm_number.setRightText(dorm_number);
		}
		if (campus != null) {
			itemView_campus.setRightText(campus);
		}
	}


	@Override
	protected void initEvents() {
		image_view.setOnClickListener(this);
		back.setOnClickListener(this);
		itemView_dormitory.setOnClickListener(this);
		itemView_dorm_number.setOnClickListener(this);
		itemView_campus.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				this.onBackPressed();
				break;
			// Values are read again at tap time, since another screen may have stored them since
			// the last load. For example, with campus and dormitory stored but no dorm number, the
			// tap goes to OpenNetworkInformationActivity with code 3, not the edit screen.
			case R.id.campus:
				dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
				dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
				campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
				if (dormitory != null && dorm_number != null && campus != null) {
					editIntent = new Intent(this, OpenNetworkInformationEditActivity.class);
					editIntent.putExtra("type", "1");
					startActivity(editIntent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent = new Intent(this, OpenNetworkInformationActivity.class);
					intent.putExtra("code", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}

				break;
			case R.id.dormitory:
				dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
				dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
				campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
				if (dormitory != null && dorm_number != null && campus != null) {
					editIntent = new Intent(this, OpenNetworkInformationEditActivity.class);
					editIntent.putExtra("type", "2");
					startActivity(editIntent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent = new Intent(this, OpenNetworkInformationActivity.class);
					intent.putExtra("code", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}

				break;
			case R.id.dorm_number:
				dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
				dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
				campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
				if (dormitory != null && dorm_number != null && campus != null) {
					editIntent = new Intent(this, OpenNetworkInformationEditActivity.class);
					editIntent.putExtra("type", "3");
					startActivity(editIntent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent = new Intent(this, OpenNetworkInformationActivity.class);
					intent.putExtra("code", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}

				break;
		}
	}

	/**
	 * Only "NO_SUCCESS" is handled; other messages are ignored.
	 */
	@Subscribe
	public void eventMessage(String message) {
		switch (message) {
			case "NO_SUCCESS":
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
