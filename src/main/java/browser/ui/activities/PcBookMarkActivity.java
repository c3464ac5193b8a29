package browser.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.adapters.BookMarkAdapter;
import com.norvanex.modulemain.R;
import com.pelvivel.thread.GeekThreadPools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The bookmarks a desktop device uploaded (extra "name" = device name, else the first device):
 * browsed by folder, and merged into the local bookmarks with the merge button.
 */
public class PcBookMarkActivity extends AppCompatActivity implements BookMarkAdapter.CallBack {

    Context context;
    RecyclerView recyclerView;
    BookMarkAdapter adapter;
    boolean restoringScroll;
    boolean restoreScrollEnabled = true;
    final HashMap<String, Integer> scrollOffsets = new HashMap<>();
    private final ArrayList<NewBookmarkBean> all = new ArrayList<>();
    private final ArrayList<String> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView back = barButton(bar, "←");
        back.setOnClickListener(v -> onBackPressed());
        TextView title = new TextView(this);
        title.setText(R.string.desktop_bookmarks);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        barButton(bar, getString(R.string.conbine)).setOnClickListener(v -> merge());
        root.addView(bar);
        recyclerView = new RecyclerView(this);
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));
        setContentView(root);
        all.addAll(loadDevice(getIntent().getStringExtra("name")));
        folders.add(null);
        showFolder();
    }

    private TextView barButton(LinearLayout bar, String text) {
        TextView button = new TextView(this);
        int pad = ViewUtil.dp2px(10f);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        bar.addView(button);
        return button;
    }

    /** The device's stored bookmark list (see DesktopBookmarkView / HuLianMutiUtl). */
    private List<NewBookmarkBean> loadDevice(String name) {
        if (TextUtils.isEmpty(name)) {
            String devices = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_type_2", "");
            HuLianListBean list = TextUtils.isEmpty(devices) ? null : new Gson().fromJson(devices, HuLianListBean.class);
            if (list == null || list.getData() == null || list.getData().isEmpty()) return new ArrayList<>();
            name = list.getData().get(0).getName();
        }
        String json = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_2_" + name, "");
        List<NewBookmarkBean> marks = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<NewBookmarkBean>>() {
        }.getType());
        return marks == null ? new ArrayList<>() : marks;
    }

    /** Entries of the open folder; null is the top level (entries whose parent is not in the list). */
    private ArrayList<NewBookmarkBean> children(String parentId) {
        HashSet<String> ids = new HashSet<>();
        for (NewBookmarkBean bean : all) ids.add(bean.getId());
        ArrayList<NewBookmarkBean> out = new ArrayList<>();
        for (NewBookmarkBean bean : all) {
            boolean top = bean.getParentId() == null || !ids.contains(bean.getParentId());
            if (parentId == null ? top : TextUtils.equals(parentId, bean.getParentId())) out.add(bean);
        }
        return out;
    }

    private void showFolder() {
        GeekThreadPools.executeWithGeekThreadPool(() ->
                runOnUiThread(new BookmarkListTask(this, children(folders.get(folders.size() - 1)))));
    }

    private void saveScroll() {
        String current = folders.get(folders.size() - 1);
        if (current != null) scrollOffsets.put(current, recyclerView.computeVerticalScrollOffset());
    }

    /** The whole device list as a tree, for the merge. */
    List<BookGeckoBean> buildMergeList(ArrayList bookmarks) {
        return tree(null);
    }

    private ArrayList<BookGeckoBean> tree(String parentId) {
        ArrayList<BookGeckoBean> out = new ArrayList<>();
        for (NewBookmarkBean bean : children(parentId)) {
            BookGeckoBean node = new BookGeckoBean();
            node.setTitle(bean.getTitle());
            node.setUrl(bean.getUrl());
            if (TextUtils.isEmpty(bean.getUrl())) node.setChildren(tree(bean.getId()));
            out.add(node);
        }
        return out;
    }

    private void merge() {
        WaitDialog.show(this, getString(R.string.please_wait));
        GeekThreadPools.executeWithGeekThreadPool(new LoadBookmarksTask(this, all));
    }

    @Override
    public void onItemClick(int pos) {
        NewBookmarkBean bean = adapter.getItem(pos);
        if (TextUtils.isEmpty(bean.getUrl())) {
            saveScroll();
            folders.add(bean.getId());
            showFolder();
            return;
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, bean.getUrl()));
        finish();
    }

    @Override
    public void onItemLongClick(int pos) {
    }

    @Override
    public void onMove(BookMarkAdapter.ViewHolder holder) {
    }

    @Override
    public void onMoveFinish(BookMarkAdapter.ViewHolder holder) {
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (folders.size() > 1) {
            folders.remove(folders.size() - 1);
            showFolder();
            return;
        }
        super.onBackPressed();
    }
}
