package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.luck.picture.lib.config.PictureConfig;
import com.syravel.vkeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A21: feedback (FeedBackActivity) from the settings' "意见反馈" row, with a video recorded through the picker
 * (PictureSelector) shown in the media grid (GridImageAdapter), and the checks before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void settingsFeedbackTakesTextAndARecordedVideoAndSendsThem() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.feedback.performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();

        feedback.edit_content.setText("拨号时一直提示连接失败");
        assertEquals("11/500", feedback.num.getText().toString());

        RecyclerView grid = layOut(feedback.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        tile(grid, 0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        assertEquals(PictureConfig.CHOOSE_REQUEST, camera.requestCode);
        Uri video = Uri.parse("file:///sdcard/DCIM/Camera/VID_0001.mp4");
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(video));

        layOut(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        tile(grid, 0).performClick();
        Intent preview = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(video, preview.getData());
        assertEquals("video/*", preview.getType());

        feedback.commit.performClick();
        assertTrue(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sceneChoiceAndSubmitChecks() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((RadioButton) feedback.customRadioGroup1.getChildAt(2)).setChecked(true);
        assertTrue(((RadioButton) feedback.customRadioGroup.getChildAt(2)).isChecked());
        feedback.text_show.performClick();
        ((RadioButton) feedback.customRadioGroup1.getChildAt(8)).setChecked(true);
        feedback.text_hide.performClick();
        for (int i = 0; i < 4; i++) {
            assertFalse(((RadioButton) feedback.customRadioGroup.getChildAt(i)).isChecked());
        }

        assertToastOnCommit(feedback, "请填写您要反馈的内容");
        feedback.edit_content.setText("连不上网");
        assertToastOnCommit(feedback, "至少输入十个字");
        feedback.edit_content.setText("拨号时一直提示连接失败");
        feedback.edit_phone.setText("12345");
        assertToastOnCommit(feedback, "请输入正确的手机号码");
        feedback.edit_phone.setText("");
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertToastOnCommit(feedback, feedback.getString(R.string.checkNet));
        assertFalse(feedback.isFinishing());
    }

    private static void assertToastOnCommit(FeedBackActivity feedback, String toast) {
        feedback.commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView layOut(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 800);
        return r;
    }

    private static View tile(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
