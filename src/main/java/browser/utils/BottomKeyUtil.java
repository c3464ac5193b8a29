package browser.utils;

import com.example.moduledatabase.sp.UserPreference;
import ac.GestureType;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import browser.ui.activities.ActionSelectDialog;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecommon.WebViewHost;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;


import o8.BookmarkSync;

/**
 * Menu of gesture slots for one position; each row shows the action title saved for that gesture
 * and opens ActionSelectDialog to change it.
 */
public class BottomKeyUtil extends WebViewHost {

    private static BottomKeyUtil mInstance;

    private ListView mMenuList;


    boolean init;

    public interface CallBack {
    }


    CallBack mCb;
    private String mName;
    private String mName1;
    private int mPos;

    /**
     * One instance per Activity: a call from a different Activity drops the old instance and
     * builds a new one tied to the new context.
     */
    public static synchronized BottomKeyUtil getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new BottomKeyUtil(context);
        } else if (mInstance.getHostContext() != context) {
            mInstance.destory();
            mInstance = new BottomKeyUtil(context);
        }
        return mInstance;
    }

    /**
     * Returns "" when nothing is saved (stored -1) or the saved id no longer matches any bean, so
     * rows show a blank title and never fail.
     */
    public static String getSavedTitle(int pos, int key, Context context) {
        int oid = UserPreference.read("CUTOMBOTTOM_" + pos + "_" + key, -1);
        if (oid == -1) {
            return "";
        }

        ArrayList viewListBeans = new ArrayList<>(BookmarkSync.getSettleBeans(context));
        for (int i = 0; i < viewListBeans.size(); i++) {
            if (((SettleActivityBean) viewListBeans.get(i)).getId() == oid) {
                return ((SettleActivityBean) viewListBeans.get(i)).getTitle();
            }
        }
        return "";
    }

    public BottomKeyUtil(Activity context) {
        mContext = context;
    }


    private void initListView() {
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.simple_list, null);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);
        mMenuList.setDivider(null);
    }

    /**
     * Row order is fixed: header (-1), then scroll-down or long-press depending on mPos, then
     * left, right and up swipes. Click positions index this same list.
     */
    private ArrayList<SettleActivityBean> buildMenuItems() {
        ArrayList settleActivityBeans = new ArrayList<>();
        settleActivityBeans.add(new SettleActivityBean(-1, mName, SettleAdapter.SettleItemType.MAINTITLE, ""));
        if (mPos == GestureType.SCROLL_POSITION) {
            settleActivityBeans.add(new SettleActivityBean(GestureType.SCROLL_DOWN, mContext.getString(R.string.down_scroll), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, GestureType.SCROLL_DOWN, mContext), R.drawable.action_down));
        } else {
            settleActivityBeans.add(new SettleActivityBean(GestureType.LONG_PRESS, mContext.getString(R.string.onlong), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, GestureType.LONG_PRESS, mContext), R.drawable.action_long));
        }
        settleActivityBeans.add(new SettleActivityBean(GestureType.SWIPE_LEFT, mContext.getString(R.string.left_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, GestureType.SWIPE_LEFT, mContext), R.drawable.action_left));
        settleActivityBeans.add(new SettleActivityBean(GestureType.SWIPE_RIGHT, mContext.getString(R.string.right_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, GestureType.SWIPE_RIGHT, mContext), R.drawable.action_right));
        settleActivityBeans.add(new SettleActivityBean(GestureType.SWIPE_UP, mContext.getString(R.string.top_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, GestureType.SWIPE_UP, mContext), R.drawable.action_top));

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMenuList.setAdapter(new SettleAdapter(settleActivityBeans, mContext, new SettleAdapter.SettleAdapterControl() {
                    @Override
                    public boolean isDarkTheme() {
                        return BaseApplication.getAppContext().isNightMode();
                    }
                }));
            }
        });
        return settleActivityBeans;
    }


    @Override
    public void destory() {
        mInstance = null;
    }

    @Override
    public void init() {
        initListView();
        buildLayer();

        init = true;
    }


    public void showMenu(int pos, String name) {
        this.mPos = pos;
        this.mName = name;
        super.show();
        GeekThreadPools.executeWithGeekThreadPool(
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList settleActivityBeans = buildMenuItems();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // Position indexes the list captured when the menu was
                                        // shown; later rebuilds make new lists with the same row
                                        // order, so positions still match.
                                        openSettleDialog(mPos, ((SettleActivityBean) settleActivityBeans.get(position)).getId());
                                    }
                                });
                            }
                        });

                    }
                });

    }


    protected void openSettleDialog(int pos, int fromSettleTools) {

        // An empty set means no action is disabled in the picker.
        new ActionSelectDialog((Activity) mContext, new HashSet(), new ActionSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(SettleActivityBean settleActivityBean) {
                // Header choice (-1) saves nothing and leaves the menu as it is.
                if (settleActivityBean.getId() == -1) {
                    return;
                }
                UserPreference.save("CUTOMBOTTOM_" + pos + "_" + fromSettleTools, settleActivityBean.getId());
                // Rebuilds the rows so the new saved title shows; this runs on the dialog's
                // callback thread, not the pool.
                buildMenuItems();

            }
        }).show();
    }

}
