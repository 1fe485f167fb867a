/*
 * Lets the user edit the campus, dormitory building and room number stored under Config.USER_INFO.
 * initViews prefills the form from SPUtils. Tapping the campus field opens an OptionPicker whose
 * options, control, come from the school list cached under "all_school_list" and are matched by
 * the stored OU; they are loaded through AllSchoolBiz while control is empty. Save checks the
 * three fields in order, strips hyphens and sends an OnlineInfo through OnlineBiz. On success the
 * values are written back to SPUtils, result code 2 is set and the screen closes. Request
 * callbacks post their UI work through the inherited handler, and progressDialog is dismissed in
 * each callback.
 */
package com.syravel.vkeeper.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.SpinerAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.online.IOnlineBiz;
import com.syravel.vkeeper.https.online.OnlineBiz;
import com.syravel.vkeeper.https.school.AllSchoolBiz;
import com.syravel.vkeeper.https.school.ISchoolListener;
import com.syravel.vkeeper.model.OnlineInfo;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.utils.EditTextUtils;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.views.DeleteContentEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通校园网信息编辑
 */
public class OpenNetworkInformationEditActivity extends BaseActivity implements SpinerAdapter.IOnItemSelectListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    LinearLayout back;
    TextView toolbarTitle;
    LinearLayout select_school;
    TextView save;
    DeleteContentEditText edit_content;
    TextView tv_value;
    DeleteContentEditText edit_content_school_number;
    private OnlineBiz onlineBiz;
    private String ou;
    private String dormitory, dorm_number, campus;
    /**
     * Starts empty, so onItemClick's bounds check rejects every position until a load fills the
     * list.
     */
    private List<SchoolInfo> lists = new ArrayList<>();
    /**
     * Null until a loaded school's OU matches the stored OU; the tap handler loads again as long
     * as it is null or empty.
     */
    private List<String> control;
    private AllSchoolBiz allSchoolBiz;
    /**
     * Index preselected in the picker; school_select recomputes it before each showing.
     */
    private Integer position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
        dorm_number = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
        campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
        // Only null is skipped, so a stored empty string still overwrites the field.
        if (dorm_number != null) {
            edit_content_school_number.setText(dorm_number);
        }
        if (dormitory != null) {
            edit_content.setText(dormitory);
        }
        if (campus != null) {
            tv_value.setText(campus);
        }
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tv_value_text = tv_value.getText().toString();
                String edit_content_text = EditTextUtils.getTextTrim(edit_content);
                String edit_content_school_number_text = EditTextUtils.getTextTrim(edit_content_school_number);
                // Checks run campus, then building, then room number; the first failure shows its
                // toast and nothing is sent.
                if (tv_value_text.isEmpty()) {
                    showShortToast("请选择校区");
                } else if (edit_content_text.isEmpty() || edit_content_text.equals("")) {
                    showShortToast("请输入宿舍楼");
                } else if (edit_content_school_number_text.isEmpty() || edit_content_school_number_text.equals("")) {
                    showShortToast("请输入宿舍号");
                } else {
                    // The stored CN value is sent as the ID number and the ISNAME value as the
                    // real name; this screen edits neither.
                    String id = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                    String name = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
                    OnlineInfo onlineInfo = new OnlineInfo();
                    onlineInfo.setRealName(name);
                    onlineInfo.setIdNumber(id);
                    onlineInfo.setCampus(tv_value.getText().toString());
                    // Hyphens are removed before sending, so a building "A-3" is sent as "A3" and
                    // a room "2-101" as "2101".
                    if (edit_content_text.contains("-")) {
                        onlineInfo.setDormitory(edit_content_text.replaceAll("-", ""));
                    } else {
                        onlineInfo.setDormitory(edit_content_text);
                    }
                    if (edit_content_school_number_text.contains("-")) {
                        onlineInfo.setDorm_number(edit_content_school_number_text.replaceAll("-", ""));
                    } else {
                        onlineInfo.setDorm_number(edit_content_school_number_text);
                    }
                    updateOnlineInfo(onlineInfo);
                }
            }
        });

        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the options are already loaded the picker opens at once; otherwise
                // getSchoolDate loads them and opens the picker itself when a match is found.
                if (control != null && control.size() > 0) {
                    school_select();
                    onOptionPicker(tv_value);
                } else {
                   getSchoolDate();
                }
            }
        });
    }

    // Finds the index of the currently shown campus in the picker options
    private void school_select() {
        // position counts the entries before the first name that equals the shown text; empty text
        // or the prompt "请选择您的校区" leaves it at 0.
        position = 0;
        if (!tv_value.getText().toString().equals("") && !tv_value.getText().toString().equals("请选择您的校区")) {
            for (String campusName : control) {
                if (campusName.equals(tv_value.getText())) {
                    break;
                }
                position++;
            }
        }
    }

    public void onOptionPicker(View v) {
        // control must be non-null here; both callers check that it holds at least one entry
        // first.
        OptionPicker picker = new OptionPicker(this, control);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0);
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
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked index is used to read a SchoolInfo from lists, whose ou is kept, and
                // the picked label becomes the campus text.
                SchoolInfo school = lists.get(index);
                ou = school.getOu();
                tv_value.setText(item);
            }
        });
        picker.show();
    }

    public void getSchoolDate() {
        // The dialog is shown before the request and dismissed in both callbacks.
        progressDialog.show();
        if (allSchoolBiz == null) {
            allSchoolBiz = new AllSchoolBiz();
        }
        allSchoolBiz.getSchoolList(new ISchoolListener.SchoolListener() {
            @Override
            public void onSchoolList(List<SchoolInfo> schoolInfos) {
                // UI work is posted to handler, so it runs on that handler's thread rather than
                // the callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
                        SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
                        // lists is rebuilt from the JSON stored under key and file
                        // "all_school_list"; if nothing is stored, the earlier lists, empty at
                        // first, is searched instead.
                        String localString = SPUtils.getInstance().getLocalString("all_school_list", "all_school_list");
                        if (localString != null) {
                            lists = GsonUtil.GsonToList(localString, SchoolInfo.class);
                        }
                        // The first school whose OU equals the stored OU supplies the campus
                        // options, and later duplicates are ignored.
                        for (SchoolInfo school : lists) {
                            if (school.getOu().equals(ou)) {
                                control = school.getControl();
                                break;
                            }
                        }
                        if (control != null && control.size() > 0) {
                            school_select();
                            onOptionPicker(tv_value);
                        } else {
                            // With no campus options, the field falls back to "本部校区" and no picker
                            // is shown.
                            tv_value.setText("本部校区");
                        }
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showShortToast("校区数据加载失败，请稍后再试");
                    }
                });
            }
        });

    }

    private void updateOnlineInfo(OnlineInfo onlineInfo) {
        progressDialog.show();
        if (onlineBiz == null) {
            onlineBiz = new OnlineBiz();
        }
        onlineBiz.AddOnlineInfo(onlineInfo, Config.UPDATE_ONLINE_INFO, new IOnlineBiz.AddOnlineListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Writing the saved values back lets initViews prefill them the next time
                        // this screen opens.
                        SPUtils.getInstance().setLocalString(Config.CAMPUS, onlineInfo.getCampus(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.DORMITORY, onlineInfo.getDormitory(), Config.USER_INFO);
                        SPUtils.getInstance().setLocalString(Config.DormNumber, onlineInfo.getDorm_number(), Config.USER_INFO);
                        progressDialog.dismiss();
                        // The result code is set before onBackPressed so the calling screen
                        // receives 2 when this one finishes.
                        setResult(2);
                        showShortToast("修改成功");
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Integer errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only error code 1 shows a timeout toast; any other code just closes the
                        // dialog with no message.
                        if (errorCode == 1) {
                            showShortToast("请求超时，请稍后再试");
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void showShortToast(String content) {
        // Toast here is the app's own utility class; any exception it throws is printed and
        // swallowed, so a failed toast does not crash the screen.
        try {
            Toast.show(this, content, 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Positions outside lists are ignored; a valid position shows that school's locality name
        // and records its OU.
        if (pos >= 0 && pos < lists.size()) {
            String value = lists.get(pos).getLocality_name();
            tv_value.setText(value);
            ou = lists.get(pos).getOu();
        }
    }
}
