/*
 * Opens DialogUtils' tips and exit dialogs on Robolectric activities and drives them through their
 * buttons. Views.texts lists the labels of a dialog's views of a given class, and Views.tap
 * presses the view with a given label. ShadowDialog.getLatestDialog gives the dialog opened last.
 * One listener records every press, so the final list shows which callback each dialog's buttons
 * reach.
 */
package com.velvonex.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.support.TestEnv;
import com.velvonex.support.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The tips dialogs, as the SDK's screens open them through DialogUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipsDialogsTellTheButtonPressed() {
        final List<String> clicks = new ArrayList<>();
        CommonDialog.OnClickListener listener = new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicks.add("positive");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("negative");
            }
        };
        // The two labels after the message are the negative and then the positive button, and the
        // buttons list in that order.
        DialogUtils.getInstance().showTipsDialog(activity, "提示", "确定要解绑吗？", "再想想", "解绑", listener);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(List.of("再想想", "解绑"), Views.texts(tips, Button.class));
        Views.tap(tips, "解绑");
        // Pressing the positive button also dismisses the dialog.
        assertFalse(tips.isShowing());

        DialogUtils.getInstance().showSingleTipsDialog(activity, "提示", "绑定成功", "知道了", listener);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(List.of("知道了"), Views.texts(single, Button.class));
        // The single button reports as positive, which gives the second "positive" entry.
        Views.tap(single, "知道了");

        // An empty title is accepted. The Spanned message is shown as text without its bold
        // markup, and the contains check relies on that.
        DialogUtils.getInstance().showHtmlTipsDialog(activity, "", Html.fromHtml("<b>注销</b>后账号无法找回"), "取消", "确定", listener);
        Dialog html = ShadowDialog.getLatestDialog();
        assertTrue(Views.texts(html, TextView.class).contains("注销后账号无法找回"));
        Views.tap(html, "取消");
        assertEquals(List.of("positive", "positive", "negative"), clicks);
    }

    @Test
    public void theExitDialogShowsOnTheActivityThatAsks() {
        DialogUtils.getInstance().showExitDialog(activity);
        // The first exit dialog is dismissed and its activity finished, so the second call must
        // build a dialog on the new activity.
        Views.tap(ShadowDialog.getLatestDialog(), "取消");
        activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().showExitDialog(next);
        BaseDialog exit = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // mContext must be the activity passed to the second call.
        assertSame(next, exit.mContext);
    }
}
