/*
 * Collects the real-name and dormitory details needed to open network service and sends them
 * through UserCardPresenter. On start it reads the stored ID, name, campus, dormitory and dorm
 * number from local storage, then shows either an editable form or a read-only summary whose rows
 * open an edit screen. Presenter callbacks (the IUserCardView methods) and EventBus string
 * messages drive what happens next, and the launch extra "code" decides where to go after a
 * successful save. The fields dormitory, dorm_number, campus, cn, control and position are shared
 * state between the click handlers, the picker and those callbacks.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivitys;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.OnlineInfo;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.presenter.card.IUserCardView;
import com.syravel.vkeeper.presenter.card.UserCardPresenter;
import com.syravel.vkeeper.utils.EditTextUtils;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view and as the click and checkbox listener. Views are injected by
 * ButterKnife, so no bound field may be used before bind runs in onCreate.
 */
public class OpenNetworkInformationActivity extends BaseActivitys implements View.OnClickListener, IUserCardView, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.name)
    LinearLayout name;
    @BindView(R.id.tv_value)
    TextView tv_value;
    @BindView(R.id.school_number)
    EditText school_number;
    @BindView(R.id.school_door)
    EditText school_door;
    @BindView(R.id.confirm_pay)
    TextView text_school;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.image_go)
    ImageView image_go;
    @BindView(R.id.card_info)
    TextView card_info;
    @BindView(R.id.text_des)
    TextView text_des;
    @BindView(R.id.typeface_text)
    TextView save;
    @BindView(R.id.show_password_checkbox)
    CheckBox show_password_checkbox;
    @BindView(R.id.text_name)
    TextView text_name;
    @BindView(R.id.text_identification)
    TextView text_identification;
    @BindView(R.id.userName)
    EditText userName;
    @BindView(R.id.cardInfo)
    EditText cardInfo;
    @BindView(R.id.text_card)
    TextView text_card;
    @BindView(R.id.text_address)
    TextView text_address;
    @BindView(R.id.lin_school1)
    LinearLayout lin_school1;

    @BindView(R.id.lin_school_number)
    LinearLayout lin_school_number;
    @BindView(R.id.lin_school_door)
    LinearLayout lin_school_door;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.itemView_dormitory)
    ItemView itemView_dormitory;
    @BindView(R.id.itemView_campus)
    ItemView itemView_campus;
    @BindView(R.id.itemView_dorm_number)
    ItemView itemView_dorm_number;


    /**
     * Created with this activity as its view when the field is initialised; onDestroy destroys it
     * and sets it to null.
     */
    private UserCardPresenter userCardPresenter = new UserCardPresenter(this);
    private String dormitory;//宿舍楼
    private String dorm_number;//宿舍号
    private String campus;//校区
    /**
     * The stored ID number, read once in initViews; onCheckedChanged uses it to switch the ID
     * field between masked and full text.
     */
    private String cn;//身份证
    /**
     * Campus names for the user's school, filled by getSchoolSuccess. While it is null or empty, a
     * campus tap fetches school data instead of opening the picker.
     */
    private List<String> control;//校区列表
    /**
     * All schools parsed from the cached JSON list; it stays empty if no cached list exists.
     */
    private List<SchoolInfo> lists = new ArrayList<>();
    /**
     * Starting index for the campus picker, recomputed by school_select before each picker is
     * shown.
     */
    private Integer position = 0;
    private String mosCode;
    /**
     * Launch extra that picks the route after a save: 0 opens ConfirmOrderActivity, 1 opens
     * MosDetailsActivity with mosCode, and any other value goes back. When leaving with incomplete
     * data, 0, 1 and 3 go back and other values show the real-name dialog.
     */
    private int code;
    private Intent editIntent;
    /**
     * Request code for the edit screen; onActivityResult refreshes the summary only for this code.
     */
    public static final int REQUESTCODE = 0X01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
        // Must run after setContentView so the bound views exist, and before initViews and
        // initEvents, which touch them.
        ButterKnife.bind(this);
        // Registered before any request can start so eventMessage receives the presenter's string
        // messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        Intent intent = this.getIntent();// 获取已有的intent对象
        // A missing extra gives 0, which selects the ConfirmOrderActivity route after a save.
        code = intent.getIntExtra("code", 0);
        mosCode = intent.getStringExtra("mosCode");
        Spanned s = Html.fromHtml("按照<a href=\"http://www.npc.gov.cn/npc/xinwen/2016-11/07/content_2001605.htm\">《中华人民共和国网络安全法》</a>的有关要求及您的个人权益保障，上网用户需要使用有效身份证件及相关信息后才能开通网络，确保网络安全。该信息只用于开通网络，不会泄露于任何第三方。");
        text_des.setText(s);
        toolbarTitle.setText("开网信息");
        // Each stored value may be null; the checks below treat null as not stored.
        cn = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        String name = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
        dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
        dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
        campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);

        // With a stored ID and name, both fields are locked and the ID is shown masked (second
        // argument true); the checkbox lets the user reveal the full number.
        if (cn != null && name != null) {
            String cardid = ValidateUtils.getInstance().rePlaceIdentification(cn, true);
            userName.setText(name);
            cardInfo.setText(cardid);
            userName.setEnabled(false);
            cardInfo.setEnabled(false);
            show_password_checkbox.setVisibility(View.VISIBLE);
        }
        if (campus != null) {
            tv_value.setText(campus);
        }
        if (dormitory != null) {
            school_door.setText(dormitory);
        }
        if (dorm_number != null) {
            school_number.setText(dorm_number);
        }
        // Summary mode needs the name, the ID and all three address values to be non-null and
        // non-empty. If any of them is "" (for example campus = ""), the code only logs the values
        // and the editable form stays.
        if (cn != null && name != null) {
            if (dorm_number != null && campus != null && dormitory != null) {
                if (dorm_number.equals("") || campus.equals("") || dormitory.equals("")) {
                    logger.info(dorm_number + "," + campus + "," + dormitory);
                } else {
                    String cardid = ValidateUtils.getInstance().rePlaceIdentification(cn, true);
                    // Summary mode hides the form rows, the divider lines, the commit button and
                    // the description, and shows the three ItemViews. Tapping text_address then
                    // opens the edit screen.
                    show_password_checkbox.setVisibility(View.GONE);
                    image_go.setVisibility(View.VISIBLE);
                    text_address.setOnClickListener(this);
                    text_name.setText("姓名");
                    text_card.setText("身份证");
                    userName.setEnabled(false);
                    cardInfo.setEnabled(false);
                    userName.setGravity(Gravity.END);
                    cardInfo.setGravity(Gravity.END);
                    userName.setText(name);
                    cardInfo.setText(cardid);
                    text_des.setVisibility(View.GONE);
                    commit.setVisibility(View.GONE);
                    card_info.setVisibility(View.GONE);
                    itemView_dormitory.setVisibility(View.VISIBLE);
                    itemView_dorm_number.setVisibility(View.VISIBLE);
                    itemView_campus.setVisibility(View.VISIBLE);
                    itemView_dormitory.setRightText(dormitory);
                    itemView_dorm_number.setRightText(dorm_number);
                    itemView_campus.setRightText(campus);

                    lin_school1.setVisibility(View.GONE);
                    lin_school_door.setVisibility(View.GONE);
                    lin_school_number.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logger.error("onRestart");
    }

    @Override
    protected void initEvents() {
        show_password_checkbox.setOnCheckedChangeListener(this);
        commit.setOnClickListener(this);
        text_school.setOnClickListener(this);
        // With campuses loaded, position is computed and the picker opens at once. Otherwise
        // school data is requested, and getSchoolSuccess opens the picker when it arrives.
        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control != null && control.size() > 0) {
                    school_select();
                    onOptionPicker(tv_value);
                } else {
                    userCardPresenter.getSchoolDate();
                }
            }
        });
        text_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the legal description opens it in an in-app web view.
                Intent intent = new Intent(OpenNetworkInformationActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.cac.gov.cn/2016-11/07/c_1119867116.htm");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored values are read again because the edit screen may have changed them since
                // initViews.
                String card_info = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
                dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
                campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
                // Same rule as onKeyDown. For example, with code = 2 and no stored campus, exit()
                // shows the real-name dialog instead of leaving.
                if (card_info == null || dormitory == null || dorm_number == null || campus == null) {
                    if (code == 1 || code == 0 || code == 3) {
                        onBackPressed();
                    } else {
                        exit();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    public void onOptionPicker(View v) {
        // Shows the campus list starting at position, which the caller must set through
        // school_select first. Cycling is disabled and the dialog cannot be cancelled by an
        // outside touch.
        OptionPicker picker = new OptionPicker(this, control);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.GRAY, 10);
        picker.setSelectedIndex(position);
        picker.setLineVisible(false);
        picker.setDividerColor(getResources().getColor(R.color.white));
        picker.setCancelTextColor(getResources().getColor(R.color.colorBlue));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorBlue));
        picker.setTextColor(getResources().getColor(R.color.colorTextHint));
        picker.setTopLineVisible(true);
        picker.setTopLineColor(getResources().getColor(R.color.colorBlue));
        picker.setBackgroundColor(getResources().getColor(R.color.white));
        picker.setFitsSystemWindows(true);
        picker.setCycleDisable(true);
        picker.setTextSize(16);//设置字体大小
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The pick only changes the campus text; the value is sent to the server at
                // commit.
                tv_value.setText(item);
            }

        });
        picker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Nothing is validated or sent without a network connection; the user only gets a
                // toast.
                if (NetUtils.getInstance().isNetWork(this)) {
                    String ids = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                    String name = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
                    // Without a stored ID or name, the typed name and ID are validated and
                    // submitted as a new record (Config.ADD_ONLINE_INFO). With both stored, only campus
                    // and dormitory are checked, and the stored name and ID are sent as an update
                    // (Config.UPDATE_ONLINE_INFO).
                    if (ids == null || name == null) {
                        String cardinfo2 = EditTextUtils.getTextTrim(cardInfo);
                        // Lowercase x becomes uppercase when it is not the first character, for
                        // example "11010519491231002x" becomes "11010519491231002X".
                        if (!cardinfo2.isEmpty() && cardinfo2.indexOf("x") > 0) {
                            cardinfo2 = cardinfo2.replace("x", "X");
                        }
                        // Checks run in order: name present, name accepted as real, ID present, ID
                        // valid, campus chosen, dormitory, dorm number. The first failure shows a
                        // toast and stops.
                        if (EditTextUtils.getTextTrim(userName).isEmpty()) {
                            showToast("请输入姓名");
                        } else {
                            if (ValidateUtils.getInstance().verifyRealName(EditTextUtils.getTextTrim(userName))) {
                                if (cardinfo2.isEmpty()) {
                                    showToast("请输入身份证");
                                } else {
                                    if (ValidateUtils.getInstance().personIdValidation(cardinfo2)) {
                                        if (tv_value.getText().toString().isEmpty()) {
                                            showToast("请选择校区");
                                        } else {
                                            if (EditTextUtils.getTextTrim(school_door).isEmpty() || EditTextUtils.getTextTrim(school_door).equals("")) {
                                                showToast("请输入宿舍楼");
                                            } else {
                                                if (EditTextUtils.getTextTrim(school_number).isEmpty() || EditTextUtils.getTextTrim(school_number).equals("")) {
                                                    showToast("请输入宿舍号");
                                                } else {
                                                    OnlineInfo onlineInfo = new OnlineInfo();
                                                    onlineInfo.setRealName(EditTextUtils.getTextTrim(userName));
                                                    onlineInfo.setIdNumber(cardinfo2);
                                                    onlineInfo.setCampus(tv_value.getText().toString());
                                                    String dormitory = EditTextUtils.getTextTrim(school_door);
                                                    String dorm_number = EditTextUtils.getTextTrim(school_number);
                                                    // Hyphens are removed before sending, so a dormitory
                                                    // typed as "3-2" is sent as "32".
                                                    if (dormitory.contains("-")) {
                                                        dormitory = dormitory.replaceAll("-", "");
                                                        onlineInfo.setDormitory(dormitory);
                                                    } else {
                                                        onlineInfo.setDormitory(dormitory);
                                                    }
                                                    if (dorm_number.contains("-")) {
                                                        dorm_number = dorm_number.replaceAll("-", "");
                                                        onlineInfo.setDorm_number(dorm_number);
                                                    } else {
                                                        onlineInfo.setDorm_number(dorm_number);
                                                    }
                                                    userCardPresenter.addOnlineInfo(onlineInfo, Config.ADD_ONLINE_INFO);
                                                }
                                            }

                                        }

                                    } else {
                                        showToast("请输入正确的身份证号码");
                                    }
                                }
                            } else {
                                showToast("请输入真实的姓名");
                            }
                        }
                    } else {
                        if (tv_value.getText().toString().isEmpty()) {
                            showToast("请选择校区");
                        } else {
                            if (EditTextUtils.getTextTrim(school_door).isEmpty() || EditTextUtils.getTextTrim(school_door).equals("")) {
                                showToast("请输入宿舍楼");
                            } else {
                                if (EditTextUtils.getTextTrim(school_number).isEmpty() || EditTextUtils.getTextTrim(school_number).equals("")) {
                                    showToast("请输入宿舍号");
                                }
                                else {
                                    OnlineInfo onlineInfo = new OnlineInfo();
                                    onlineInfo.setRealName(name);
                                    onlineInfo.setIdNumber(ids);
                                    onlineInfo.setCampus(tv_value.getText().toString());
                                    String dormitory2 = EditTextUtils.getTextTrim(school_door);
                                    String dorm_number2 = EditTextUtils.getTextTrim(school_number);
                                    if (dormitory2.contains("-")) {
                                        dormitory2 = dormitory2.replaceAll("-", "");
                                        onlineInfo.setDormitory(dormitory2);
                                    } else {
                                        onlineInfo.setDormitory(dormitory2);
                                    }
                                    if (dorm_number2.contains("-")) {
                                        dorm_number2 = dorm_number2.replaceAll("-", "");
                                        onlineInfo.setDorm_number(dorm_number2);
                                    } else {
                                        onlineInfo.setDorm_number(dorm_number2);
                                    }
                                    // Sends the stored name and ID, not the text fields, which are
                                    // locked in this state.
                                    userCardPresenter.addOnlineInfo(onlineInfo, Config.UPDATE_ONLINE_INFO);

                                }
                            }

                        }
                    }
                } else {
                    showToast("网络未连接，请连接网络");
                }
                break;
            case R.id.text_school:
                if (control != null && control.size() > 0) {
                    school_select();
                    onOptionPicker(tv_value);
                } else {
                    userCardPresenter.getSchoolDate();
                }

                break;
            case R.id.text_address:
                // Each row opens the edit screen with a type: "1" for the address or campus row,
                // "2" for dormitory and "3" for dorm number. The result comes back through
                // onActivityResult.
                editIntent = new Intent(OpenNetworkInformationActivity.this, OpenNetworkInformationEditActivity.class);
                editIntent.putExtra("type", "1");
                startActivityForResult(editIntent, REQUESTCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.campus:
                editIntent = new Intent(OpenNetworkInformationActivity.this, OpenNetworkInformationEditActivity.class);
                editIntent.putExtra("type", "1");
                startActivityForResult(editIntent, REQUESTCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.dormitory:
                editIntent = new Intent(OpenNetworkInformationActivity.this, OpenNetworkInformationEditActivity.class);
                editIntent.putExtra("type", "2");
                startActivityForResult(editIntent, REQUESTCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.dorm_number:
                editIntent = new Intent(OpenNetworkInformationActivity.this, OpenNetworkInformationEditActivity.class);
                editIntent.putExtra("type", "3");
                startActivityForResult(editIntent, REQUESTCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 with REQUESTCODE refreshes the summary rows from storage; any other
        // result leaves them unchanged.
        switch (resultCode) {
            case 2:
                if (requestCode == REQUESTCODE) {
                    dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
                    dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
                    campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
                    itemView_dormitory.setRightText(dormitory);
                    itemView_dorm_number.setRightText(dorm_number);
                    itemView_campus.setRightText(campus);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果不是按下返回键，不处理
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back follows the same stored-data rule as the toolbar back button.
        String card_info = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
        dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
        campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
        if (card_info == null || dormitory == null || dorm_number == null || campus == null) {
            if (code == 1 || code == 0 || code == 3) {
                onBackPressed();
            } else {
                exit();
            }
        } else {
            onBackPressed();
        }
        return false;
    }

    private void exit() {
        // No dialog is shown while the activity is finishing.
        if (!isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "为保证入网安全，请进行实名认证！", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // A false confirm closes the dialog and asks the presenter to log out. A true
                    // confirm only closes it, so the user stays on this form to fill in the
                    // details.
                    if (!confirm) {
                        dialog.dismiss();
                        userCardPresenter.LoginOut();
                    } else {
                        dialog.dismiss();
                    }
                }
            })
                    .setTitle("当前账号未实名认证")
                    .setTextCenter(true)
                    .setTitleColor(false)
                    .setPositiveButton("去认证")
                    .setNegativeButton("退出登录")
                    .show();

        }
    }

    private void alertShow(final String msg) {
        if (!isFinishing()) {
            // The account holding this ID (msg) sits between two text lines, indented by twenty
            // non-breaking spaces.
            String colorHello = "<font color='#434343' size='30px'>" + "你的实名制信息已被占用，占用的宽带账号为：<br><br> " + "</font>";
            String colorHello2 = "<font color='#434343' size='30px' >" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + msg + " </font>";
            String colorHello1 = "<br><br>" + "<font color='#434343' size='30px'>" + "是否要将实名制信息绑定到当前账号？" + "</font>";
            String str = colorHello + colorHello2 + colorHello1;

            // Records an event tagged "change_identity" with the typed ID before the dialog
            // appears.
            UmengEventUtils.getInstance().SetUmeng(this, cardInfo.getText().toString().trim(), "change_identity");
            new CommomDialog(this, R.style.dialogs, str, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // On confirm, the record is rebuilt from the typed fields with the same x and
                    // hyphen handling as commit, then sent through unBindCard to move the
                    // real-name details to the current account.
                    if (confirm) {
                        OnlineInfo onlineInfo = new OnlineInfo();
                        onlineInfo.setRealName(EditTextUtils.getTextTrim(userName));
                        String cardinfo2 = EditTextUtils.getTextTrim(cardInfo);
                        if (!cardinfo2.isEmpty() && cardinfo2.indexOf("x") > 0) {
                            cardinfo2 = cardinfo2.replace("x", "X");
                        }
                        onlineInfo.setIdNumber(cardinfo2);
                        onlineInfo.setCampus(tv_value.getText().toString());
                        String dormitory2 = EditTextUtils.getTextTrim(school_door);
                        String dorm_number2 = EditTextUtils.getTextTrim(school_number);
                        if (dormitory2.contains("-")) {
                            dormitory2 = dormitory2.replaceAll("-", "");
                            onlineInfo.setDormitory(dormitory2);
                        } else {
                            onlineInfo.setDormitory(dormitory2);
                        }
                        if (dorm_number2.contains("-")) {
                            dorm_number2 = dorm_number2.replaceAll("-", "");
                            onlineInfo.setDorm_number(dorm_number2);
                        } else {
                            onlineInfo.setDorm_number(dorm_number2);
                        }
                        userCardPresenter.unBindCard(onlineInfo);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            })
                    .setTitle("实名制已占用")
                    .setTitleColor(false)
                    .setPositiveButton("绑定")
                    .setNegativeButton("不绑定")
                    .show();
        }
    }

    @Override
    public void showToast(String msg) {
        // All presenter messages and validation errors appear through this toast.
        Toast.show(this, msg, 1, 1);
    }

    @Override
    public void showLoading() {
        // progressDialog comes from the base activity; the presenter shows and hides it around
        // requests.
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void Activityfinish() {
        // Presenter callback after a save. It routes by code the same way as BindSuccess and the
        // "server_error" event.
        switch (code) {
            case 0:
                startActivity(new Intent(OpenNetworkInformationActivity.this, ConfirmOrderActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                finish();
                break;
            case 1:
                Intent intent = new Intent(this, MosDetailsActivity.class);
                intent.putExtra("mosCode", mosCode);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                finish();
                break;

            case 2:
                onBackPressed();
                break;
            default:
                onBackPressed();
        }


    }

    @Override
    public void ToLoginActivity() {
        // The current screen is finished so that Back from the login screen does not return here.
        startActivity(new Intent(this, MallLoginActivity.class));
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * 显示占用该身份证的宽带账号
     */
    @Override
    public void showCardNumber(String result) {
        try {
            // Double quotes are removed from the reply, so "\"A123\"" becomes "A123". A null reply
            // shows no dialog.
            if (result != null && result.contains("\"")) {
                result = result.replace("\"", "").replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
        if (result != null) {
            alertShow(result);
        }
    }

    @Override
    public void getSchoolSuccess() {
        // The user's stored ou is matched against each cached school; the first match supplies the
        // campus list.
        String ous = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
        String list = SPUtils.getInstance().getLocalString("all_school_list", "all_school_list");
        if (list != null) {
            lists = GsonUtil.GsonToList(list, SchoolInfo.class);

        }

        for (SchoolInfo info : lists) {
            if (info.getOu().equals(ous)) {
                control = info.getControl();
                break;
            }

        }
        // With campuses found, the picker opens at the current campus. Otherwise the campus is set
        // to the fixed main-campus text.
        if (control != null && control.size() > 0) {
            school_select();
            onOptionPicker(tv_value);
        } else {
            tv_value.setText("本部校区");
        }
    }

    /**
     * Sets position to the number of entries before the one equal to the current campus text. When
     * nothing matches, position ends up equal to the list size; an empty or placeholder text
     * leaves it at 0.
     */
    private void school_select(){
        position = 0;
        if (!tv_value.getText().toString().equals("") && !tv_value.getText().toString().equals("请选择您的校区")) {
            for (String str : control) {
                if (!str.equals(tv_value.getText())) {
                    position++;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void BindSuccess() {
        switch (code) {
            case 0:
                startActivity(new Intent(OpenNetworkInformationActivity.this, ConfirmOrderActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                finish();
                break;
            case 1:
                Intent intent = new Intent(OpenNetworkInformationActivity.this, MosDetailsActivity.class);
                intent.putExtra("mosCode", mosCode);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                finish();
                break;
            case 2:
                onBackPressed();
                break;
            default:
                onBackPressed();
        }
    }

    @Subscribe
    public void eventMessage(String message) {
        // String messages arrive through EventBus. Any message not listed below is ignored.
        switch (message) {
            case "card_is_exits":
                // Posted to the handler so that reading the views and calling the presenter run on
                // its thread. The ID is already taken, so the name of the account holding it is
                // requested, and showCardNumber then offers to rebind it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String cardinfo2 = cardInfo.getText().toString().trim();
                        if (!cardinfo2.isEmpty() && cardinfo2.indexOf("x") > 0) {
                            cardinfo2 = cardinfo2.replace("x", "X");
                        }
                        userCardPresenter.getCardName(cardinfo2);
                    }
                });
                break;
            case "NO_SUCCESS":
                // Closes the screen without any routing.
                finish();
                break;
            case "server_error":
                // A server error still routes by code, the same way as a successful save.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case 0:
                                Intent intent = new Intent(OpenNetworkInformationActivity.this, ConfirmOrderActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                                finish();
                                break;
                            case 1:
                                Intent intent3 = new Intent(OpenNetworkInformationActivity.this, MosDetailsActivity.class);
                                intent3.putExtra("mosCode", mosCode);
                                startActivity(intent3);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                                finish();
                                break;
                            case 2:
                                onBackPressed();
                                break;
                            default:
                                onBackPressed();
                        }
                    }
                });

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending posts are removed so their runnables cannot touch views or the presenter after
        // destruction. The presenter is then destroyed and set to null.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (userCardPresenter != null) {
            userCardPresenter.destroy();
        }
        userCardPresenter = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the full stored ID (second argument false) and unchecked masks it. The
        // checkbox is only made visible when cn was stored, so cn is set whenever a user can
        // toggle it.
        if (isChecked) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String cardid = ValidateUtils.getInstance().rePlaceIdentification(cn, false);
                    cardInfo.setText(cardid);
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String cardid = ValidateUtils.getInstance().rePlaceIdentification(cn, true);
                    cardInfo.setText(cardid);
                }
            });

        }
    }
}
