package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A reordered list of bookmarks waiting to be saved, and the item events of the panel lists.
 */
public class BookmarkItemList {

    public interface Listener {
        void onFolderClick(NewBookmarkBean bean);

        void onBookmarkClick(NewBookmarkBean bean);

        default void onDragStart(RecyclerView.ViewHolder viewHolder) {
        }

        default void onDragEnd(RecyclerView.ViewHolder viewHolder) {
        }

        default void onSelectionChanged(int selectedCount) {
        }

        void onStarClick(NewBookmarkBean bean);

        void onMoreClick(View anchorView, NewBookmarkBean bean);
    }

    private final List<NewBookmarkBean> items;

    public BookmarkItemList(List<NewBookmarkBean> items) {
        this.items = new ArrayList<>(items);
    }

    public List<NewBookmarkBean> getItems() {
        return items;
    }

    public static void toggleStar(Activity activity, NewBookmarkBean bean) {
        UserPreference.setStarred(bean.getId(), !UserPreference.isStarred(bean.getId()));
    }
}
