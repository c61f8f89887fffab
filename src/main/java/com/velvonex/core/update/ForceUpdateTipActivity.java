package com.velvonex.core.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.ResourceUtils;

/**
 * The forced update (extras PACKAGE_URL, PACKAGE_SIZE): the game cannot go on; update goes to the
 * download's progress.
 */
public class ForceUpdateTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jh_activity_update"));
        setFinishOnTouchOutside(false);
        final String size = getIntent().getStringExtra("PACKAGE_SIZE");
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.showForceUpdate(getIntent().getStringExtra("PACKAGE_URL"), size));
        ((TextView) findViewById(ResourceUtils.getId(this, "jh_update_content")))
                .setText("发现新版本（" + size + "），更新后才能继续游戏");
        findViewById(ResourceUtils.getId(this, "jh_update_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickForceUpdate());
                startActivity(new Intent(ForceUpdateTipActivity.this, ForceUpdateProcessActivity.class)
                        .putExtra("PACKAGE_SIZE", size));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The update is forced.
    }
}
