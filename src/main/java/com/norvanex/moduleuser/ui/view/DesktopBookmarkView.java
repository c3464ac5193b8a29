package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.BookmarkUtils;
import com.pelvivel.thread.GeekThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.BookmarkAdapter;
import app.ui.BookmarkItemList;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The desktop bookmarks page: the account's other devices (interconnect), and inside one device
 * the bookmarks it uploaded. Lists are cached in the settings under the keys HuLianMutiUtl reads.
 */
public class DesktopBookmarkView extends LinearLayout {

    public interface OnBackClickListener {
        void onHome();

        void onBack();

        void onDismiss();
    }

    private static final String DEVICES_KEY = UserPrefConstant.getHuLianBookMark + "_type_2";

    private final Activity activity;
    private final BookmarkAdapter adapter = new BookmarkAdapter();
    private final LinearLayoutManager layoutManager;
    private final RecyclerView list;
    private final TextView titleView;
    private final HashMap<String, HuLianListBean.DataBean> devices = new HashMap<>();
    private OnBackClickListener backListener;
    private Runnable pageStateListener;
    private String deviceMd5;

    public DesktopBookmarkView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setClickable(true);
        LinearLayout bar = new LinearLayout(activity);
        addButton(bar, "←", "back", v -> {
            if (backListener != null) backListener.onBack();
        });
        titleView = new TextView(activity);
        titleView.setTextSize(17);
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton(bar, "⌂", "home", v -> {
            if (backListener != null) backListener.onHome();
        });
        addButton(bar, "✕", "close", v -> {
            if (backListener != null) backListener.onDismiss();
        });
        addView(bar);
        list = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        adapter.setListener(new BookmarkItemList.Listener() {
            @Override
            public void onFolderClick(NewBookmarkBean bean) {
                openDevice(bean.getId());
            }

            @Override
            public void onBookmarkClick(NewBookmarkBean bean) {
                BookmarkUtils.open(bean);
                if (backListener != null) backListener.onDismiss();
            }




            @Override
            public void onStarClick(NewBookmarkBean bean) {
                BookmarkItemList.toggleStar(activity, bean);
                onStarChanged();
            }

            @Override
            public void onMoreClick(View anchorView, NewBookmarkBean bean) {
            }
        });
        applyNightMode();
        loadInitialData();
    }

    private void addButton(LinearLayout bar, String text, String name, OnClickListener click) {
        TextView button = new TextView(getContext());
        int pad = ViewUtil.dp2px(10f);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setContentDescription(name);
        button.setOnClickListener(click);
        bar.addView(button);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
    }

    public void setOnPageStateChangeListener(Runnable listener) {
        pageStateListener = listener;
    }

    public void setNetArr(HashMap<String, BookNetItem> netArr) {
        adapter.setNetArr(netArr);
    }

    /** Shows the cached device list, then asks the server for the current one (when signed in). */
    public void loadInitialData() {
        deviceMd5 = null;
        showDevices(UserPreference.read(DEVICES_KEY, ""));
        if (UserUtil.getUserInfo() == null) return;
        ActivityUtils.getInstance().getHuLianBookMark(HlUtil.getToken(), "2", new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) return;
                String json = new Gson().toJson(result);
                UserPreference.save(DEVICES_KEY, json);
                activity.runOnUiThread(() -> {
                    if (deviceMd5 == null) showDevices(json);
                });
            }
        });
    }

    private void showDevices(String json) {
        titleView.setText(R.string.desktop_bookmarks);
        devices.clear();
        List<Object> rows = new ArrayList<>();
        HuLianListBean bean = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HuLianListBean.class);
        if (bean != null && bean.getData() != null) {
            for (HuLianListBean.DataBean device : bean.getData()) {
                if (TextUtils.isEmpty(device.getMd5())) continue;
                devices.put(device.getMd5(), device);
                NewBookmarkBean folder = new NewBookmarkBean();
                folder.setId(device.getMd5());
                folder.setTitle(device.getName());
                BookmarkAdapter.Row row = new BookmarkAdapter.Row(3);
                row.bookmark = folder;
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            BookmarkAdapter.Row empty = new BookmarkAdapter.Row(4);
            empty.emptyTitle = activity.getString(R.string.desktop_bookmarks);
            rows.add(empty);
        }
        adapter.setData(rows);
    }

    /** Lists one device's bookmarks, from the cache or downloaded from the address it gave. */
    private void openDevice(String md5) {
        HuLianListBean.DataBean device = devices.get(md5);
        if (device == null) return;
        deviceMd5 = md5;
        titleView.setText(device.getName());
        pageStateChanged();
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            String key = UserPrefConstant.getHuLianBookMark + "_2_" + device.getName();
            String json = UserPreference.read(key, "");
            if (!TextUtils.isEmpty(device.getDownloadurl())) {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(device.getDownloadurl()).build()).execute()) {
                    if (response.isSuccessful()) {
                        json = response.body().string();
                        UserPreference.save(key, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<NewBookmarkBean> marks = TextUtils.isEmpty(json) ? null
                    : new Gson().fromJson(json, new TypeToken<ArrayList<NewBookmarkBean>>() {
            }.getType());
            List<Object> rows = new ArrayList<>();
            if (marks != null) {
                for (NewBookmarkBean mark : marks) {
                    if (TextUtils.isEmpty(mark.getUrl())) continue;
                    BookmarkAdapter.Row row = new BookmarkAdapter.Row(3);
                    row.bookmark = mark;
                    rows.add(row);
                }
            }
            activity.runOnUiThread(() -> {
                if (TextUtils.equals(md5, deviceMd5)) adapter.setData(rows);
            });
        });
    }

    public boolean handleBack() {
        if (deviceMd5 == null) return false;
        loadInitialData();
        pageStateChanged();
        return true;
    }

    public String getCurrentDeviceMd5() {
        return deviceMd5;
    }

    public ArrayList<String> getFolderPathIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (deviceMd5 != null) ids.add(deviceMd5);
        return ids;
    }

    public void restorePageState(String md5, ArrayList<String> pathIds, int scrollPosition, int scrollOffset) {
        if (!TextUtils.isEmpty(md5)) openDevice(md5);
        list.post(() -> layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset));
    }

    public int getSavedScrollPosition() {
        return Math.max(0, layoutManager.findFirstVisibleItemPosition());
    }

    public int getSavedScrollOffset() {
        View first = layoutManager.findViewByPosition(getSavedScrollPosition());
        return first == null ? 0 : first.getTop();
    }

    public void onStarChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setEditMode(boolean enable) {
        adapter.setEditMode(enable);
    }

    public int getSelectedCount() {
        return adapter.getSelectedItems().size();
    }

    public void applyNightMode() {
        boolean night = BaseApplication.getAppContext().getNightModeParent();
        setBackgroundColor(night ? ThemeColors.nightBackground : Color.parseColor("#F5F3FF"));
        titleView.setTextColor(night ? Color.WHITE : Color.parseColor("#111827"));
        adapter.notifyDataSetChanged();
    }

    private void pageStateChanged() {
        if (pageStateListener != null) pageStateListener.run();
    }
}
