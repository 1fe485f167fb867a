/*
 * Drives the feedback screen through its public fields under Robolectric. The first test follows
 * the settings row to the screen, fills in the text and records two videos by answering the
 * capture intents the media grid starts. It then checks that tapping a filled cell previews that
 * video and that commit sends. The second test walks the scene radio groups and then the submit
 * checks, one failure at a time. Toasts appear only after the main looper runs, so it is idled
 * before their text is read.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.row;
import static com.syravel.vkeeper.Screens.rows;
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
import android.widget.RadioButton;

import com.luck.picture.lib.config.PictureConfig;
import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A21: feedback (FeedBackActivity) from the settings' "意见反馈" row, with two videos recorded through the picker
 * (PictureSelector) shown in the media grid (GridImageAdapter), and the checks before it is sent.
 */
public class FeedBackActivityTest extends AppTest {
    @Test
    public void settingsFeedbackTakesTextAndARecordedVideoAndSendsThem() throws Exception {
        SettingActivity setting = Host.start(SettingActivity.class);
        setting.feedback.performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);

        feedback.edit_content.setText("拨号时一直提示连接失败");
        // The counter shows the characters typed out of a 500 limit; the sample text has 11
        // characters.
        assertEquals("11/500", feedback.num.getText().toString());

        RecyclerView grid = feedback.recyclerView;
        // An empty grid holds one cell, the add cell. Each recorded video adds a cell before it,
        // so the add cell is always last: index 1 after one video, then index 2.
        assertEquals(1, rows(grid));
        row(grid, 0).performClick();
        // The add cell starts the video camera for a result with the picker's CHOOSE_REQUEST code.
        // receiveResult hands the file's Uri back as if the camera had returned it.
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        assertEquals(PictureConfig.CHOOSE_REQUEST, camera.requestCode);
        Uri video = Uri.parse("file:///sdcard/DCIM/Camera/VID_0001.mp4");
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(video));

        assertEquals(2, rows(grid));
        row(grid, 1).performClick();
        camera = shadowOf(feedback).getNextStartedActivityForResult();
        Uri second = Uri.parse("file:///sdcard/DCIM/Camera/VID_0002.mp4");
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(second));

        assertEquals(3, rows(grid));
        row(grid, 0).performClick();
        Intent preview = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(video, preview.getData());
        assertEquals("video/*", preview.getType());
        row(grid, 1).performClick();
        assertEquals(second, shadowOf(feedback).getNextStartedActivity().getData());

        // Commit finishes the screen at once, but the success toast can only be read after the
        // main looper runs.
        feedback.commit.performClick();
        assertTrue(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sceneChoiceAndSubmitChecks() {
        FeedBackActivity feedback = Host.start(FeedBackActivity.class);
        ((RadioButton) feedback.customRadioGroup1.getChildAt(2)).setChecked(true);
        // Checking the third button of customRadioGroup1 also checks the third button of
        // customRadioGroup, so the two groups mirror each other.
        assertTrue(((RadioButton) feedback.customRadioGroup.getChildAt(2)).isChecked());
        // After text_show expands the list, choosing button 8 leaves none of the first four
        // buttons of customRadioGroup checked once text_hide collapses it.
        feedback.text_show.performClick();
        ((RadioButton) feedback.customRadioGroup1.getChildAt(8)).setChecked(true);
        feedback.text_hide.performClick();
        for (int i = 0; i < 4; i++) {
            assertFalse(((RadioButton) feedback.customRadioGroup.getChildAt(i)).isChecked());
        }

        // The checks run in order: empty text, fewer than ten characters (连不上网 has four), a phone
        // number that is given but invalid, then no active network. An empty phone passes.
        assertToastOnCommit(feedback, "请填写您要反馈的内容");
        feedback.edit_content.setText("连不上网");
        assertToastOnCommit(feedback, "至少输入十个字");
        feedback.edit_content.setText("拨号时一直提示连接失败");
        feedback.edit_phone.setText("12345");
        assertToastOnCommit(feedback, "请输入正确的手机号码");
        feedback.edit_phone.setText("");
        // With no active network, the commit stops at the connectivity check and the screen stays
        // open.
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertToastOnCommit(feedback, feedback.getString(R.string.checkNet));
        assertFalse(feedback.isFinishing());
    }

    private static void assertToastOnCommit(FeedBackActivity feedback, String toast) {
        // Idling the main looper lets the toast appear before the latest toast's text is compared.
        feedback.commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
