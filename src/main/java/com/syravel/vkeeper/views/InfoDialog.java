/*
 * Shows a centered message dialog that neither the back key nor an outside touch can cancel, so
 * the OK button is the user's way to close it. Constructors take the message and an optional
 * listener, and the chained setTitle and setPositiveButton store extra text. initView reads all of
 * it once during onCreate, so it has to be set before the dialog is first shown. A click on OK
 * either goes to the listener or closes the dialog.
 */
package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syravel.vkeeper.R;

public class InfoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView contentTxt, submitTxt, titleTxt;
    private String content, title, positiveName;
    private OnCloseListener listener;

    /**
     * Leaves content and listener null, so OK simply dismisses.
     */
    public InfoDialog(Context context) {
        super(context);
        mContext = context;
    }

    public InfoDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public InfoDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Passes cancelable to Dialog, but onCreate later calls setCancelable(false), which overrides
     * it.
     */
    protected InfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Overloads rather than overrides Dialog's setTitle(CharSequence): it only stores the text and
     * returns this for chaining, and initView later applies it to the layout's title view.
     */
    public InfoDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InfoDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialogss);
        setCanceledOnTouchOutside(false);// 外部点击不取消
        setCancelable(false);// 不可以用“返回键”取消
        Window window = this.getWindow();// 得到对话框窗口
        window.setGravity(Gravity.CENTER); // 设置显示对话框位置
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.failure_content);
        titleTxt = findViewById(R.id.failure_title);
        submitTxt = findViewById(R.id.failure_ok);

        submitTxt.setOnClickListener(this);
        contentTxt.setText(content);
        // Null or empty button and title text keeps the layout's defaults.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a listener, OK leaves dismissing to it. Without one, OK closes the dialog, since
            // cancelling is disabled.
            case R.id.failure_ok:
                if (listener != null) {
                    listener.onClick(this, true);
                } else {
                    dismiss();
                }
                break;
            case R.id.failure_back:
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
