package app.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the bookmark panel's home page and of its folder pages: header, folder cards, section
 * titles, bookmark/folder items (star, long-press menu, selection in edit mode) and empty states.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** One row; type 0 header, 1 cards, 2 most-used title, 3 item, 4 empty state, 5 recent title. */
    public static class Row {
        public final int type;
        public List<NewBookmarkBean> cards;
        public String title;
        public NewBookmarkBean bookmark;
        public boolean mostUsed;
        public String emptyTitle;
        public String emptySubtitle;
        // run when an empty-state row is tapped
        public Runnable action;

        public Row(int type) {
            this.type = type;
        }
    }

    public interface FolderListener {
        void onFolder(NewBookmarkBean entity);
    }

    public interface DeleteListener {
        void onResetRecentSaved();

        void onClearMostUsed();
    }

    private final List<Object> rows = new ArrayList<>();
    private final List<NewBookmarkBean> selected = new ArrayList<>();
    private HashMap<String, BookNetItem> netArr;
    private boolean editMode;
    private boolean showStar = true;
    private BookmarkItemList.Listener listener;
    private FolderListener folderListener;
    private DeleteListener deleteListener;
    private Runnable manageFoldersListener;

    public void setData(List<Object> data) {
        rows.clear();
        rows.addAll(data);
        selected.clear();
        notifyDataSetChanged();
    }

    public List<Object> getRows() {
        return rows;
    }

    public void setNetArr(HashMap<String, BookNetItem> netArr) {
        this.netArr = netArr;
        notifyDataSetChanged();
    }

    public List<NewBookmarkBean> getSelectedItems() {
        return selected;
    }

    public NewBookmarkBean getBookmark(int position) {
        if (position < 0 || position >= rows.size()) return null;
        Object row = rows.get(position);
        return row instanceof Row ? ((Row) row).bookmark : null;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** History lists show no star. */
    public void setShowStar(boolean showStar) {
        this.showStar = showStar;
    }

    public void setListener(BookmarkItemList.Listener listener) {
        this.listener = listener;
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setManageFoldersListener(Runnable manageFoldersListener) {
        this.manageFoldersListener = manageFoldersListener;
    }

    @Override
    public int getItemViewType(int position) {
        return ((Row) rows.get(position)).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false);
        } else if (viewType == 1) {
            HorizontalScrollView scroll = new HorizontalScrollView(parent.getContext());
            scroll.addView(new LinearLayout(parent.getContext()));
            view = scroll;
        } else {
            TextView text = new TextView(parent.getContext());
            int pad = ViewUtil.dp2px(12f);
            text.setPadding(pad, pad, pad, pad);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = (Row) rows.get(position);
        View view = holder.itemView;
        switch (row.type) {
            case 0:
                // header: new folder under the mobile bookmarks
                TextView header = (TextView) view;
                header.setText(R.string.newfolder);
                header.setOnClickListener(v -> {
                    if (manageFoldersListener != null) manageFoldersListener.run();
                });
                break;
            case 1:
                LinearLayout cards = (LinearLayout) ((HorizontalScrollView) view).getChildAt(0);
                cards.removeAllViews();
                for (NewBookmarkBean card : row.cards) {
                    TextView cardView = new TextView(view.getContext());
                    int pad = ViewUtil.dp2px(12f);
                    cardView.setPadding(pad, pad, pad, pad);
                    cardView.setText(TextUtils.equals("desktop", card.getId())
                            ? card.getTitle() : card.getTitle() + " (" + card.getChildNum() + ")");
                    cardView.setOnClickListener(v -> {
                        if (folderListener != null) folderListener.onFolder(card);
                    });
                    cards.addView(cardView);
                }
                break;
            case 2:
            case 5:
                // section title; a long press clears the section
                TextView title = (TextView) view;
                title.setText(row.title);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setOnLongClickListener(v -> {
                    if (deleteListener == null) return false;
                    if (row.type == 2) deleteListener.onClearMostUsed();
                    else deleteListener.onResetRecentSaved();
                    return true;
                });
                break;
            case 4:
                ((TextView) view).setText(TextUtils.isEmpty(row.emptySubtitle)
                        ? row.emptyTitle : row.emptyTitle + "\n" + row.emptySubtitle);
                view.setOnClickListener(row.action == null ? null : v -> row.action.run());
                break;
            default:
                bindItem(view, row.bookmark);
        }
    }

    private void bindItem(View view, NewBookmarkBean bean) {
        boolean folder = TextUtils.isEmpty(bean.getUrl());
        TextView title = view.findViewById(R.id.tv__Title);
        TextView intro = view.findViewById(R.id.tv_intro);
        TextView num = view.findViewById(R.id.tv_num);
        TextView status = view.findViewById(R.id.tv_status);
        CheckBox select = view.findViewById(R.id.acb_select);
        ((ImageView) view.findViewById(R.id.iv_Thumbnail)).setImageResource(folder ? R.drawable.folder : R.drawable.net);
        title.setText(bean.getHighlightTitle() != null ? bean.getHighlightTitle() : bean.getTitle());
        CharSequence sub = bean.getHighlightUrl() != null ? bean.getHighlightUrl() : bean.getUrl();
        if (!TextUtils.isEmpty(bean.getFilePathById())) sub = bean.getFilePathById() + "  " + sub;
        intro.setText(sub);
        intro.setVisibility(folder ? View.GONE : View.VISIBLE);
        // folders show their size, bookmarks a star to toggle
        num.setText(folder ? String.valueOf(bean.getChildNum()) : !showStar ? "" : UserPreference.isStarred(bean.getId()) ? "★" : "☆");
        num.setOnClickListener(folder ? null : v -> {
            if (listener != null) listener.onStarClick(bean);
        });
        BookNetItem net = netArr == null || folder ? null : netArr.get(bean.getUrl());
        status.setVisibility(net == null ? View.GONE : View.VISIBLE);
        if (net != null) status.setText("#" + net.getCode());
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setOnCheckedChangeListener(null);
        select.setChecked(selected.contains(bean));
        select.setOnCheckedChangeListener((b, checked) -> {
            if (checked) selected.add(bean);
            else selected.remove(bean);
            if (listener != null) listener.onSelectionChanged(selected.size());
        });
        view.setOnClickListener(v -> {
            if (listener == null) return;
            if (editMode) select.toggle();
            else if (folder) listener.onFolderClick(bean);
            else listener.onBookmarkClick(bean);
        });
        // in edit mode a long press starts a drag instead of the menu
        view.setOnLongClickListener(editMode ? null : v -> {
            if (listener != null) listener.onMoreClick(v, bean);
            return true;
        });
        view.setLongClickable(!editMode);
    }
}
