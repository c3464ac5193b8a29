/*
 * Shows a centered dialog with a grid of extra launcher entries whose adapter comes from
 * ThemeAppUtil. Item taps and long presses arrive as HomeAppMoreClickEvent rather than through
 * grid listeners: a tap posts a sticky HomeFragmentChange carrying the entry as JSON, and a long
 * press opens IconPopupWindow for it. The constructor shows the dialog at once and registers with
 * EventBus, and dismissing unregisters. showPopupWindow registers again and applies a grid refresh
 * that notifyDataSetChanged marked as pending. updateBg recolors the dialog for the current theme.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduletheme.events.HomeAppMoreClickEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;

public class MoreIconPopupWindow {
    /**
     * Passed to the adapter factory; positions from click events index into this list.
     */
    private final ArrayList<LauncherIconBean> mdata_list;
    private final DialogLayer mAnyLayer;
    private BaseAdapter mScGirdViewAdapter;
    private GridView mSc_app;
    private Activity activity;
    /**
     * Refresh marked as pending by notifyDataSetChanged and applied by the next showPopupWindow.
     */
    boolean notify = false;
    private int mStatusBarHeight;

    public MoreIconPopupWindow(Activity activity, int mStatusBarHeight, ArrayList<LauncherIconBean> mlist) {
        this.mdata_list = mlist;
        this.activity = activity;
        this.mStatusBarHeight = mStatusBarHeight;
        mAnyLayer = AnyLayer.dialog(activity)
                .contentView(ThemeAppUtil.getInstance().getHomePageMore())
                .backgroundColorInt(AppAllUseUtil.getInstance().colorWithStatus())
                .avoidStatusBar(true)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
        ;
        mAnyLayer.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                if (EventBus.getDefault().isRegistered(MoreIconPopupWindow.this)) {
                    EventBus.getDefault().unregister(MoreIconPopupWindow.this);
                }
            }
        });
        // initLayout looks the grid up from the layer, so it runs after show().
        mAnyLayer.show();
        initLayout();
        init_sc_GridView();
        EventBus.getDefault().register(this);

    }


    private void init_sc_GridView() {
        // The adapter is created once; later calls only ask it to redraw.
        if (mScGirdViewAdapter == null) {
            mScGirdViewAdapter = ThemeAppUtil.getInstance().getHomeMoreAdapter(activity, mdata_list);
            mSc_app.setAdapter(mScGirdViewAdapter);
        } else mScGirdViewAdapter.notifyDataSetChanged();
    }


    /**
     * The data argument is not used; only the pending flag is set.
     */
    public void notifyDataSetChanged(ArrayList<LauncherIconBean> data) {
        notify = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClick(HomeAppMoreClickEvent updateInputEvent) {
        // Type 0 is a tap and any other type a long press; pos indexes mdata_list.
        if (updateInputEvent.getType() == 0)
            onitemclick(updateInputEvent.getPos());
        else
            itemLongClick(updateInputEvent.getPos());
    }

    public void initLayout() {
        mSc_app = mAnyLayer.getView(R.id.sc_app);
    }

    private void itemLongClick(int position) {
        mAnyLayer.dismiss();
        // Screenshot of the activity passed to the edit dialog along with the entry.
        Bitmap bitmap = ViewUtil.onCut(activity);
        IconPopupWindow iconPopupWindow = new IconPopupWindow(activity, mdata_list.get(position), bitmap, mStatusBarHeight);
        iconPopupWindow.showPopupWindow();
    }

    private void onitemclick(int position) {
        mAnyLayer.dismiss();

        LauncherIconBean launcherIconBean = mdata_list.get(position);
        Gson gson = AppAllUseUtil.getInstance().getGson();
        // Sticky posting keeps the event for subscribers that register after it is sent.
        EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.
                onItemClick, gson.toJson(launcherIconBean), 0));
    }


    public void showPopupWindow() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mAnyLayer.show();
        mAnyLayer.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                if (EventBus.getDefault().isRegistered(MoreIconPopupWindow.this)) {
                    EventBus.getDefault().unregister(MoreIconPopupWindow.this);
                }
            }
        });
        try {
            // The flag is cleared even when no adapter exists yet.
            if (notify) {
                if (mScGirdViewAdapter != null)
                    mScGirdViewAdapter.notifyDataSetChanged();
                notify = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the layer background; under theme 1 it also recolors each grid child already
     * created that has an item_image, setting its inner color and title text color.
     */
    public void updateBg() {
        if (mAnyLayer != null) {
            mAnyLayer.backgroundColorInt(AppAllUseUtil.getInstance().colorWithStatus());
            if (mSc_app != null) {
                if (BaseApplication.getAppContext().getAppTheme() == 1) {
                    for (int i = 0; i < mSc_app.getChildCount(); i++) {
                        View view = mSc_app.getChildAt(i);
                        if (view.findViewById(R.id.item_image) != null) {
                            ViewGroup viewGroup = (ViewGroup) mSc_app.getChildAt(i);
                            MimicryLayout ml = (MimicryLayout) viewGroup.findViewById(R.id.item_image);
                            ml.setInnerColor(AppAllUseUtil.getInstance().colorWithStatus());


                            TextView cardTextView = viewGroup.findViewById(R.id.item_title);
                            cardTextView.setTextColor(activity.getResources().getColor(R.color.left_fonts_color));

                        }
                    }
                }
            }
        }
    }

}
