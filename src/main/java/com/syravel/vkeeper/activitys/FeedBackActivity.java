/*
 * Runs a feedback screen that collects a scenario choice, a text of 10 to 500 characters, an
 * optional mobile number and picked media, then submits the text as an Umeng analytics event.
 * onCreate binds the views and then runs initViews and initEvents in that order. initViews fills
 * two radio groups: a short one with the first four scenarios and a full one with all of them.
 * Their checked buttons are kept in step through the shared position and selectedText fields. The
 * media grid's add tile launches the picture library, whose result comes back through
 * onActivityResult into selectList and the adapter, while initEvents wires the back button, the
 * live character counter and the submit checks.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.FullyGridLayoutManager;
import com.syravel.vkeeper.adapters.GridImageAdapter;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CustomRadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    CustomRadioGroup customRadioGroup;
    LinearLayout back;
    TextView toolbarTitle;
    EditText edit_content;
    TextView num;
    EditText edit_phone;
    Button commit;
    RecyclerView recyclerView;
    TextView text_show;
    TextView text_hide;
    CustomRadioGroup customRadioGroup1;

    /**
     * Scenario labels for the full group. The first four entries equal shortOptions in the same
     * order, so an index found in one array addresses the same label's button in the other group.
     */
    private String[] options = {"注册", "收取验证码", "拨号上网", "购买宽带", "宽带激活", "查看当前套餐", "强制下线", "帮助中心"
            , "认证日志", "返费查询", "实名认证", "其他"};
    /**
     * Labels for the short group. They must stay the first four entries of options, because both
     * listeners reuse an index across the two groups.
     */
    private String[] shortOptions = {"注册", "收取验证码", "拨号上网", "购买宽带"};
    /**
     * Cursor bounds and latest text for the content TextWatcher: temp is set in onTextChanged and
     * read in afterTextChanged.
     */
    private int editStart;
    private int editEnd;
    private CharSequence temp;

    private GridImageAdapter adapter;
    private Uri imageUri;
    /**
     * Media currently picked. onActivityResult replaces it wholesale, and each picker launch
     * passes it back as the current selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Cap on grid entries given to the adapter; the gallery picker sets its own cap of 3.
     */
    private int maxSelectNum = 3;
    /**
     * Label of the chosen scenario, sent with the feedback; initViews defaults it to the first
     * option.
     */
    private String selectedText = null;

    /**
     * Index of the chosen scenario in whichever array the last click used. It starts at 0, which
     * is why initViews checks the first button in both groups.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though it holds edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must follow setContentView, because the binding searches the window's view tree for each
        // id; initViews then relies on those fields being set.
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        toolbarTitle.setText("意见反馈");
        selectedText = "注册";
        // 设置横向和纵向间距
        setSpacing(customRadioGroup);
        setSpacing(customRadioGroup1);

        // A click in the short group looks the label up in shortOptions and checks the button at
        // the same index in the full group, which works because the first four labels match. For
        // example, choosing the third short label gives position 2 and checks the full group's
        // third button.
        customRadioGroup.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(String string) {
                selectedText = string;
                List<String> shortOption = Arrays.asList(shortOptions);
                position = shortOption.indexOf(selectedText);
                if (position < 4) {
                    RadioButton radioButton = (RadioButton) customRadioGroup1.getChildAt(position);
                    radioButton.setChecked(true);
                } else {
                    RadioButton radioButton = (RadioButton) customRadioGroup1.getChildAt(0);
                    radioButton.setChecked(true);
                }
            }
        });
        // A click in the full group records the label and mirrors the check into the short group
        // only for indexes 0 to 3. A label at index 5, for example, leaves the short group
        // unchanged until text_hide clears it.
        customRadioGroup1.setListener(new CustomRadioGroup.OnclickListener() {
            @Override
            public void OnText(String string) {
                selectedText = string;
                List<String> option = Arrays.asList(options);
                position = option.indexOf(selectedText);
                if (position < 4) {
                    RadioButton radioButton = (RadioButton) customRadioGroup.getChildAt(position);
                    radioButton.setChecked(true);
                }
            }
        });
        // 添加按钮及其文字
        for (String option : shortOptions) {
            // 加载 RadioButton 布局
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton_addcart, null);
            // 设置按钮文字
            radioButton.setText(option);
            // 添加按钮到 RadioGroup
            customRadioGroup.addView(radioButton);
        }
        // 添加按钮及其文字
        for (String option : options) {
            // 加载 RadioButton 布局
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton_addcart, null);
            // 设置按钮文字
            radioButton.setText(option);
            // 添加按钮到 RadioGroup
            customRadioGroup1.addView(radioButton);
        }
        // Runs after both loops, because getChildAt returns null before the buttons are added.
        // With position still 0, it checks the first button in each group, matching the default
        // selectedText.
        RadioButton radioButton = (RadioButton) customRadioGroup.getChildAt(position);
        radioButton.setChecked(true);
        radioButton = (RadioButton) customRadioGroup1.getChildAt(position);
        radioButton.setChecked(true);
        // Lays out the picked-media thumbnails as a vertical grid with four columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(FeedBackActivity.this, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // onAddPicClickListener is a field initializer, so it already exists when the adapter is
        // built here.
        adapter = new GridImageAdapter(FeedBackActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        // Expands to the full scenario list by hiding the short group and swapping which toggle
        // text is shown.
        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customRadioGroup1.setVisibility(View.VISIBLE);
                customRadioGroup.setVisibility(View.GONE);
                text_hide.setVisibility(View.VISIBLE);
                text_show.setVisibility(View.GONE);
            }
        });
        text_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customRadioGroup1.setVisibility(View.GONE);
                customRadioGroup.setVisibility(View.VISIBLE);
                text_hide.setVisibility(View.GONE);
                text_show.setVisibility(View.VISIBLE);
                // A scenario at index 4 or later has no button in the short group, so all four
                // short buttons are unchecked rather than keeping an earlier check. For example,
                // picking index 6 and then collapsing shows nothing checked.
                if (position > 3) {
                    RadioButton radioButton = (RadioButton) customRadioGroup.getChildAt(0);
                    RadioButton radioButton1 = (RadioButton) customRadioGroup.getChildAt(1);
                    RadioButton radioButton2 = (RadioButton) customRadioGroup.getChildAt(2);
                    RadioButton radioButton3 = (RadioButton) customRadioGroup.getChildAt(3);
                    radioButton.setChecked(false);
                    radioButton1.setChecked(false);
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                }
            }
        });
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Skips the lookup when nothing is picked; the tapped position indexes selectList
                // directly.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo turns the media's type string into 1, 2 or 3, which chooses
                    // image, video or audio preview. Any other value opens nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FeedBackActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(FeedBackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(FeedBackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Gives a group 12 horizontal and 8 vertical spacing, in CustomRadioGroup's own units.
     * initViews calls it for both groups before any button is added.
     */
    private void setSpacing(CustomRadioGroup customRadioGroup) {
        // 设置横向和纵向间距
        int horizontalSpacing = 12;
        int verticalSpacing = 8;
        customRadioGroup.setHorizontalSpacing(horizontalSpacing);
        customRadioGroup.setVerticalSpacing(verticalSpacing);
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back area behaves like the system back key.
                onBackPressed();
            }
        });
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the full current text for the length check in afterTextChanged.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The selection is read before any edit, so the trim below knows where the cursor
                // was.
                editStart = edit_content.getSelectionStart();
                editEnd = edit_content.getSelectionEnd();
                // The counter shows the raw length, so it can read above 500 until the excess is
                // trimmed.
                num.setText(temp.length() + "/500");
                if (temp.length() > 500) {
                    showShortToast("你输入的字数已经超过了限制！");
                    // Drops the single character just before the cursor and writes the text back
                    // into the field. For example, with the cursor at 501, delete(500, 501)
                    // removes the 501st character.
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    edit_content.setText(editable);
                    edit_content.setSelection(tempSelection);
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: empty content, fewer than 10 characters after
                // trimming, phone format if a number was typed, then network. For example, "   abc
                // " trims to 3 characters and gets the ten-character toast.
                String content = edit_content.getText().toString().trim();
                String login = SPUtils.getInstance().getLoginName();
                // Build.BRAND holds the device brand, not the model.
                String deviceModel = Build.BRAND;
                if (edit_content.getText().toString().trim().isEmpty()) {
                    showShortToast("请填写您要反馈的内容");
                } else if (edit_content.getText().toString().trim().length() < 10) {
                    showShortToast("至少输入十个字");
                } else {
                    // The phone number is optional. A blank field skips validation and goes
                    // straight to the network check, while a typed one must pass isMobile first.
                    if (edit_phone.getText().toString().trim().length() > 0) {
                        if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim())) {
                            showShortToast("请输入正确的手机号码");
                        }else if (NetUtils.getInstance().isNetWork(FeedBackActivity.this)) {

                            Map<String, String> userMap = new HashMap<>();
                            // Packs brand, scenario, content, the untrimmed phone text and the
                            // stored login name into one delimited string, sent as the value of a
                            // single event attribute.
                            String user = "设备：" + "--" + deviceModel + "--" + "场景：" + "--" + selectedText + "----" + "内容:" + content + "-----" + "联系方式:" + edit_phone.getText().toString() + "--" + login;
                            userMap.put("user_school", user);
                            // Logs the custom event functional_feedback. Success is shown and the
                            // screen closes right after this call, without waiting for any reply.
                            MobclickAgent.onEvent(FeedBackActivity.this, "functional_feedback", userMap);
                            showShortToast("提交成功");
                            onBackPressed();
                        } else {
                            showShortToast(getString(R.string.checkNet));
                        }
                    } else if (NetUtils.getInstance().isNetWork(FeedBackActivity.this)) {

                        Map<String, String> userMap = new HashMap<>();
                        // Same record as the other branch, except that the contact part here is
                        // empty or whitespace, since the trimmed phone text was blank.
                        String user = "设备：" + "--" + deviceModel + "--" + "场景：" + "--" + selectedText + "----" + "内容:" + content + "-----" + "联系方式:" + edit_phone.getText().toString() + "--" + login;
                        userMap.put("user_school", user);
                        MobclickAgent.onEvent(FeedBackActivity.this, "functional_feedback", userMap);
                        showShortToast("提交成功");
                        onBackPressed();
                    } else {
                        showShortToast(getString(R.string.checkNet));
                    }
                }
            }
        });
    }

    /**
     * Builds a timestamped .jpg path under a temp folder in external storage, creates that folder
     * if it is missing, and stores the file's Uri in imageUri.
     */
    private void takePhoto() {
        // 拍照后的图片存放路径
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/temp/"
                + System.currentTimeMillis() +
                ".jpg");
        if (!outputImage.getParentFile().exists()) {
            outputImage.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(outputImage);
        List<String> items = new ArrayList<>();
        items.add("视频");
        items.add("拍照");
        items.add("从相册选择");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves selectList and the grid
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // All three picker launchers use CHOOSE_REQUEST, so each of their results arrives
                // here.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * The grid's add tile opens the camera in video-recording mode.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            getVideo();
        }
    };

    /**
     * Opens the library gallery for every media kind, with one to three picks, a camera tile,
     * compression on and cropping off. selectList is passed in so current picks start out
     * selected.
     */
    private void getPhoto() {
        PictureSelector.create(FeedBackActivity.this)
                .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture)// 主题样式
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .openClickSound(true)// 是否开启点击声音
                .selectionMedia(selectList)// 传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .synOrAsy(true)//同步true或异步false compress 有效
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(60)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }
    /**
     * Opens the camera for a single photo, cropped to a square 16:16 ratio and compressed; the
     * result returns under CHOOSE_REQUEST like the gallery's.
     */
    private void getCamara() {
        PictureSelector.create(FeedBackActivity.this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .theme(R.style.picture)// 主题样式
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(16, 16)// 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif
                .freeStyleCropEnabled(true)// 是否可拖拽裁剪框
                .circleDimmedLayer(false)// 是否圆形裁剪
                .selectionMedia(selectList)// 传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(60)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }
    /**
     * Opens the camera in video mode. Unlike getCamara, it caps recording at 10 seconds and sets
     * both video duration limits to 10.
     */
    private void getVideo() {
        PictureSelector.create(FeedBackActivity.this)
                .openCamera(PictureMimeType.ofVideo())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .theme(R.style.picture)// 主题样式
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(16, 16)// 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif
                .freeStyleCropEnabled(true)// 是否可拖拽裁剪框
                .circleDimmedLayer(false)// 是否圆形裁剪
                .selectionMedia(selectList)// 传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(10)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }
}
