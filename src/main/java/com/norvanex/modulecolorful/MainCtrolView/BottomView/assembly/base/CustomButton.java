/*
 * Icon-only bottom-bar button whose tint shows a state: setBody binds a SettleActivityBean that
 * supplies the icon, the name and the position id, and that id picks both behaviour and look. Tag
 * 7 follows night mode, tag 5 the isPc setting and tag 35 incognito; they turn orange when active,
 * and otherwise white for index 0 and black for any other index. Other tags follow night mode
 * only. Inside a BrowserHost, a tap posts a DIFINEDFUC event with the tag id, then re-reads the
 * state for tags 7 and 5. setBody must run before the day/night, tag and setActive methods, since
 * they all read the bean.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.utils.ViewUtil;
import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulebase.globalvariable.BaseApplication;


import web.callbacks.BrowserHost;
import com.norvanex.modulebase.utils.BottomTools;


public class CustomButton extends MutiFunImageView implements BottomButton {


    /**
     * Parent bar set by setParent; on a tap its getType() supplies the index for setActive, and
     * with no parent the index is -1, so an inactive button turns black.
     */
    private CustomBottom mCustomButton;
    private SettleActivityBean mSettleActivityBean;


    public CustomButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setParent(CustomBottom parent) {
        this.mCustomButton = parent;
    }


    @Override
    public void afterAddParent() {
        // The cast needs a LinearLayout parent. Width 0 with weight 1 splits the row equally among
        // weighted children, so five such buttons each get a fifth of the width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    public void changeToDay() {
        // An active button keeps its active tint; only inactive buttons follow the day/night
        // switch.
        if (active)
            return;
        setImageResource(mSettleActivityBean.getIcon());
        setColorFilter(Color.BLACK);

    }

    @Override
    public void changeToNight() {
        if (active)
            return;
        setImageResource(mSettleActivityBean.getIcon());
        setColorFilter(Color.WHITE);
    }

    @Override
    public String getTagName() {
        return mSettleActivityBean.getName();
    }

    @Override
    public int getTagId() {
        return mSettleActivityBean.getPos();
    }

    protected void initView(Context context) {
        BaseApplication.getAppContext().isNightMode();
        mContext = context;
        try {
            TypedValue outValue = new TypedValue();
            // Resolving the theme's selectableItemBackground gives standard touch feedback; if it
            // throws, the trace is printed and the rest of setup still runs.
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true);
            setBackgroundResource(outValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 15 dp above and below, with FIT_CENTER, keeps the icon scaled inside the bar height; the
        // black start tint matches the inactive day look.
        int padding = ViewUtil.dp2px(15.0F);
        setPadding(0, padding, 0, padding);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setColorFilter(Color.BLACK);

    }

    boolean active;

    /**
     * Active buttons get the orange tint. Inactive buttons use white for index 0 and black for any
     * other index, including -1.
     */
    @Override
    public void setActive(boolean active, int currentIndex) {
        this.active = active;
        if (active) {
            setImageResource(mSettleActivityBean.getIcon());
            setColorFilter(Color.parseColor("#FF9800"));
        } else {
            setImageResource(mSettleActivityBean.getIcon());
            if (currentIndex == 0) {
                setColorFilter(Color.WHITE);
            } else {
                setColorFilter(Color.BLACK);
            }
        }
    }

    public void setBody(SettleActivityBean t) {
        // The bean is stored first because the tap handler, setActive and the tint branches below
        // all read it.
        mSettleActivityBean = t;
        if (mContext instanceof BrowserHost) {
            int tagId = mSettleActivityBean.getPos();
            // Back, menu and tabs buttons run the gestures saved for their key.
            seAction(tagId == 15 ? BottomTools.key_back : tagId == 26 ? BottomTools.key_menu
                    : tagId == 4 ? BottomTools.key_muti : -1);
            onSingleTapUp(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, tagId + ""));
                    // Stays -1 when no parent was set, so an inactive result is tinted black.
                    int index = -1;
                    if (mCustomButton != null) {
                        index = mCustomButton.getType();
                    }
                    // Only these two tags re-read their state after the tap; tag 35's tint is set
                    // only in setBody.
                    if (tagId == 7) {
                        setActive(BaseApplication.getAppContext().isNightMode(), index);
                    } else if (tagId == 5) {
                        setActive(UaCustomProviderWrapper.isPc(), index);
                    }
                }
            });
        }
        // 夜间模式传 0，日间模式传 1
        int index = BaseApplication.getAppContext().isNightMode() ? 0 : 1;
        if (mSettleActivityBean.getPos() == 7) {
            setActive(BaseApplication.getAppContext().isNightMode(), index);
        } else if (mSettleActivityBean.getPos() == 5) {
            setActive(UaCustomProviderWrapper.isPc(), index);
        } else if (mSettleActivityBean.getPos() == 35) {
            setActive(BaseApplication.getAppContext().isOpenIncognitog() > 0 ? true : false, index);
        } else {
            // Tags with no toggled state read the nightMode field directly: white at night, black
            // by day.
            if (((com.norvanex.modulebase.globalvariable.BaseApplication) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()).nightMode) {
                setImageResource(mSettleActivityBean.getIcon());
                setColorFilter(Color.WHITE);
            } else {
                setImageResource(mSettleActivityBean.getIcon());
                setColorFilter(Color.BLACK);
            }
        }
    }
}
