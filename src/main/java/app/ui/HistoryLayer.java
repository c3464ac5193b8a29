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
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleuser.R;
import com.pelvivel.thread.GeekThreadPools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * The history panel: visited pages newest first, searchable; a tap loads the page in the tab, a
 * long press removes the entry, the clear button empties the history.
 */
public class HistoryLayer {

    public final DialogLayer layer;
    private final Activity activity;
    private final boolean isTabMode;
    private final BookmarkAdapter adapter = new BookmarkAdapter();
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
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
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
        adapter.setShowStar(false);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        adapter.setListener(new BookmarkItemList.Listener() {
            @Override
            public void onFolderClick(NewBookmarkBean bean) {
            }

            @Override
            public void onBookmarkClick(NewBookmarkBean bean) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, bean.getUrl()));
                dismissLayer();
            }




            @Override
            public void onStarClick(NewBookmarkBean bean) {
            }

            @Override
            public void onMoreClick(View anchorView, NewBookmarkBean bean) {
                BookmarksProviderWrapper.deleteHistory(bean.getId());
                load();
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
            List<Object> rows = new ArrayList<>();
            try (Cursor c = TextUtils.isEmpty(key) ? BookmarksProviderWrapper.getStockHistory()
                    : BookmarksProviderWrapper.searchStockHistory(key)) {
                while (c.moveToNext()) {
                    NewBookmarkBean bean = new NewBookmarkBean();
                    bean.setId(c.getString(0));
                    bean.setTitle(c.getString(1));
                    bean.setUrl(c.getString(2));
                    BookmarkAdapter.Row row = new BookmarkAdapter.Row(3);
                    row.bookmark = bean;
                    rows.add(row);
                }
            }
            activity.runOnUiThread(() -> adapter.setData(rows));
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
