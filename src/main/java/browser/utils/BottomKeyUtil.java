/*
 * Bottom dialog for one button position that lists the gestures you can bind on it. Under each
 * gesture it shows the title of the action currently saved for it. showMenu stores the position
 * and header text, shows the dialog and builds the rows on a pool thread. Rows are a header (pos
 * -1), then down-scroll or long-press, then left, right and up. Tapping a gesture row opens a new
 * BottomActionUtil whose callback saves the pick under "CUTOMBOTTOM_<position>_<gesture>" and
 * rebuilds the rows so the new title appears.
 */
package browser.utils;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.BottomTools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;


/**
 * Menu of gesture slots for one position; each row shows the action title saved for that gesture
 * and opens the action picker (BottomActionUtil) to change it.
 */
public class BottomKeyUtil extends BaseBottomDialog {

    /**
     * Instance handed out by getInstance; destory() sets it back to null.
     */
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
     * Returns the cached dialog while it belongs to the same Activity, compared by identity. For
     * another Activity it destroys the old one and creates a new one. synchronized keeps two
     * callers from creating two instances at once.
     */
    public static synchronized BottomKeyUtil getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new BottomKeyUtil(context);
        } else if (mInstance.getContext() != context) {
            mInstance.destory();
            mInstance = new BottomKeyUtil(context);
        }
        return mInstance;
    }

    /**
     * Reads the action pos saved for gesture key at position pos and returns that action's name.
     * It returns an empty string when nothing is saved (-1) or no current action has that pos.
     * Example: pos 2, key 5 reads "CUTOMBOTTOM_2_5"; if that holds 7, the name of the action with
     * pos 7 comes back.
     */
    public static String getSavedTitle(int pos, int key, Context context) {
        int oid = UserPreference.read("CUTOMBOTTOM_" + pos + "_" + key, -1);
        if (oid == -1) {
            return "";
        }

        // Linear scan over all actions; the first bean with a matching pos wins.
        ArrayList viewListBeans = BottomActionUtil.actions(context);
        for (int i = 0; i < viewListBeans.size(); i++) {
            if (((SettleActivityBean) viewListBeans.get(i)).getPos() == oid) {
                return ((SettleActivityBean) viewListBeans.get(i)).getName();
            }
        }
        return "";
    }

    public BottomKeyUtil(Activity context) {
        mContext = context;
    }


    /**
     * Must run before buildMenuItems, which sets the adapter on mMenuList.
     */
    private void initListView() {
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.simple_list, null);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);
        mMenuList.setDivider(null);
    }

    /**
     * Runs from a pool thread via showMenu and from the picker callback. It builds the rows with
     * their saved titles and posts a new adapter to the UI thread. It returns a list whose order
     * matches adapter positions, so a tapped position maps to its gesture.
     */
    private ArrayList<SettleActivityBean> buildMenuItems() {
        ArrayList settleActivityBeans = new ArrayList<>();
        // Header row showing mName; its pos -1 tells openSettleDialog to ignore taps on it.
        settleActivityBeans.add(new SettleActivityBean(-1, mName, SettleAdapter.SettleItemType.MAINTITLE, ""));
        // The home-down position offers down-scroll in the second row; every other position offers
        // long-press there.
        if (mPos == BottomTools.key_home_down) {
            settleActivityBeans.add(new SettleActivityBean(BottomTools.settle_down, mContext.getString(R.string.down_scroll), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, BottomTools.settle_down, mContext), R.drawable.action_down));
        } else {
            settleActivityBeans.add(new SettleActivityBean(BottomTools.settle_onlong, mContext.getString(R.string.onlong), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, BottomTools.settle_onlong, mContext), R.drawable.action_long));
        }
        settleActivityBeans.add(new SettleActivityBean(BottomTools.settle_left, mContext.getString(R.string.left_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, BottomTools.settle_left, mContext), R.drawable.action_left));
        settleActivityBeans.add(new SettleActivityBean(BottomTools.settle_right, mContext.getString(R.string.right_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, BottomTools.settle_right, mContext), R.drawable.action_right));
        settleActivityBeans.add(new SettleActivityBean(BottomTools.settle_up, mContext.getString(R.string.top_go), SettleAdapter.SettleItemType.SELECT, getSavedTitle(mPos, BottomTools.settle_up, mContext), R.drawable.action_top));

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
        parepMenu();

        init = true;
    }


    /**
     * mPos and mName must be set before the rows are built, since buildMenuItems reads both.
     */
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
                                // The listener keeps this call's list; rebuilds by
                                // openSettleDialog keep the same row order for the same mPos, so
                                // positions still line up.
                                mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // Reads the mPos field at tap time and passes the tapped
                                        // row's gesture pos.
                                        openSettleDialog(mPos, ((SettleActivityBean) settleActivityBeans.get(position)).getPos());
                                    }
                                });
                            }
                        });

                    }
                });

    }


    /**
     * Opens a new action picker for gesture fromSettleTools at position pos. Because mBcb is set,
     * BottomActionUtil skips its own save and this callback saves instead. The picker's mHaveList
     * stays null, so no action is marked disabled.
     */
    protected void openSettleDialog(int pos, int fromSettleTools) {
        // the header row (-1) is no gesture
        if (fromSettleTools == -1) return;

        BottomActionUtil picker = new BottomActionUtil(mContext);
        picker.mBcb = settleActivityBean -> {
            // Picking the -1 row saves nothing; the picker still dismisses itself after calling
            // back.
            if (settleActivityBean.getPos() == -1) {
                return;
            }
            UserPreference.save("CUTOMBOTTOM_" + pos + "_" + fromSettleTools, settleActivityBean.getPos());
            // Rebuilds the rows so the new saved title shows.
            buildMenuItems();
        };
        picker.show();
    }

}
