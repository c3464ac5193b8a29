package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * Title row of a page or popup: back arrow and title first, then the icons the layout
 * declares inside it (iv_more, iv_settle).
 */
public class CustomNewUiHeader extends LinearLayout {
    private final TextView titleView;

    public CustomNewUiHeader(Context context) {
        this(context, null);
    }

    public CustomNewUiHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_new_ui_header, this, true);
        titleView = findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setBackListener(View.OnClickListener listener) {
        findViewById(R.id.iv_back).setOnClickListener(listener);
    }

    public void setMoreListener(View.OnClickListener listener) {
        setIconListener(R.id.iv_more, listener);
    }

    public void setSettleListener(View.OnClickListener listener) {
        setIconListener(R.id.iv_settle, listener);
    }

    private void setIconListener(int id, View.OnClickListener listener) {
        View icon = findViewById(id);
        if (icon != null) {
            icon.setOnClickListener(listener);
        }
    }

    /** Colours the title and icons for the current day/night mode. */
    public void changeToNight() {
        boolean night = BaseApplication.getAppContext().isNightMode();
        titleView.setTextColor(night ? Color.WHITE : Color.BLACK);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                ImageView icon = (ImageView) getChildAt(i);
                if (night) {
                    icon.setColorFilter(Color.WHITE);
                } else {
                    icon.clearColorFilter();
                }
            }
        }
    }
}
