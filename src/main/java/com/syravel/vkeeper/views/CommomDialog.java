package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syravel.vkeeper.R;

/**
 * Message dialog with a title, HTML content and two buttons. The positive button reports
 * confirm=true and leaves closing to the listener; the negative one reports confirm=false and
 * closes the dialog itself.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView contentTxt, titleTxt, submitTxt, cancelTxt;
    private String content, title, positiveName, negativeName;
    private boolean titleColor;
    private boolean textCenter;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * The setters below only take effect if called before the dialog is first shown, since
     * initView reads the values once in onCreate.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * true shows the title in the app's blue, false in black.
     */
    public CommomDialog setTitleColor(boolean titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * true centres the content, false aligns it to the start.
     */
    public CommomDialog setTextCenter(boolean textCenter) {
        this.textCenter = textCenter;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);// 外部点击不取消
        setCancelable(false);// 只能用按钮关闭，监听器总会收到结果
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        titleTxt = findViewById(R.id.title);
        contentTxt = findViewById(R.id.content);
        submitTxt = findViewById(R.id.submit);
        cancelTxt = findViewById(R.id.cancel);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        contentTxt.setText(Html.fromHtml(content == null ? "" : content));
        contentTxt.setGravity(textCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        titleTxt.setTextColor(mContext.getResources().getColor(titleColor ? R.color.colorBlue : R.color.black));
        // Without a name the layout's labels stay: "查看帮助" and "取消". Only the VPN error
        // dialogs leave the positive name unset, and their positive button opens the VPN help.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
