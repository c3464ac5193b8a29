/*
 * Password settings screen that opens only after the user passes the device credential check;
 * otherwise it finishes. buildSettleItems turns preferences and cloud sync state into an ordered
 * list of rows, and refreshSettleList rebinds that list to the top ListView.
 * SettleItemClickListener maps each row's number to an action, and most actions end by calling
 * refreshSettleList again. Subclasses can extend the flow by overriding onSettleAction,
 * onSettleExtra and verifyAccess.
 */
package com.norvanex.modulefunc.activitys;

import common.FeatureFlags;
import com.example.moduledatabase.sp.UserPreference;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.DeviceCredentialAuth;
import com.norvanex.modulefunc.utils.PasswordCloudSync;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * 密码设置基类，封装手机密码验证等逻辑
 */
public class BasePasswordBackActivity extends BaseBackActivity {

    // list_settle_pw holds plain views here: the search row and the two lists
    private View searchView;
    protected RecyclerView settleRecycler;
    private RecyclerView editRecycler;
    protected ListView settleListView, topListView;
    /**
     * Null until a type 5 click fetches it; requestDeviceCredential relies on it having been set.
     */
    protected KeyguardManager keyguardManager = null;
    protected HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Must be the same list given to the adapter, because the click listener indexes it by row
     * position; refreshSettleList replaces both together.
     */
    protected ArrayList<SettleActivityBean> settleItems;

    protected String lastTitle;

    /**
     * Rows carry a number the click listener switches on, and -1 marks section headers. For a
     * switch row, the value "0" means on and "1" means off. With sync visible, cloud enabled and a
     * pending safety delete, the order is 0, 1, 2, -1, 7, 9, 8, -1, 5, 6.
     */
    public static ArrayList<SettleActivityBean> buildSettleItems(Context context) {

        ArrayList<SettleActivityBean> beans = new ArrayList<>();
        if (context == null) {
            return beans;
        }

        beans.add(new SettleActivityBean(0, context.getString(R.string.password_tip_0), SettleAdapter.SettleItemType.SWITCH, UserPreference.read("SAVEPW", true) ? "0" : "1"));
        beans.add(new SettleActivityBean(1, context.getString(R.string.password_tip_1), SettleAdapter.SettleItemType.SELECT, ""));
        if (!FeatureFlags.isSyncHidden(context)) {
            beans.add(new SettleActivityBean(2, context.getString(R.string.password_tip_2), SettleAdapter.SettleItemType.SELECT, ""));
        }
        SettleActivityBean xo = new SettleActivityBean(-1, context.getString(R.string.sync_and_cloud), SettleAdapter.SettleItemType.SBLIT, "");
        beans.add(xo);

        // Read once so that rows 7, 9 and 8 all reflect the same enabled state.
        boolean enabled = PasswordCloudSync.isEnabled();
        beans.add(new SettleActivityBean(7, context.getString(R.string.activity_drag_gridview_layout_text_5), SettleAdapter.SettleItemType.SWITCH, enabled ? "0" : "1"));
        if (enabled && PasswordCloudSync.hasPendingSafety()) {
            int pending = PasswordCloudSync.pendingSafetyDeleteCount();
            // The row's value text carries the pending delete count.
            beans.add(new SettleActivityBean(9,
                    context.getString(R.string.password_cloud_pending_delete),
                    SettleAdapter.SettleItemType.SELECT,
                    context.getString(R.string.password_cloud_pending_delete_count, pending)));
        }
        if (enabled) {
            beans.add(new SettleActivityBean(8, context.getString(R.string.password_cloud_backups), SettleAdapter.SettleItemType.SELECT, ""));
        }


        SettleActivityBean xo2 = new SettleActivityBean(-1, context.getString(R.string.import_export), SettleAdapter.SettleItemType.SBLIT, "");
        beans.add(xo2);

        SettleActivityBean bean = new SettleActivityBean(5, context.getString(R.string.outport_by_csv), SettleAdapter.SettleItemType.BUTTOM, "");
        bean.setSmallIntro(R.string.imput_tip);
        beans.add(bean);

        SettleActivityBean bean2 = new SettleActivityBean(6, context.getString(R.string.import_by_csv), SettleAdapter.SettleItemType.BUTTOM, "");
        bean2.setSmallIntro(R.string.import_tip);
        beans.add(bean2);
        return beans;
    }

    /**
     * hostActivity must be assigned before this runs, as onCreate does.
     */
    private void initViews() {
        setTitle(hostActivity.getString(R.string.page_pw_settle));

        searchView = findViewById(R.id.ll_search);
        settleRecycler = findViewById(R.id.rv_settle);
        editRecycler = findViewById(R.id.rv_settle_edit);

        // 隐藏所有部分，等需要时再显示
        searchView.setVisibility(View.GONE);
        settleRecycler.setVisibility(View.GONE);
        editRecycler.setVisibility(View.GONE);

    }

    protected void showSettleList() {
        editRecycler.setVisibility(View.GONE);
        settleRecycler.setVisibility(View.VISIBLE);
        // 添加从右侧滑入的动画
        Animation slideOutRightAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_in_right);
        settleRecycler.startAnimation(slideOutRightAnimation);
    }

    /**
     * Depends on topListView, which showTopList looks up, so it must not run before showTopList.
     */
    protected void refreshSettleList() {
        // 使用辅助方法构建设置项
        settleItems = buildSettleItems(hostActivity);

        // The night-mode check is passed as a callback, so the adapter reads the current state
        // each time it asks.
        SettleAdapter settleAdapter = new SettleAdapter(settleItems, hostActivity,
                () -> BaseApplication.getAppContext().isNightMode());

        topListView.setAdapter(settleAdapter);
        topListView.setOnItemClickListener(new SettleItemClickListener(this));
    }

    // 子类可重写以处理自定义设置项
    protected void onSettleAction(int type) {
        showTopList(type);
    }

    protected void onSettleExtra() {
    }

    /**
     * Does nothing here; the callback fires only if a subclass override calls it.
     */
    public void verifyAccess(Activity activity, ActivityUtils.CloudCallback callback) {

    }

    /**
     * The result comes back in onActivityResult with request code i. A null intent means no secure
     * lock screen is set, so the user is asked to set one instead.
     */
    public void requestDeviceCredential(int i) {
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            startActivityForResult(intent, i);
        } else {
            Toast.makeText(this, R.string.please_set_pw, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up both list views on every call, then hides every other section so only the top list
     * shows before the rows are rebuilt.
     */
    protected void showTopList(int type) {
        settleListView = findViewById(R.id.lv_settle);
        topListView = findViewById(R.id.lv_top_settle);
        // 隐藏所有部分，等需要时再显示
        searchView.setVisibility(View.GONE);
        settleRecycler.setVisibility(View.GONE);
        editRecycler.setVisibility(View.GONE);
        setTitle(R.string.page_pw_settle);
        settleListView.setVisibility(View.GONE);
        topListView.setVisibility(View.VISIBLE);

        refreshSettleList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it to pick the background colour.
        whiteBackground = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_settle_pw);

        hostActivity = this;
        initViews();

        // The rows are built and shown before the credential check, and rebuilt once it succeeds.
        showTopList(0);
        // The screen stays open only for whoever passes the device credential.
        DeviceCredentialAuth.verify(this, unlocked -> {
            if (unlocked) {
                // The callback can arrive after the activity has begun finishing, so the list is
                // rebuilt only while it is still alive.
                if (!isFinishing()) {
                    refreshSettleList();
                }
                return;
            }
            finish();
        });
    }
}
