/*
 * Shows a centered gift dialog whose title renders the given content as HTML between two fixed
 * phrases, each with its own color and size. onCreate sets the layout, gravity and window
 * animation, then initView binds the views. The cancel and OK texts report false or true to the
 * OnCloseListener and then dismiss the dialog. Touching outside does not close it, but the back
 * key still can, because cancelability is left at the Dialog default.
 */
package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravel.vkeeper.R;

public class WebDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView text_title;
    private TextView text_close;
    private TextView text_ok;
    private ImageView image_logo;
    private String content;
    /**
     * This constructor leaves content and listener null, so the title keeps its layout text and
     * button clicks dismiss the dialog without notifying anyone.
     */
    public WebDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    private  OnCloseListener listener;

    public WebDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Applies the enter and exit animations from the mystyle style resource to this window.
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
        // When content is null the HTML title is skipped, keeping whatever text the layout
        // defines.
        if(content != null) {
            String html = "<font color='#0B317C' size='70px'>送你一份 </font><font color='#FF0202' size='120px'>"+content+" </font><font color='#0B317C' size='70px'>快使用吧</font>";
            text_title.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_close:
                // The listener is called before dismiss in both branches, so it receives the
                // dialog while it is still showing.
                if (listener != null) {
                    listener.onClick(this, false);
                }
                WebDialog.this.dismiss();
                break;
            case R.id.text_ok:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                WebDialog.this.dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
