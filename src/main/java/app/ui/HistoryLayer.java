package app.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.HistoryAdapter;
import com.pelvivel.thread.GeekThreadPools;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * The history panel: visited pages newest first in one group a day (HistoryAdapter), searchable; a
 * tap loads the page in the tab, a long press removes the entry, the clear button empties the history.
 */
public class HistoryLayer {

    public final DialogLayer layer;
    private final Activity activity;
    private final boolean isTabMode;
    private final List<HistoryGroupBean> days = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter(days);
    private final EditText searchInput;

    public HistoryLayer(Activity activity, boolean isTabMode) {
        this.activity = activity;
        this.isTabMode = isTabMode;
        boolean night = BaseApplication.getAppContext().getNightModeParent();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(night ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = button("←", "back");
        back.setOnClickListener(v -> dismissLayer());
        bar.addView(back);
        TextView title = new TextView(activity);
        title.setText(R.string.HomeActivity_all_history);
        title.setTextSize(17);
        title.setTextColor(night ? Color.WHITE : Color.parseColor("#111827"));
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = button(activity.getString(R.string.ClearHistory), "clear");
        clear.setOnClickListener(v -> clearHistory());
        bar.addView(clear);
        root.addView(bar);
        searchInput = new EditText(activity);
        searchInput.setHint(R.string.search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                load();
            }
        });
        root.addView(searchInput);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        adapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<HistoryGroupBean, HistoryChildBean>() {
            @Override
            public boolean onGroupLongClicked(HistoryGroupBean groupItem) {
                return false;
            }

            @Override
            public boolean onInterceptGroupExpandEvent(HistoryGroupBean groupItem, boolean isExpand) {
                return false;
            }

            @Override
            public void onGroupClicked(HistoryGroupBean groupItem, boolean isExpand) {
            }

            @Override
            public boolean onChildLongClicked(HistoryGroupBean groupItem, HistoryChildBean childItem) {
                BookmarksProviderWrapper.deleteHistory(String.valueOf(childItem.getId()));
                load();
                return true;
            }

            @Override
            public void onChildClicked(HistoryGroupBean groupItem, HistoryChildBean childItem) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, childItem.getUrl()));
                dismissLayer();
            }
        });
        layer = AnyLayer.dialog(activity)
                .contentView(root)
                .gravity(isTabMode ? Gravity.CENTER : Gravity.FILL)
                .avoidStatusBar(!isTabMode)
                .backgroundColorInt(night ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
    }

    private TextView button(String text, String name) {
        TextView button = new TextView(activity);
        int pad = ViewUtil.dp2px(10f);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setContentDescription(name);
        return button;
    }

    /** Fills the list from the history table, filtered by the search text. */
    public void load() {
        String key = searchInput.getText().toString().trim();
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<HistoryGroupBean> loaded = new ArrayList<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try (Cursor c = TextUtils.isEmpty(key) ? BookmarksProviderWrapper.getStockHistory()
                    : BookmarksProviderWrapper.searchStockHistory(key)) {
                List<HistoryChildBean> pages = null;
                String last = null;
                while (c.moveToNext()) {
                    long date = c.getLong(4);
                    HistoryChildBean page = new HistoryChildBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), date);
                    page.setDescData(time.format(new Date(date)));
                    page.setDescUrl(page.getUrl());
                    String name = day.format(new Date(date));
                    if (!name.equals(last)) {
                        pages = new ArrayList<>();
                        loaded.add(new HistoryGroupBean(pages, name));
                        last = name;
                    }
                    pages.add(page);
                }
            }
            activity.runOnUiThread(() -> {
                days.clear();
                days.addAll(loaded);
                // every day starts open
                adapter.getExpandGroupSet().clear();
                adapter.getExpandGroupSet().addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    public void clearHistory() {
        BookmarksProviderWrapper.clearHistory();
        load();
    }

    public void refreshLayer() {
        layer.show();
        load();
    }

    public void dismissLayer() {
        layer.dismiss();
    }

    public boolean isLayerShowing() {
        return layer.isShown();
    }

    public boolean isTabMode() {
        return isTabMode;
    }
}
