/*
 * Shows an update prompt with scrollable body text and three controls: confirm the update, open a
 * URL in a browser, and close. The caller supplies the text, the types flag, the URL and a
 * listener at construction. onCreate inflates the layout, and initView wires each control to
 * onClick. Update reports true and close reports false to the OnCloseListener. Only close also
 * dismisses the dialog, so after an update click the listener decides whether it goes away.
 */
package com.syravel.vkeeper.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syravel.vkeeper.R;

public class UpdateCommomDialog extends Dialog implements View.OnClickListener{
    private Context context ;            //上下文对象
    private ImageView close ;            //关闭自定义对话框

    private TextView contents ;
    private TextView update ;             //跳转到更新页面
    private TextView go_browser ;
    private String content ;
    private OnCloseListener listener;
    /**
     * A value of 0 shows the close button; any other value hides it, so the user cannot close the
     * dialog from its own controls.
     */
    private Integer types = 0 ;           //是否需要强制更新

    private String url ;

    public UpdateCommomDialog(Context context,int themeResId,String content, Integer types,String url,OnCloseListener listener) {
        super(context, themeResId);
        this.context = context ;
        this.content = content ;
        this.listener = listener;
        this.types = types ;
        this.url = url ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        // With both touch-outside and back-key cancelling disabled, the close button is the only
        // control in this class that dismisses the dialog.
        setCancelable(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private void initView(){
        close = findViewById(R.id.close);
        contents = findViewById(R.id.content);
        update = findViewById(R.id.update) ;
        go_browser = findViewById(R.id.go_browser) ;

        update.setOnClickListener(this);
        close.setOnClickListener(this) ;
        go_browser.setOnClickListener(this) ;

        contents.setText(content);
        Log.e(content,content+types);
        // Lets long update notes scroll inside the fixed-size text view instead of being cut off.
        contents.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置滚动
        // types is unboxed for this comparison, so a null passed to the constructor throws
        // NullPointerException. For example, types 1 takes the else branch and the close icon
        // becomes GONE.
        if (types == 0){
            close.setVisibility(View.VISIBLE);
        }else{
            close.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update:
                // The update branch only notifies the listener and leaves the dialog showing, so
                // the caller must dismiss it if needed.
                if (listener != null){
                    listener.onClick(this,true);
                }
                break;
            case R.id.go_browser:
                openBrowser(context,url);
                break ;
            case R.id.close:
                if (listener != null){
                    listener.onClick(this,false);
                }
                // The listener is told first, so it sees the dialog while it is still showing.
                UpdateCommomDialog.this.dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog,boolean confirm);
    }

    /**
     * Builds an ACTION_VIEW intent for the URL. If at least one activity can handle it, the method
     * opens a chooser; otherwise it shows a short toast asking the user to install a browser.
     * resolveActivity runs twice, once for the check and once to log the resolved class name.
     */
    private static void openBrowser(Context context,String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Log.d("componentName = ", intent.resolveActivity(context.getPackageManager()).getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }

    }


}
