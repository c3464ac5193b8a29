package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.BottomButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The bottom bar's centre (id -2): the page title, with the site's safety icon on its left. A tap
 * opens the address entry (menu action 25, as the top bar's URL text does).
 */
public class CenterButton extends TextView implements CenterBaseButton, BottomButton {

    public CenterButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setHint(R.string.inpt_line);
        setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
            }
        });
    }

    /** Weight over the 1 every button has. */
    @Override
    public float getWeight() {
        return 1;
    }

    @Override
    public TextView getView() {
        return this;
    }

    @Override
    public void setParent(CustomBottom v) {
    }

    @Override
    public void afterAddParent() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.weight = 1 + getWeight();
        params.width = 0;
        setLayoutParams(params);
    }

    @Override
    public void setActive(boolean active, int index) {
    }

    @Override
    public void changeToDay() {
        setTextColor(Color.BLACK);
    }

    @Override
    public void changeToNight() {
        setTextColor(Color.WHITE);
    }

    @Override
    public String getTagName() {
        return getText().toString();
    }

    @Override
    public int getTagId() {
        return -2;
    }
}
