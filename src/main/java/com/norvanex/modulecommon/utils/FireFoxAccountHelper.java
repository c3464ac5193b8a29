package com.norvanex.modulecommon.utils;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FirefoxTabBean;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.R;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.mozilla.geckoview.Autocomplete;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mozilla.components.browser.storage.sync.SyncClient;
import mozilla.components.browser.storage.sync.Tab;
import mozilla.components.browser.storage.sync.TabEntry;
import mozilla.components.concept.storage.BookmarkNode;
import mozilla.components.concept.storage.Login;
import mozilla.components.concept.storage.VisitInfo;
import mozilla.components.concept.sync.Device;

/**
 * What the app does with the Firefox account (AccountManagerUtil): sync and send-tab requests
 * from the tab panel, and the synced history, bookmarks, passwords and tabs written into the
 * app's own stores. Synced tabs are kept in the sync cache file "tabs" (device name to tabs).
 */
public class FireFoxAccountHelper {
    private static FireFoxAccountHelper instance;
    private final AccountManagerUtil util = AccountManagerUtil.getInstance(BaseApplication.getAppContext());
    /** The account's other devices, as last reported. */
    private volatile List<Device> devices = new ArrayList<>();

    public static synchronized FireFoxAccountHelper getInstance(AppCompatActivity activity) {
        if (instance == null) instance = new FireFoxAccountHelper();
        return instance;
    }

    /** True when a Firefox account is signed in. */
    public static boolean isHaveLoginData() {
        return AccountManagerUtil.getInstance(BaseApplication.getAppContext()).getAccountManager().authenticatedAccount() != null;
    }

    /** Adds each device of the synced tabs file (json) to the device list. */
    public static void convertStringToMap(String json, HuLianListBean list) {
        Map<String, ArrayList<FirefoxTabBean>> map = AppAllUseUtil.getInstance().getGson().fromJson(json,
                new TypeToken<Map<String, ArrayList<FirefoxTabBean>>>() {
                }.getType());
        if (map == null) return;
        for (Map.Entry<String, ArrayList<FirefoxTabBean>> e : map.entrySet()) {
            HuLianListBean.DataBean bean = new HuLianListBean.DataBean();
            bean.setName(e.getKey());
            bean.setFirefoxTabBean(e.getValue());
            long last = 0;
            for (FirefoxTabBean tab : e.getValue()) last = Math.max(last, tab.getLastUsed());
            bean.setUpdatetime((int) (last / 1000));
            list.getData().add(bean);
        }
    }

    public void addStatusCallBack(AccountManagerUtil.MyCallback callback) {
        util.addCallBack(callback);
    }

    /** Syncs now; the listeners hear "syncTab" when the tabs are in (or the sync failed). */
    public void syncNow() {
        util.syncNow();
    }

    public void refreshDevices() {
        util.refreshDevices();
    }

    /** Sends the page to the account's other devices. */
    public void sendTab(String url) {
        List<Device> list = devices;
        if (list.isEmpty() || !util.sendTab(list, url, url)) {
            ToastUtil.showEventBus(util.getContext().getString(R.string.no_other_device));
        }
    }

    public void syncDevice(List<Device> otherDevices) {
        devices = new ArrayList<>(otherDevices);
    }

    /** Adds the synced visits to the history and keeps the time of this sync. */
    public void syncHistory(List<VisitInfo> visits, long now, long since) {
        for (VisitInfo visit : visits) BookmarksProviderWrapper.addHistory(visit.getTitle(), visit.getUrl());
        UserPreference.save("FIREFOXSYCHISTORYDATA", now);
    }

    /** Adds the synced bookmarks the app lacks, under its bookmark root. */
    public void syncBookmark(BookmarkNode node) {
        if (node == null) return;
        if (!TextUtils.isEmpty(node.getUrl()) && !NewBookmarksProviderWrapper.getByHUrl(node.getUrl())) {
            NewBookmarksProviderWrapper.setAsBookmark(node.getTitle(), node.getUrl(), NewBookmarksProviderWrapper.getRoot().getId());
        }
        if (node.getChildren() != null) {
            for (BookmarkNode child : node.getChildren()) syncBookmark(child);
        }
    }

    /** Adds the synced logins the password store lacks. */
    public void syncPassWord(List<Login> logins) {
        for (Login login : logins) {
            Autocomplete.LoginEntry entry = new Autocomplete.LoginEntry.Builder().origin(login.getOrigin())
                    .formActionOrigin(login.getFormActionOrigin()).username(login.getUsername())
                    .password(login.getPassword()).build();
            if (!PassWordUtil.checkHave(entry)) PassWordUtil.addPw(entry);
        }
    }

    /** Writes the other devices' tabs to the sync cache, then tells the listeners "syncTab". */
    public void syncTab(Map<SyncClient, List<Tab>> tabs) {
        JsonObject out = new JsonObject();
        for (Map.Entry<SyncClient, List<Tab>> e : tabs.entrySet()) {
            JsonArray list = new JsonArray();
            for (Tab tab : e.getValue()) {
                JsonArray pages = new JsonArray();
                for (TabEntry page : tab.getHistory()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("title", page.getTitle());
                    p.addProperty("url", page.getUrl());
                    pages.add(p);
                }
                JsonObject t = new JsonObject();
                t.add("firefoxTabBean", pages);
                t.addProperty("mLastUsed", tab.getLastUsed());
                list.add(t);
            }
            out.add(deviceName(e.getKey().getId()), list);
        }
        FileUtil.saveText(new File(FileUtil.getSyncCache(), "tabs"), out.toString());
        util.callBackonFunction("syncTab");
    }

    private String deviceName(String id) {
        for (Device device : devices) {
            if (TextUtils.equals(device.getId(), id)) return device.getDisplayName();
        }
        return id;
    }
}
