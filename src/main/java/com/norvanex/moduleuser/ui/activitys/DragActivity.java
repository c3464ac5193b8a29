package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.draggridview.DragAdapter;
import com.norvanex.moduleuser.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The home icons screen: lists the stored icons (the cross deletes one) and syncs them with the
 * account's cloud copy. IconResponseCallback compares the two and uploads or asks to download.
 */
public class DragActivity extends AppCompatActivity {
    Context context;
    // The cloud list of the last sync; DownloadIconsTask merges it into the stored icons.
    ArrayList<LauncherIconBean> cloudIcons;
    private final ArrayList<LauncherIconBean> icons = new ArrayList<>();
    private DragAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_drag);
        RecyclerView grid = findViewById(R.id.rv_icons);
        grid.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new DragAdapter(this, icons, -2, new DragAdapter.CallBack() {
            @Override
            public void delete(int position) {
                LauncherProviderWrapper.deleteStockLauncher(icons.get(position).getId());
                reloadIcons();
            }

            @Override
            public void onSelect(int position) {
            }
        });
        grid.setAdapter(adapter);
        findViewById(R.id.tv_sync).setOnClickListener(v -> syncIcons());
        reloadIcons();
    }

    // Asks the cloud for its icons; signed out, nothing is sent.
    void syncIcons() {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            ToastUtil.show(getString(R.string.please_login));
            return;
        }
        ActivityUtils.getInstance().getIcons(user.getMkey(), new IconResponseCallback(this, LauncherProviderWrapper.getStockLuncher(), user));
    }

    // Replaces the cloud copy with list.
    void uploadIcons(ArrayList list, UserMsgBean bean) {
        ActivityUtils.getInstance().uploadIcons(bean.getMkey(), new Gson().toJson(list), new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> ToastUtil.show(getString(R.string.upload_success)));
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> ToastUtil.show("fail"));
            }
        });
    }

    // Shows the stored icons in their home order; the home grid refreshes too.
    void reloadIcons() {
        icons.clear();
        icons.addAll(MyUtils.sortData(LauncherProviderWrapper.getStockLuncher()));
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new UpdateGridFirstEvent());
    }
}
