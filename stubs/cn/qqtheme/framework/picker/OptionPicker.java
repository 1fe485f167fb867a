/*
 * Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker, the WheelPicker library): a
 * single-choice list over an Activity, shown as an android.app.AlertDialog; picking an option closes it
 * and tells the OnOptionPickListener. The setters that only style the wheel change nothing here.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class OptionPicker {
    private final Activity activity;
    private final String[] options;
    private int selectedIndex = -1;
    private boolean canceledOnTouchOutside = true;
    private OnOptionPickListener onOptionPickListener;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options.toArray(new String[0]);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        // Unlike AndroidPicker, which shows a wheel and reports the choice only on its confirm
        // button, a single tap on a row here picks it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOptionPickListener != null) {
                            onOptionPickListener.onOptionPicked(which, options[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void setDividerRatio(float ratio) {
    }

    public void setShadowColor(int color, int alpha) {
    }

    public void setLineVisible(boolean visible) {
    }

    public void setDividerColor(int color) {
    }

    public void setCancelTextColor(int color) {
    }

    public void setSubmitTextColor(int color) {
    }

    public void setTextColor(int color) {
    }

    public void setTopLineVisible(boolean visible) {
    }

    public void setTopLineColor(int color) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setFitsSystemWindows(boolean fits) {
    }

    public void setCycleDisable(boolean disable) {
    }

    public void setTextSize(int size) {
    }
}
