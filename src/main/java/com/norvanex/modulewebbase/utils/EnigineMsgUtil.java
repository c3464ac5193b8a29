/*
 * Keeps the browser's list of search engines and works out which one is current. The list is a
 * base set, from a cached JSON array or a built-in default and later from the server, followed by
 * user-defined engines parsed from the raw text saved under "engine_0", and it always ends with
 * one URL-less entry that opens the editor. The constructor builds the list at once, then
 * schedules ruleWeb on a pool thread to replace the base set at most once per process. icon maps
 * the engine preference to a list entry and loads its icon, setEnigne shows the picker menu and
 * custom-engine editor, and the other methods match URLs or hosts against the list.
 */
package com.norvanex.modulewebbase.utils;

import com.norvanex.modulefunc.utils.ActivityUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import org.apache.commons.lang3.StringUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebbase.R;

import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//单例模式
public class EnigineMsgUtil {
    /**
     * Lazily created by getInstance and cleared by destory, so the Context of the first caller
     * after a reset is kept until the next reset.
     */
    private static EnigineMsgUtil mInstance = null;
    /**
     * Index of the entry icon last matched when given a view. It stays -1 until then, and falls
     * back to the last index when nothing matches.
     */
    private int selectPos = -1;
    /**
     * Static, so it outlives destory. Once a server fetch succeeds, later instances skip ruleWeb's
     * request and rely on the cached JSON for their base set.
     */
    static boolean getNet = false;
    /**
     * Base engines only, with no custom entries or trailing editor entry. setEnigne rebuilds the
     * full list from this when custom text is edited.
     */
    ArrayList<SearchEnigneBean> mNetSSearchCache;
    /**
     * Full list shown in the picker: base engines, then custom engines, then the editor entry. Its
     * last entry has an empty URL.
     */
    ArrayList<SearchEnigneBean> engineList = new ArrayList<>();

    final Context mContext;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }


    public EnigineMsgUtil(Context context) {
        this.mContext = context;
        // The preference store is initialised before any BaseMmkv read below.
        UserPreferenceDefault.ensureIntializePreference(context);
        String application = BaseMmkv.read("enginecache", "");
        if (TextUtils.isEmpty(application)) {
            // Built-in JSON default, used when no engine cache has been saved yet.
            application = "[{\"name\":\"搜狗\",\"url\":\"https://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=%s\",\"icon\":\"http://down.vendor.example/icon_app.png\"},{\"name\":\"雨见搜索\",\"url\":\"yjsearch://go?q=%s\",\"icon\":\"http://down.vendor.example/icon_app.png\"},{\"name\":\"百度 BAIDU\",\"url\":\"https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%s\",\"icon\":\"http://down.vendor.example/engine_baidu.png\"},{\"name\":\"谷歌 GOOGLE\",\"url\":\"https://www.google.com/search?q=%s\",\"icon\":\"http://down.vendor.example/engine_google.png\"}]";
        }

        ArrayList<SearchEnigneBean> lists = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // Each array element is decoded separately with Gson. If one fails, the catch keeps
            // the entries decoded before it.
            org.json.JSONArray jsonArray = new org.json.JSONArray(application);

            for (int i = 0; i < jsonArray.length(); i++) {
                SearchEnigneBean searchEnigneBean = gson.fromJson(jsonArray.getString(i), SearchEnigneBean.class);
                lists.add(searchEnigneBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The copy is taken before custom engines are appended to lists, so the cache holds base
        // engines only.
        this.mNetSSearchCache = new ArrayList<>(lists);

        try {
            String inputStr = BaseMmkv.read("engine_0", "");
            if (!TextUtils.isEmpty(inputStr)) {
                if (inputStr.contains("\n")) {
                    // StringUtils.split treats runs of "\n" as one separator, so blank lines yield
                    // no element and do not advance i.
                    String[] split = StringUtils.split(inputStr, "\n");
                    for (int i = 0; i < split.length; i++) {
                        String s = split[i];
                        if (s.contains("$")) {
                            String[] res = StringUtils.split(s, "$", 2);
                            // Split with a limit of 2 keeps any later "$" inside the URL. "Name$"
                            // yields only ["Name"] because empty tokens are dropped, so that line
                            // is skipped.
                            if (res.length < 2) {
                                continue;
                            }
                            if (!res[1].contains("%s")) {
                                res[1] = res[1] + "%s";
                            }
                            SearchEnigneBean searchEnigneBean = new SearchEnigneBean(res[0], res[1], "https://api.browser.example/static/images/webicon.png");
                            lists.add(searchEnigneBean);
                        } else {
                            if (!s.contains("%s")) {
                                s = s + "%s";
                            }
                            // Lines without a name are titled with the custom_h string plus the
                            // line's index. The third line becomes custom_h + "2".
                            SearchEnigneBean searchEnigneBean = new SearchEnigneBean(context.getString(R.string.custom_h) + i, s, "https://api.browser.example/static/images/webicon.png");
                            lists.add(searchEnigneBean);
                        }
                    }
                } else {
                    // With a single line, a bare URL gets the custom_I title. A "name$url" line
                    // uses its own name, and its icon comes from ServiceApi.getWebIcon.
                    String title = context.getResources().getString(R.string.custom_I);
                    if (inputStr.contains("$")) {
                        String[] res = StringUtils.split(inputStr, "$", 2);
                        if (res.length >= 2) {
                            title = res[ 0];
                            if (!res[1].contains("%s")) {
                                res[1] = res[1] + "%s";
                            }
                            lists.add(new SearchEnigneBean(title, res[1], ServiceApi.getWebIcon()));
                        }
                    } else {
                        if (!inputStr.contains("%s")) {
                            inputStr = inputStr + "%s";
                        }
                        lists.add(new SearchEnigneBean(title, inputStr, "https://api.browser.example/static/images/webicon.png"));
                    }
                }

                // When custom text exists, the trailing entry is the edit_jk item with an empty
                // URL. The picker treats the last position as "open the editor".
                lists.add(new SearchEnigneBean(context.getString(R.string.edit_jk), "", "https://api.browser.example/static/images/webicon.png"));

            } else {
                // Without custom text, the trailing entry is the custom_I item. It also has an
                // empty URL and opens the same editor.
                lists.add(new SearchEnigneBean(context.getResources().getString(R.string.custom_I), "", "https://api.browser.example/static/images/webicon.png"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        updateList(lists);

        // The server refresh runs off the calling thread after a 300 ms pause. Until it finishes,
        // engineList holds the cached or default set.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ruleWeb();
            }
        });

    }


    public ArrayList<SearchEnigneBean> getEngineList() {
        return engineList;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context passed
     * later is ignored while an instance exists.
     */
    public synchronized static EnigineMsgUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EnigineMsgUtil(context);
        }
        return mInstance;
    }

    /**
     * Resolves the engine preference to a list URL and stores it as the search tag without the
     * true flag. With a non-null view it also sets selectPos and loads the matching icon. ruleWeb
     * calls it with null only to re-resolve the tag.
     */
    public void icon(final ImageView v_left) {
        String engine = UserPreferenceDefault.getEngine();
        if (TextUtils.equals(engine, "default")) {
            // "default" maps to the first entry, which comes from the base set whenever that set
            // is non-empty.
            engine = engineList.get(0).url;
        } else if (!TextUtils.equals("yjsearch://go?q=%s", engine)) {
            try {
                String engineHost = UrlUtils.getHost(engine);
                for (int i = 0; i < engineList.size(); i++) {
                    String url = engineList.get(i).getUrl();
                    if (!TextUtils.equals("yjsearch://go?q=%s", url)) {
                        try {
                            String singledianHost = UrlUtils.getHost(url);
                            // Matching is by host, so a saved URL with different query parameters
                            // is replaced by the list's URL for the same host.
                            if (TextUtils.equals(engineHost, singledianHost)) {
                                engine = engineList.get(i).getUrl();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppAllUseUtil.getInstance().setSearchEnginesTag(engine, false);


        if (v_left != null) {
            // The last index is the fallback for selectPos when no entry matches.
            selectPos = engineList.size() - 1;
            for (int i = 0; i < engineList.size(); i++) {
                // URLs are compared with "%s" removed from both sides, so placeholder differences
                // do not block a match.
                if ((TextUtils.equals(engineList.get(i).getUrl().replaceAll("%s", ""), engine.replaceAll("%s", "")))) {
                    final int finalI = i;
                    try {
                        ((BaseApplication) BaseApplication.getAppContext()).getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String icon = engineList.get(finalI).icon;
                                // Entries with the generic placeholder icon get a per-site icon.
                                // The host of the entry's URL is formatted into the icon template
                                // from the settle bean. A template with one "%s" and host
                                // "x.example" yields that template with "x.example" filled in.
                                if (TextUtils.equals(icon, "https://api.browser.example/static/images/webicon.png")) {
                                    try {
                                        String url = engineList.get(finalI).getUrl().replaceAll("%s", "");
                                        String host = new URL(url).getHost();
                                        String iconurl = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean().getIcon();
                                        icon = String.format(iconurl, host);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                GlideLoadUtils.getInstance().glideLoad(mContext, icon, v_left, 0);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectPos = i;
                    break;
                }
            }
        }
    }


    /**
     * Shows a bottom menu of the engines. Picking an engine stores it and refreshes the icon, and
     * the last item opens a text editor for custom engines. After a successful edit the menu
     * reopens itself with the new list.
     */
    public void setEnigne(final Context mct, final ImageView v_left, CallBackNull mcb) {
        // The adapter works on this snapshot, so rows stay stable if engineList is replaced while
        // the menu is open.
        ArrayList<SearchEnigneBean> searchEnigneBeans = new ArrayList<>(engineList);
        // 1. 建立适配器
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return searchEnigneBeans.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call, and convertView is not reused.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_enigine, null);
                SearchEnigneBean searchEnigneBean = searchEnigneBeans.get(position);
                String icon = searchEnigneBean.getIcon();
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_intro = view.findViewById(R.id.tv_intro);

                Log.e("enigi33", searchEnigneBean.getUrl() + searchEnigneBean.getName() + icon);
                // Same placeholder-to-site-icon substitution as in icon. If the URL cannot be
                // parsed, the placeholder itself is loaded.
                if (TextUtils.equals(icon, "https://api.browser.example/static/images/webicon.png")) {
                    try {
                        Log.e("enigi", searchEnigneBean.getUrl() + searchEnigneBean.getName());
                        String url = searchEnigneBean.getUrl().replaceAll("%s", "");
                        Log.e("enigi", url);
                        String host = new URL(url).getHost();
                        String iconurl = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean().getIcon();
                        icon = String.format(iconurl, host);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GlideLoadUtils.getInstance().glideLoad(mct, icon, iv_icon, 0);

                if (!TextUtils.isEmpty(searchEnigneBean.getName())) {
                    tv_title.setText(searchEnigneBean.getName());
                }
                if (!TextUtils.isEmpty(searchEnigneBean.getIntro())) {
                    tv_intro.setText(searchEnigneBean.getIntro());
                    tv_intro.setVisibility(View.VISIBLE);
                } else {
                    tv_intro.setVisibility(View.GONE);
                }
                // Text colours follow the application's night-mode flag, because rows are inflated
                // without a themed parent.
                if (((BaseApplication) BaseApplication.getAppContext()).isNightMode()) {
                    tv_title.setTextColor(0xFFFFFFFF);
                    tv_intro.setTextColor(0xffcccccc);
                } else {
                    tv_title.setTextColor(0xFF000000);
                    tv_intro.setTextColor(0xFF888888);
                }
                return view;
            }
        };


        // 2. 创建底部菜单对话框
        BottomMenu.show((AppCompatActivity) mct, mct.getResources().getString(R.string.default_search_engine), adapter, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int pos) {
                // The last position is always the editor entry, whether it is edit_jk or custom_I.
                if (pos == (searchEnigneBeans.size() - 1)) {
                    // The editor is prefilled with the raw saved text, so users edit exactly what
                    // was stored.
                    String engine_0 = BaseMmkv.read("engine_0", "");
                    InputDialog.show((AppCompatActivity) mct,
                            mct.getString(R.string.tip),
                            mct.getString(R.string.input_search_head)
                    )
                            .setInputText(engine_0)
                            .setOkButton(mct.getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    ArrayList<SearchEnigneBean> objects = new ArrayList<>();
                                    try {
                                        // Each edit starts again from the base engines, and the
                                        // parsed custom ones are appended afterwards.
                                        objects.addAll(mNetSSearchCache);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Empty input clears the saved text, restores the base list
                                    // plus a custom_I entry, and reopens the menu.
                                    if (TextUtils.isEmpty(inputStr)) {
                                        UserPreferenceDefault.save("engine_0", "");
                                        EnigineMsgUtil.this.engineList.clear();
                                        EnigineMsgUtil.this.engineList.addAll(objects);
                                        EnigineMsgUtil.this.engineList.add(new SearchEnigneBean(mContext.getResources().getString(R.string.custom_I), "", "https://api.browser.example/static/images/webicon.png"));
                                        EnigineMsgUtil.this.setEnigne(mct, v_left, mcb);
                                    } else {
                                        try {
                                            // The raw text is saved once it parses, and it is
                                            // parsed again the same way on the next start and in
                                            // ruleWeb.
                                            String savedInput = inputStr;
                                            // The input is parsed with the same line and "$" rules
                                            // as the constructor.
                                            if (inputStr.contains("\n")) {
                                                String[] split = StringUtils.split(inputStr, "\n");
                                                for (int i = 0; i < split.length; i++) {
                                                    String s = split[i];
                                                    if (s.contains("$")) {
                                                        String[] res = StringUtils.split(s, "$", 2);
                                                        if (!res[1].contains("%s")) {
                                                            res[1] = res[1] + "%s";
                                                        }
                                                        SearchEnigneBean searchEnigneBean = new SearchEnigneBean(res[0], res[1], "https://api.browser.example/static/images/webicon.png");
                                                        objects.add(searchEnigneBean);
                                                    } else {
                                                        if (!s.contains("%s")) {
                                                            s = s + "%s";
                                                        }
                                                        // On a parse error the catch below shows a toast,
                                                        // and neither the saved text nor engineList is
                                                        // changed.
                                                        SearchEnigneBean searchEnigneBean = new SearchEnigneBean(mct.getString(R.string.custom_h) + i, s, "https://api.browser.example/static/images/webicon.png");
                                                        objects.add(searchEnigneBean);
                                                    }
                                                }
                                            } else {
                                                String title = mContext.getResources().getString(R.string.custom_I);
                                                if (inputStr.contains("$")) {
                                                    String[] res = StringUtils.split(inputStr, "$", 2);
                                                    title = res[0];
                                                    if (!res[1].contains("%s")) {
                                                        res[1] = res[1] + "%s";
                                                    }
                                                    objects.add(new SearchEnigneBean(title, res[1], "https://api.browser.example/static/images/webicon.png"));
                                                } else {
                                                    if (!inputStr.contains("%s")) {
                                                        inputStr = inputStr + "%s";
                                                    }
                                                    // Here a single bare URL is titled with custom1,
                                                    // while the constructor and ruleWeb use custom_I for
                                                    // the same input.
                                                    objects.add(new SearchEnigneBean(mct.getString(R.string.custom1), inputStr, "https://api.browser.example/static/images/webicon.png"));
                                                }
                                            }

                                            objects.add(new SearchEnigneBean(mContext.getString(R.string.edit_jk), "", "https://api.browser.example/static/images/webicon.png"));
                                            // The raw text is stored only after parsing has
                                            // finished and the editor entry has been added.
                                            UserPreferenceDefault.save("engine_0", savedInput);
                                            EnigineMsgUtil.this.engineList.clear();
                                            EnigineMsgUtil.this.engineList.addAll(objects);
                                            EnigineMsgUtil.this.setEnigne(mct, v_left, mcb);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showLongToast(mContext, R.string.search__tp2);
                                            return true;
                                        }

                                    }


                                    return false;
                                }
                            });
                } else {
                    // The true flag passed here differs from the false passed by icon. The entry
                    // is looked up in the live engineList by the menu position.
                    AppAllUseUtil.getInstance().setSearchEnginesTag(engineList.get(pos).getUrl(), true);
                    if (v_left != null) {
                        icon(v_left);
                    }
                    if (mcb != null)
                        mcb.res();

                }
            }
        });
    }


    /**
     * No-argument callback run after an engine is picked from the menu.
     */
    public interface CallBackNull {
        void res();
    }

    /**
     * Fetches the server engine list unless a fetch already succeeded in this process. On success
     * the result becomes the new base set and the saved custom text is appended again. On failure
     * nothing changes and getNet stays false, so a later instance tries again.
     */
    public void ruleWeb() {
        if (getNet) {
            return;
        }
        ActivityUtils.getInstance().getEngines(new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object obj) {
                ArrayList<SearchEnigneBean> lists = (ArrayList<SearchEnigneBean>) obj;
                // The cache is copied before custom entries are appended to the same lists object,
                // so it stays base-only.
                mNetSSearchCache = new ArrayList<>(lists);
                getNet = true;

                try {
                    String inputStr = BaseMmkv.read("engine_0", "");
                    if (!TextUtils.isEmpty(inputStr)) {
                        if (inputStr.contains("\n")) {
                            String[] split = StringUtils.split(inputStr, "\n");
                            for (int i = 0; i < split.length; i++) {
                                String s = split[i];
                                if (s.contains("$")) {
                                    String[] res = StringUtils.split(s, "$", 2);
                                    if (res.length < 2) {
                                        continue;
                                    }
                                    if (!res[1].contains("%s")) {
                                        res[1] = res[1] + "%s";
                                    }
                                    SearchEnigneBean searchEnigneBean = new SearchEnigneBean(res[0], res[1], "https://api.browser.example/static/images/webicon.png");
                                    lists.add(searchEnigneBean);
                                } else {
                                    if (!s.contains("%s")) {
                                        s = s + "%s";
                                    }
                                    SearchEnigneBean searchEnigneBean = new SearchEnigneBean(mContext.getString(R.string.custom_h) + i, s, "https://api.browser.example/static/images/webicon.png");
                                    lists.add(searchEnigneBean);
                                }
                            }
                        } else {
                            String title = mContext.getResources().getString(R.string.custom_I);
                            if (inputStr.contains("$")) {
                                String[] res = StringUtils.split(inputStr, "$", 2);
                                if (res.length >= 2) {
                                    title = res[0];
                                    if (!res[1].contains("%s")) {
                                        res[1] = res[1] + "%s";
                                    }
                                    lists.add(new SearchEnigneBean(title, res[1], ServiceApi.getWebIcon()));
                                }
                            } else {
                                if (!inputStr.contains("%s")) {
                                    inputStr = inputStr + "%s";
                                }
                                lists.add(new SearchEnigneBean(title, inputStr, "https://api.browser.example/static/images/webicon.png"));
                            }
                        }

                        lists.add(new SearchEnigneBean(mContext.getString(R.string.edit_jk), "", "https://api.browser.example/static/images/webicon.png"));

                    } else {
                        lists.add(new SearchEnigneBean(mContext.getResources().getString(R.string.custom_I), "", "https://api.browser.example/static/images/webicon.png"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateList(lists);
                // The list has changed, so the stored search tag is re-resolved against it. The
                // null view means no icon or selectPos update.
                icon(null);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Swaps in the new list reference under the instance lock. Callers that kept the old list see
     * it emptied by clear.
     */
    private synchronized void updateList(ArrayList<SearchEnigneBean> res) {
        engineList.clear();
        engineList = res;
    }

    /**
     * Posts a sticky SAFEICON event, so subscribers registered later still receive the latest one.
     * The first entry whose URL contains the page host supplies its icon. Otherwise the payload is
     * "safe" for URLs starting with "https" and "error" for the rest. If the host cannot be taken
     * from the URL, no event is posted.
     */
    public void checkIsSearchAndChangeIcon(String url) {
        try {
            String host = UrlUtils.getHost(url);
            for (int i = 0; i <engineList.size() ; i++) {
                if(engineList.get(i).url.contains(host)){
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON,engineList.get(i).icon));
                    return;
                }
            }
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, url.startsWith("https")?"safe":"error"));
       }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Plain substring test against each engine URL. Any host text that appears anywhere in an
     * entry URL counts as an engine host.
     */
    public boolean isEngineHost(String fromhost) {
        for (int i = 0; i < engineList.size(); i++) {
            if (engineList.get(i).getUrl().contains(fromhost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the name of the current search tag's engine by matching its host in either the mobile
     * or the desktop URL. Returns "" when nothing matches.
     */
    public String getEnigineString(Context context) {
        try {
            // java.net.URL rejects the custom scheme, so that tag is matched by the fragment
            // "go?q=" instead of a host.
            String host = AppAllUseUtil.getInstance().getSearchEnginesTag().startsWith("yjsearch://") ?
                    "go?q=" : (new URL(AppAllUseUtil.getInstance().getSearchEnginesTag())).getHost();
            for (int i = 0; i < engineList.size(); i++) {
                if (engineList.get(i).url.contains(host) || (!TextUtils.isEmpty(engineList.get(i).urlpc) && engineList.get(i).urlpc.contains(host))) {
                    return engineList.get(i).getName();
                }
            }
            return "";
        } catch (Exception e) {
            // If the tag cannot be parsed, the name of the last entry (the editor entry) is
            // returned.
            return engineList.get(engineList.size() - 1).getName();
        }
    }

    /**
     * Only the static reference is dropped. getNet keeps its value, so the next instance does not
     * fetch again after a success.
     */
    public void destory() {
        mInstance = null;
    }

    /**
     * Returns the desktop URL of the entry whose mobile URL equals the tag exactly. Falls back to
     * the tag itself when there is no such entry or it has no desktop URL.
     */
    public String getPc(String searchEnginesTag) {
        for (SearchEnigneBean item : engineList) {
            if (TextUtils.equals(item.url, searchEnginesTag)) {
                if (!TextUtils.isEmpty(item.urlpc))
                    return item.urlpc;
                else break;
            }
        }
        return searchEnginesTag;
    }

    /**
     * Uses the first entry whose URL contains the domain, otherwise the built-in template.
     * String.format puts kw in place of the "%s" placeholder.
     */
    public String getBaidu(String kw) {
        //兜底百度
        String bauduurl = "https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%s";
        if (engineList != null) {
            for (SearchEnigneBean item : engineList) {
                String url = item.getUrl();
                if (url.contains("baidu.com")) {
                    bauduurl = url;
                    break;
                }
            }
        }
        return String.format(bauduurl, kw);
    }

    /**
     * Same lookup and formatting as getBaidu, matched on its own domain fragment, with its own
     * built-in fallback template.
     */
    public String getSoGou(String kw) {
        //兜底搜狗
        String bauduurl = "https://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=%s";
        if (engineList != null) {
            for (SearchEnigneBean item : engineList) {
                String url = item.getUrl();
                if (url.contains("wap.sogou.com")) {
                    bauduurl = url;
                    break;
                }
            }
        }
        return String.format(bauduurl, kw);
    }

}
