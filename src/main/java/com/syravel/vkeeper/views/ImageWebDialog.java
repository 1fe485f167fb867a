/*
 * Shows a centered dialog with an image loaded from the given content through Glide, an optional
 * title and two buttons, and tells an optional listener which button was pressed before closing.
 * The constructor stores the inputs. onCreate builds the window, then initView binds the views and
 * starts the image load. The inputs must therefore be set before the dialog is first shown. Both
 * buttons end by dismissing the dialog, with the listener called first.
 */
package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;

public class ImageWebDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView text_close;
    private TextView text_ok;
    private TextView text_title;
    private ImageView image_logo;
    private String content, titles;
    private ImageWebDialog.OnCloseListener listener;

    /**
     * Leaves content, titles and listener null, so the dialog keeps the layout's default title,
     * loads no image, and its buttons only dismiss.
     */
    public ImageWebDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ImageWebDialog(Context context, int themeResId, String content, String titles, ImageWebDialog.OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
        this.titles = titles;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_image_web);
        setCanceledOnTouchOutside(false);// 外部点击不取消
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        initView();
    }

    private void initView() {
        image_logo = findViewById(R.id.image_logo);
        text_close = findViewById(R.id.text_close);
        text_ok = findViewById(R.id.text_ok);
        text_title = findViewById(R.id.text_title);
        text_close.setOnClickListener(this);
        text_ok.setOnClickListener(this);
        image_logo.setOnClickListener(this);
        // A null or empty title keeps whatever text the layout defines.
        if (titles != null && !titles.equals("")) {
            text_title.setText(titles);
        }
        if (content != null && !content.equals("")) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.presenter)
                    .error(R.drawable.presenter)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Uses the application context, so the load follows the application's lifecycle rather
            // than this dialog's; the placeholder shows while loading and also when the load
            // fails.
            Glide.with(MyApplication.getAppContext())
                    .load(content).apply(options).into(image_logo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_ok:
                if (listener != null) {
                    // Called before dismiss(), with true for OK and false for close.
                    listener.onClick(this, true);
                }
                dismiss();
                break;
            case R.id.text_close:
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
