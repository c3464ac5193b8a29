package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.BookmarkMenuUtils;
import com.norvanex.moduleuser.utils.BookmarkUtils;
import com.norvanex.moduleuser.utils.PermissionUtils;
import com.pelvivel.thread.GeekThreadPools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.BookmarkAdapter;
import app.ui.BookmarkItemList;

/**
 * A folder page of the bookmark panel: walks down sub-folders (back walks up), opens bookmarks,
 * stars, long-press menu, new folder, and an edit mode in which rows are sorted by drag.
 */
public class FolderBookmarkView extends LinearLayout implements PermissionUtils.FolderSource {

    public interface OnFolderActionListener {
        void onHome();

        void onCloudSync();

        void onMore();

        void onSettings();

        void dismiss();

        // an encrypted folder, opened by the panel after its password
        void onOpenFolder(NewBookmarkBean entity);

        void onBack();

        void onDismiss();
    }

    private final Activity activity;
    private final ArrayList<NewBookmarkBean> path = new ArrayList<>();
    private final BookmarkAdapter adapter = new BookmarkAdapter();
    private final RecyclerView list;
    private final LinearLayoutManager layoutManager;
    private final TextView titleView;
    private final TextView editButton;
    private OnFolderActionListener actionListener;
    private Runnable pageStateListener;
    private boolean editMode;
    private boolean orderChanged;
    private boolean restricted;

    public FolderBookmarkView(Activity activity, String id, String title) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setClickable(true);
        LinearLayout bar = new LinearLayout(activity);
        addButton(bar, "←", "back", v -> {
            if (actionListener != null) actionListener.onBack();
        });
        titleView = new TextView(activity);
        titleView.setTextSize(17);
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton(bar, "⌂", "home", v -> {
            if (actionListener != null) actionListener.onHome();
        });
        addButton(bar, "+", "new_folder", v -> BookmarkUtils.editFolder(activity, currentId(), null, this::reloadCurrentFolder));
        editButton = addButton(bar, "⇅", "edit", v -> setEditMode(!editMode));
        addButton(bar, "☁", "sync", v -> {
            if (actionListener != null) actionListener.onCloudSync();
        });
        addButton(bar, "⋮", "more", v -> {
            if (actionListener != null) actionListener.onMore();
        });
        addButton(bar, "⚙", "settings", v -> {
            if (actionListener != null) actionListener.onSettings();
        });
        addButton(bar, "✕", "close", v -> {
            if (actionListener != null) actionListener.onDismiss();
        });
        addView(bar);
        list = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(list);
        adapter.setListener(new ItemListener());
        NewBookmarkBean root = new NewBookmarkBean();
        root.setId(id);
        root.setTitle(title);
        path.add(root);
        applyNightMode();
        reloadCurrentFolder();
    }

    private TextView addButton(LinearLayout bar, String text, String name, OnClickListener click) {
        TextView button = new TextView(getContext());
        int pad = ViewUtil.dp2px(10f);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setContentDescription(name);
        button.setOnClickListener(click);
        bar.addView(button);
        return button;
    }

    public void setOnFolderActionListener(OnFolderActionListener listener) {
        actionListener = listener;
    }

    public void setOnPageStateChangeListener(Runnable listener) {
        pageStateListener = listener;
    }

    public void setNetArr(HashMap<String, BookNetItem> netArr) {
        adapter.setNetArr(netArr);
    }

    public String currentId() {
        return path.get(path.size() - 1).getId();
    }

    public void openFolder(NewBookmarkBean folder) {
        if (TextUtils.equals(folder.getId(), currentId())) {
            reloadCurrentFolder();
            return;
        }
        NewBookmarkBean step = new NewBookmarkBean();
        step.setId(folder.getId());
        step.setTitle(folder.getTitle());
        path.add(step);
        layoutManager.scrollToPosition(0);
        reloadCurrentFolder();
        pageStateChanged();
    }

    /** Back inside the page: leaves edit mode, then walks up one folder; false at the page root. */
    public boolean handleBack() {
        if (editMode) {
            setEditMode(false);
            return true;
        }
        if (path.size() > 1) {
            path.remove(path.size() - 1);
            reloadCurrentFolder();
            pageStateChanged();
            return true;
        }
        return false;
    }

    public void reloadCurrentFolder() {
        restricted = false;
        String id = currentId();
        titleView.setText(path.get(path.size() - 1).getTitle());
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<NewBookmarkBean> children = BookmarkUtils.children(id);
            List<Object> rows = new ArrayList<>();
            for (NewBookmarkBean bean : children) {
                BookmarkAdapter.Row row = new BookmarkAdapter.Row(3);
                row.bookmark = bean;
                rows.add(row);
            }
            if (rows.isEmpty()) {
                BookmarkAdapter.Row empty = new BookmarkAdapter.Row(4);
                empty.emptyTitle = path.get(path.size() - 1).getTitle();
                rows.add(empty);
            }
            activity.runOnUiThread(() -> {
                // a folder changed meanwhile or a refused password keeps its own rows
                if (restricted || !TextUtils.equals(id, currentId())) return;
                adapter.setData(rows);
            });
        });
    }

    @Override
    public void reloadAfterCloudSync() {
        // folders gone after the sync are left for the deepest one still there
        while (path.size() > 1 && !isKnownFolder(currentId())) {
            path.remove(path.size() - 1);
        }
        reloadCurrentFolder();
        pageStateChanged();
    }

    private static boolean isKnownFolder(String id) {
        return TextUtils.equals("0", id) || TextUtils.equals("-2", id) || NewBookmarksProviderWrapper.checkHave(id) != null;
    }

    public ArrayList<String> getFolderPathIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (NewBookmarkBean bean : path) {
            ids.add(bean.getId());
        }
        return ids;
    }

    /** Rebuilds the folder path from ids (root first); unknown folders end the path. */
    public void restoreFolderPath(List<String> pathIds) {
        NewBookmarkBean first = path.get(0);
        path.clear();
        for (String id : pathIds) {
            NewBookmarkBean step = new NewBookmarkBean();
            step.setId(id);
            if (TextUtils.equals(id, first.getId())) {
                step.setTitle(first.getTitle());
            } else if (TextUtils.equals("0", id)) {
                step.setTitle(activity.getString(R.string.mobile_bookmarks));
            } else if (TextUtils.equals("-2", id)) {
                step.setTitle(activity.getString(R.string.add_pw));
            } else {
                NewBookmarkBean folder = NewBookmarksProviderWrapper.checkHave(id);
                if (folder == null) break;
                step.setTitle(folder.getTitle());
            }
            path.add(step);
        }
        if (path.isEmpty()) path.add(first);
        reloadCurrentFolder();
        pageStateChanged();
    }

    public void restorePageState(List<String> pathIds, int scrollPosition, int scrollOffset) {
        if (pathIds != null && !pathIds.isEmpty()) restoreFolderPath(pathIds);
        list.post(() -> layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset));
    }

    public int getSavedScrollPosition() {
        return Math.max(0, layoutManager.findFirstVisibleItemPosition());
    }

    public int getSavedScrollOffset() {
        View first = layoutManager.findViewByPosition(getSavedScrollPosition());
        return first == null ? 0 : first.getTop();
    }

    public int getSelectedCount() {
        return adapter.getSelectedItems().size();
    }

    /** Edit mode shows the selection boxes and allows sorting by drag; leaving it saves the order. */
    public void setEditMode(boolean enable) {
        if (editMode == enable) return;
        editMode = enable;
        adapter.setEditMode(enable);
        editButton.setSelected(enable);
        if (!enable && orderChanged) {
            orderChanged = false;
            List<NewBookmarkBean> order = new ArrayList<>();
            for (Object row : adapter.getRows()) {
                NewBookmarkBean bean = ((BookmarkAdapter.Row) row).bookmark;
                if (bean != null) order.add(bean);
            }
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                NewBookmarksProviderWrapper.saveOrder(order);
                activity.runOnUiThread(() -> PermissionUtils.sync(activity, false, null, this));
            });
        }
    }

    /** A refused password: the folder shows no content, only a row that offers the reset. */
    public void showRestrictedResetState(String title, String subtitle, Runnable reset) {
        restricted = true;
        BookmarkAdapter.Row row = new BookmarkAdapter.Row(4);
        row.emptyTitle = TextUtils.isEmpty(title) ? activity.getString(R.string.encrypted_bookmark_input_password) : title;
        row.emptySubtitle = TextUtils.isEmpty(subtitle) ? activity.getString(R.string.input_new_password) : subtitle;
        row.action = reset;
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        adapter.setData(rows);
    }

    public void applyNightMode() {
        boolean night = BaseApplication.getAppContext().getNightModeParent();
        setBackgroundColor(night ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
        titleView.setTextColor(night ? Color.WHITE : Color.parseColor("#111827"));
        adapter.notifyDataSetChanged();
    }

    private void pageStateChanged() {
        if (pageStateListener != null) pageStateListener.run();
    }

    private class ItemListener implements BookmarkItemList.Listener {
        @Override
        public void onFolderClick(NewBookmarkBean bean) {
            if (TextUtils.equals("-2", bean.getId()) && actionListener != null) {
                actionListener.onOpenFolder(bean);
            } else {
                openFolder(bean);
            }
        }

        @Override
        public void onBookmarkClick(NewBookmarkBean bean) {
            BookmarkUtils.open(bean);
            if (actionListener != null) actionListener.dismiss();
        }




        @Override
        public void onStarClick(NewBookmarkBean bean) {
            BookmarkItemList.toggleStar(activity, bean);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMoreClick(View anchorView, NewBookmarkBean bean) {
            BookmarkMenuUtils.show(anchorView, activity, bean, new BookmarkMenuUtils.Callback() {
                @Override
                public void onUpdated(NewBookmarkBean entity) {
                    reloadCurrentFolder();
                    PermissionUtils.sync(activity, false, null, null);
                }

                @Override
                public void onDelete(NewBookmarkBean entity) {
                    BookmarkUtils.delete(entity, () -> {
                        reloadCurrentFolder();
                        PermissionUtils.sync(activity, false, null, null);
                    });
                }

                @Override
                public void onOpen(String url) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
                }
            }, true, () -> {
                if (actionListener != null) actionListener.dismiss();
            }, null);
        }
    }

    /** Drag sorting, only in edit mode. */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {
        DragCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return editMode;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
            moveRow(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /** Moves a row in edit mode; the new order is saved when edit mode ends. */
    public void moveRow(int from, int to) {
        if (from < 0 || to < 0) return;
        adapter.getRows().add(to, adapter.getRows().remove(from));
        adapter.notifyItemMoved(from, to);
        orderChanged = true;
    }
}
