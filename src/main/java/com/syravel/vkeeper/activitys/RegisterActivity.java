/*
 * Runs the registration screen: the user picks a school, enters a phone number, requests a
 * verification code, sets a password and confirms before the presenter registers. onCreate binds
 * the views, wires the listeners and asks UserRegisterPresenter for the school list, which comes
 * back through getSchoolList. The SchoolInfo records are kept in lists, and their names are copied
 * in the same order into school_list, so a picker index leads straight back to a SchoolInfo and
 * its ou. Requesting a code stores the phone in codePhone, and getUserInfo later packs it with the
 * code, password and chosen ou.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.SpinerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.model.UserInfo;
import com.syravel.vkeeper.presenter.register.IUserRegisterView;
import com.syravel.vkeeper.presenter.register.UserRegisterPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;
import com.syravel.vkeeper.views.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener, CompoundButton.OnCheckedChangeListener, IUserRegisterView
{

    /**
     * These fields are filled by RegisterActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they are null until then.
     */
    Button next;
    TextView toolbarTitle;
    DeleteContentEditText edit_phone;
    Button argreement;
    LinearLayout back;
    CheckBox checkbox;
    //学校
    TextView tv_value;
    TextView text3;
    DeleteContentEditText num_code;
    Button sendMsg;
    EditText edit_pwd;
    CheckBox checkbox2;
    DeleteContentEditText edit_card;
    DeleteContentEditText edit_name;
    TextView text_school;

    private SpinerPopWindow mSpinerPopWindow;
    /**
     * lists holds the SchoolInfo records from the presenter. school_list holds their locality
     * names at matching indices and is rebuilt from lists in getSchoolList.
     */
    private List<SchoolInfo> lists = new ArrayList<>();
    private List<String> school_list = new ArrayList<>();
    /**
     * Built when the activity is constructed, with this activity as its view. onDestroy destroys
     * it and sets it to null.
     */
    private UserRegisterPresenter userRegisterPresenter = new UserRegisterPresenter(this);
    /**
     * Trimmed phone number saved when a verification code is requested, and null until then.
     */
    private String codePhone;
    /**
     * ou of the chosen school, set by the picker or by onItemClick, and null until a school is
     * picked.
     */
    private String ou;
    /**
     * Index the picker opens on. school_select recomputes it before each showing.
     */
    private Integer position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_register);
        // Must run before initViews, which writes to toolbarTitle and would otherwise find it
        // null.
        ButterKnife.bind(this);
        UmengEventUtils.getInstance().SetUmeng(this, "sign_in");
        initViews();
        initEvents();
        // Fetches the schools as the screen opens. The result arrives through getSchoolList.
        getSchool();
    }

    private void getSchool()
    {
        userRegisterPresenter.getSchoolDate();
    }

    /**
     * Counts the entries before the one whose text equals tv_value. With ["A","B","C"] and "B"
     * shown, position is 1. With no match, position ends at school_list.size(), which is 3 here.
     * An empty or placeholder text leaves it at 0.
     */
    private void school_select()
    {
        // Reset first so that a stale index from an earlier pick is not reused when the text is
        // empty or still the prompt.
        position = 0;
        if (!tv_value.getText().toString().equals("") && !tv_value.getText().toString().equals("请选择您的校区"))
        {
            for (String item : school_list)
            {
                if (item.equals(tv_value.getText()))
                {
                    break;
                }
                position++;
            }
        }
    }

    @Override
    protected void initViews()
    {
        toolbarTitle.setText("注册");
        // The popup gets this activity as its item listener, so a tap in it reaches onItemClick.
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setItemListener(this);
    }


    //add options picker
    public void onOptionPicker(View view)
    {
        // The picker is built from school_list, so the index it reports matches the same entry in
        // lists.
        OptionPicker picker = new OptionPicker(this, school_list);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.GRAY, 10);
        // position comes from school_select. For example, 1 opens the picker on the second school.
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
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener()
        {
            @Override
            public void onOptionPicked(int index, String item)
            {
                // index is a position in school_list, and lists has the same order, so this is the
                // chosen school's record.
                SchoolInfo info = lists.get(index);
                logger.error("ou is " + ou);
                ou = info.getOu();
                tv_value.setText(item);
            }
        });
        picker.show();
    }

    @Override
    protected void initEvents()
    {
        // tv_value and text_school both open the school picker, and checkbox2 toggles whether the
        // password is visible.
        tv_value.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        checkbox2.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
        argreement.setOnClickListener(this);
        next.setOnClickListener(this);
        text_school.setOnClickListener(this);
    }

    //展示学校选择器，学校列表为空时重新获取
    private void showSpinWindow()
    {
        // If no schools are loaded yet, a tap fetches them again instead of opening the picker, so
        // the user has to tap once more after getSchoolList has run.
        if (lists.size() < 1)
        {
            getSchool();
        }
        else
        {
            if (school_list != null && school_list.size() > 0)
            {
                // school_select must run before onOptionPicker so that the picker opens on the
                // school currently shown.
                school_select();
                onOptionPicker(tv_value);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_value:
                if (NetUtils.getInstance().isNetWork(this))
                {
                    showSpinWindow();
                }
                else
                {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.agreement_btn:
                // The agreement button opens HelpPaperActivity.
                startActivity(HelpPaperActivity.class);
                break;
            case R.id.back:
                onBackPressed();
                break;
            // R.id.code is the sendMsg button. The trimmed phone is kept in codePhone, and
            // getUserInfo registers that number rather than the field's current text.
            case R.id.code:
                if (NetUtils.getInstance().isNetWork(this))
                {
                    codePhone = edit_phone.getText().toString().trim();
                    if (!codePhone.isEmpty())
                    {
                        if (ValidateUtils.getInstance().isMobile(codePhone))
                        {
                            // A number reaches checkPhone only when it is non-empty and isMobile
                            // accepts it. Otherwise one of the two toasts below is shown.
                            userRegisterPresenter.checkPhone(codePhone);
                        }
                        else
                        {
                            showToast("请输入正确的手机号");
                        }
                    }
                    else
                    {
                        showShortToast("请输入手机号码");
                    }
                }
                else
                {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.text_school:
                if (NetUtils.getInstance().isNetWork(this))
                {
                    showSpinWindow();
                }
                else
                {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.next:
                if (NetUtils.getInstance().isNetWork(this))
                {
                    // The checks run in order and stop at the first failure: school, phone
                    // present, phone format, code present, password present, password rule. For
                    // example, a valid phone with an empty code shows msg_is_empty, and the
                    // password is never checked.
                    if (tv_value.getText().equals("") || tv_value.getText() == null)
                    {
                        showToast(getString(R.string.schoolName));
                    }
                    else if (edit_phone.getText().toString().trim().isEmpty())
                    {
                        showToast(getString(R.string.please_write_phone));
                    }
                    else if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim()))
                    {
                        showToast(getString(R.string.validatePhone));
                    }
                    else if (num_code.getText().toString().trim().isEmpty())
                    {
                        showToast(getString(R.string.msg_is_empty));
                    }
                    else if (edit_pwd.getText().toString().trim().isEmpty())
                    {
                        showShortToast("请设置密码");
                    }
                    else if (ValidateUtils.getInstance().rexCheckPassword(edit_pwd.getText().toString().trim()))
                    {
                        // The confirmation dialog appears only when every check above has passed.
                        alertShow();
                    }
                    else
                    {
                        showToast(getString(R.string.validate_pwd_info));
                    }
                }
                else
                {
                    showToast(getString(R.string.checkNet));
                }
                break;
        }
    }

    @Override
    public void onItemClick(int pos)
    {
        if (pos >= 0 && pos <= lists.size())
        {
            String value = lists.get(pos).getLocality_name();

            // The shown name and ou are taken from the same SchoolInfo, so they stay in step.
            tv_value.setText(value);
            ou = lists.get(pos).getOu();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // When checked, the password shows as plain text. When unchecked, it is masked again.
            edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else
        {
            edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void alertShow()
    {
        // The message repeats the chosen school's name and says it cannot be changed after
        // registering.
        String message = "当前学校为：" + tv_value.getText().toString() + "，注册后不可修改，确认选择此学校吗？";
        // The dialog is skipped while the activity is finishing, so no dialog is shown on a
        // closing window.
        if (!isFinishing())
        {
            Dialog dialog = new CommomDialog(this, R.style.dialogs, message, new CommomDialog.OnCloseListener()
            {
                @Override
                public void onClick(Dialog dialog, boolean confirm)
                {
                    if (confirm)
                    {
                        // Registration starts only on confirm. Cancel just closes the dialog.
                        userRegisterPresenter.register();
                        dialog.dismiss();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).setTitle("注册学校确认").setTitleColor(false).setPositiveButton("确定").setNegativeButton("取消");
            dialog.show();
        }

    }

    private void showExit()
    {
        if (!this.isFinishing())
        {
            // Opened from showToast when the message is the account-exists text. Confirm finishes
            // this screen, and cancel only closes the dialog.
            Dialog dialog = new CommomDialog(this, R.style.dialogs, "该账号已存在，可直接登录", new CommomDialog.OnCloseListener()
            {
                @Override
                public void onClick(Dialog dialog, boolean confirm)
                {
                    if (confirm)
                    {
                        finish();
                        dialog.dismiss();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).setTitle("账号已存在").setTextCenter(true).setTitleColor(false).setPositiveButton("去登录").setNegativeButton("取消");
            dialog.show();
        }

    }

    @Override
    public void getSchoolList(List<SchoolInfo> list)
    {
        // The received list replaces lists, and school_list is rebuilt from it so that index i in
        // both refers to the same school. An empty list leaves both empty, and the next picker tap
        // then fetches again.
        lists = list;
        school_list.clear();
        for (SchoolInfo item : lists)
        {
            school_list.add(item.getLocality_name());
        }
    }

    @Override
    public UserInfo getUserInfo()
    {
        UserInfo info = new UserInfo();
        // The code and password are trimmed, so the password sent is the same trimmed text that
        // rexCheckPassword accepted.
        info.setVerifyCode(num_code.getText().toString().trim());
        // The phone comes from codePhone, captured when the code was requested. It is null if no code
        // was ever requested on this screen.
        info.setPerson(new UserInfo.PersonBean(codePhone, edit_pwd.getText().toString().trim(), ou));
        return info;
    }

    @Override
    public void showToast(String msg)
    {
        // The exact text meaning "account already exists" opens the dialog offering to log in
        // instead of a toast. Every other message becomes a short toast.
        if (msg.equals("账号已存在"))
        {
            showExit();
        }
        else
        {
            showShortToast(msg);
        }
    }

    @Override
    public void Activityfinish()
    {
        // Closing goes through onBackPressed rather than finish, so any back handling also runs.
        onBackPressed();
    }

    @Override
    public void showLoading()
    {
        showLoadingDialog();
    }

    @Override
    public void hideLoading()
    {
        dismissLoadingDialog();
    }

    @Override
    public void ToSendMsg()
    {
        // Uses the untrimmed field text, unlike checkPhone and getUserInfo, which use the trimmed
        // codePhone.
        sendMsg(edit_phone.getText().toString(), "REGISTRATION", sendMsg);
    }

    /**
     * SettingActivity.showSuccess posts NO_SUCCESS after a logout, and this subscriber then closes
     * the screen. Other strings are ignored.
     */
    @Subscribe
    public void eventMessage(String msg)
    {
        switch (msg)
        {
            case SettingActivity.NO_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Leaves EventBus and drops pending handler messages so that no callback reaches the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (userRegisterPresenter != null)
        {
            userRegisterPresenter.destroy();
        }
        // Setting the presenter to null makes the check above skip destroy on a repeated call.
        userRegisterPresenter = null;
    }
}
