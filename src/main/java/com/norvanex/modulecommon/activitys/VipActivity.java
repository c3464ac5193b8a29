package com.norvanex.modulecommon.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecommon.R;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulefunc.utils.ActivityUtils;

/**
 * The paid (VIP) desktop-shortcut maker for "screen" (a home icon or light app; "miniProgram" is
 * the light app). The server is asked first: until the account has paid, the tool stays shut and
 * the screen closes with the app's message.
 */
public class VipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().checkVip(new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> showShortcutMaker());
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    ToastUtil.show(getString(R.string.you_are_not_vip));
                    finish();
                });
            }
        });
    }

    private void showShortcutMaker() {
        if (isFinishing()) return;
        LauncherIconBean screen = (LauncherIconBean) getIntent().getSerializableExtra("screen");
        MiniProgramEvent program = (MiniProgramEvent) getIntent().getSerializableExtra("miniProgram");
        new IconPopupVipWindow(this, screen, program, ViewUtil.onCut(this), 0).showPopupWindow();
    }
}
