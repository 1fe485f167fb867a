/*
 * Confirmation screen titled "payment successful" after a payment. Its redirect button opens
 * MyOrderActivity and closes this screen. Its back button does the same only when the launching
 * Intent carries status 1; otherwise it uses normal back navigation.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.utils.UmengEventUtils;

public class PayOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout back;
    Button redirect_orderInfo;
    TextView toolbarTitle;
    private int status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);
        ButterKnife.bind(this);
        initViews();
        // Records the wenet_product event through UmengEventUtils on each creation.
        UmengEventUtils.getInstance().SetUmeng(this, "wenet_product");
    }


    @Override
    protected void initViews() {
        redirect_orderInfo.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status==1){
                    Intent center = new Intent(PayOrderSuccessActivity.this, MyOrderActivity.class);
                    startActivity(center);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                }else {
                    onBackPressed();
                }
            }
        });
        toolbarTitle.setText("支付成功");
        // Read after the listener is set but before any click can arrive. PayActivity starts this
        // screen with no status extra, so that path gets the default 0 and plain back navigation.
        status = getIntent().getIntExtra("status",0);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // Only redirect_orderInfo uses this listener, so no view id check is needed.
        Intent myorder = new Intent(this, MyOrderActivity.class);
        startActivity(myorder);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
