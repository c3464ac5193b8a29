/*
 * Fetches a list of remote device entries through a cloud call, downloads each entry's bookmark
 * list, caches it by the entry's md5, and turns the data into grouped rows for the other-devices
 * fragment. fillCacheData fills md5Cache from preferences that an earlier fillData run saved, and
 * fillData skips any md5 already in the cache. Both start on a background pool after a 500 ms
 * sleep. setDataToOtherTabs builds the groups from mData and md5Cache off the UI thread, then
 * hands them to TabOtherFragment on the UI thread. The title views switch pager pages and are
 * animated by selectTextView and unselectTextView.
 */
package com.norvanex.modulefunc.utils;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FirefoxTabBean;
import com.norvanex.modulebase.beans.FirefoxTabHistoryBean;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.utils.FireFoxAccountHelper;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.adapters.BookMarkAdapter;
import com.norvanex.modulefunc.adapters.MutiTabPagerAdapter;
import com.norvanex.modulefunc.fragment.TabOtherFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The BookMarkAdapter.CallBack handlers below are empty; the work of this class is in the fill,
 * build and animation methods.
 */
public class HuLianMutiUtl implements BookMarkAdapter.CallBack {
    protected Activity mContext;
    protected ViewPager mViewPager;
    protected View mMDrawercontentView;
    protected MutiTabPagerAdapter mAdapter;
    /**
     * Starts at -1, meaning no page has been picked yet; showA sets it to 0.
     */
    protected int lastSelect = -1;
    public View mCl_muti;
    protected TextView mTv_title;
    protected TextView mTv_other;
    /**
     * Device entries from the latest cloud result; fillData replaces the whole list, and
     * setDataToOtherTabs sorts a copy of it.
     */
    protected List<HuLianListBean.DataBean> mData = new ArrayList<>();
    /**
     * Maps an entry's md5 to its rebuilt bookmark list; fillCacheData and fillData write it from
     * pool threads, and setDataToOtherTabs reads it.
     */
    HashMap<String, ArrayList<NewBookmarkBean>> md5Cache = new HashMap<>();


    /**
     * True in night mode or when isOpenIncognitog returns any nonzero value; this picks white
     * instead of black as the strong colour in the title animations.
     */
    protected static boolean isDark() {
        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
    }

    /**
     * mMDrawercontentView must already be set because all three views are looked up in it; the
     * title opens pager page 0 and the other label calls showPcTab.
     */
    protected void initPcView() {
        mCl_muti = mMDrawercontentView.findViewById(R.id.cl_muti);
        mTv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        mTv_other = mMDrawercontentView.findViewById(R.id.tv_other);
        mTv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showA();
            }
        });

        mTv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPcTab();
            }
        });

    }

    /**
     * Records page 0 in lastSelect before moving the pager, so the stored choice matches the page
     * shown.
     */
    private void showA() {
        lastSelect = 0;
        mViewPager.setCurrentItem(0);
    }

    boolean wiatShow = false;

    /**
     * Builds one HistoryGroupBean per device entry on a pool thread: tab-based entries become
     * their open pages, and the others become their cached bookmarks.
     */
    protected void setDataToOtherTabs() {

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Sorting a copy leaves the order of mData as the server gave it.
                ArrayList<HuLianListBean.DataBean> objects = new ArrayList<>(mData);
                Collections.sort(objects, new Comparator<HuLianListBean.DataBean>() {
                    @Override
                    public int compare(HuLianListBean.DataBean obj1, HuLianListBean.DataBean obj2) {
                        // Sorts newest first: with update times 100 and 200, compare returns 200 -
                        // 100 = 100, so the entry at 200 comes first.
                        return (int) (obj2.getUpdatetime() - obj1.getUpdatetime());
                    }
                });

                ArrayList<HistoryGroupBean> mHistoryGroupBeans = new ArrayList<>();

                for (HuLianListBean.DataBean i :
                        objects) {
                    try {
                        List<HistoryChildBean> mHistoryChildList = new ArrayList<>();
                        // Entries carrying Firefox tab data use that data, and md5Cache is not
                        // consulted for them.
                        if (i.getFirefoxTabBean() != null) {
                            List<FirefoxTabBean> firefoxTabBean = i.getFirefoxTabBean();
                            for (FirefoxTabBean f :
                                    firefoxTabBean) {
                                List<FirefoxTabHistoryBean> firefoxTabBean1 = f.getFirefoxTabBean();
                                // Tabs with an empty history list add no row.
                                if (firefoxTabBean1.size() > 0) {
                                    // The last history record is taken as the page the tab
                                    // currently shows.
                                    FirefoxTabHistoryBean firefoxTabHistoryBean = firefoxTabBean1.get(firefoxTabBean1.size() - 1);
                                    String title = firefoxTabHistoryBean.getTitle();
                                    // A blank title falls back to the URL's host, so the row still
                                    // has a label.
                                    if (TextUtils.isEmpty(title)) {
                                        title = UrlUtils.getHost(firefoxTabHistoryBean.getUrl());
                                    }


                                    // Tab rows use -1 as the id and the tab's lastUsed as their
                                    // time.
                                    HistoryChildBean historyChildBean = new HistoryChildBean(-1, title
                                            , firefoxTabHistoryBean.getUrl()
                                            , UrlUtils.getIconByUrlNet(firefoxTabHistoryBean.getUrl()),
                                            f.getLastUsed()
                                    );
                                    mHistoryChildList.add(historyChildBean);
                                }
                            }
                        } else {
                            try {
                                // Null when nothing is cached yet for this md5; the group is still
                                // added below, but with no children.
                                List<NewBookmarkBean> newBookmarkBeans = md5Cache.get(i.getMd5());
                                if (newBookmarkBeans != null) {
                                    for (NewBookmarkBean item : newBookmarkBeans
                                    ) {
                                        // Bookmarks carry no time of their own, so each row is
                                        // stamped with the current time.
                                        HistoryChildBean historyChildBean = new HistoryChildBean(-1, item.getTitle()
                                                , item.getUrl()
                                                , UrlUtils.getIconByUrlNet(item.getUrl()),
                                                System.currentTimeMillis()
                                        );
                                        mHistoryChildList.add(historyChildBean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each entry gets a group even when it has no children; an exception while
                        // building one entry drops only that entry.
                        mHistoryGroupBeans.add(new HistoryGroupBean(mHistoryChildList, i.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The fragment is updated on the UI thread; if the adapter or fragment is missing,
                // the built groups are dropped.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            TabOtherFragment tabOtherFragment = mAdapter.getTabOtherFragment();
                            if (tabOtherFragment != null) {
                                tabOtherFragment.initAdapter(mHistoryGroupBeans);
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Animates the chosen label from 14 to 22 sp and from grey to black or white together over 300
     * ms; unselectTextView runs the reverse.
     */
    protected void selectTextView(TextView textView) {
        AnimatorSet set = new AnimatorSet();

        /**
         * 自定义一个属性PROPERTY_TEXT_SIZE，用于操作TextView的textSize属性
         */
        Property<TextView, Float> PROPERTY_TEXT_SIZE = new Property<TextView, Float>(Float.class, "textSize") {
            @Override
            public Float get(TextView object) {
                return object.getTextSize();
            }

            @Override
            public void set(TextView object, Float value) {
                // The animator's values are applied as sp, so the 14 and 22 passed below are sp
                // sizes.
                object.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            }
        };

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textView, PROPERTY_TEXT_SIZE,
                14, 22);


        // ofArgb blends the colour channels so the fade passes through real in-between colours;
        // "textColor" is applied through TextView.setTextColor(int).
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofArgb(textView, "textColor", (int) Color.GRAY, isDark() ? (int) Color.WHITE : (int) Color.BLACK);

        set.playTogether(objectAnimator1, objectAnimator2);
        set.setDuration(300);
        set.start();
    }

    /**
     * Mirror of selectTextView: shrinks the label from 22 to 14 sp and fades it from the strong
     * colour to grey.
     */
    protected void unselectTextView(TextView textView) {
        AnimatorSet set = new AnimatorSet();

        /**
         * 自定义一个属性PROPERTY_TEXT_SIZE，用于操作TextView的textSize属性
         */
        Property<TextView, Float> PROPERTY_TEXT_SIZE = new Property<TextView, Float>(Float.class, "textSize") {
            @Override
            public Float get(TextView object) {
                return object.getTextSize();
            }

            @Override
            public void set(TextView object, Float value) {
                object.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            }
        };

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(textView, PROPERTY_TEXT_SIZE,
                22, 14);


        ObjectAnimator objectAnimator2 = ObjectAnimator.ofArgb(textView, "textColor", (int) (isDark() ? Color.WHITE : Color.BLACK), (int) Color.GRAY);

        set.playTogether(objectAnimator1, objectAnimator2);
        set.setDuration(300);
        set.start();
    }

    public void showPcTab() {
        throw null;
    }

    /**
     * Reads the device list saved under the "_type_2" key, then reads each entry's bookmark JSON
     * from the "_2_" + name key that fillData writes. Any exception silently ends the whole pass.
     */
    protected void fillCacheData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    try {

                        // Waits 500 ms before reading preferences; an interrupt only shortens the
                        // wait.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    String read = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_type_2", "");
                    // An empty saved list leaves md5Cache untouched.
                    if (!TextUtils.isEmpty(read)) {
                        HuLianListBean shopHaveBean = AppAllUseUtil.getInstance().getGson().fromJson(read, HuLianListBean.class);
                        for (HuLianListBean.DataBean i :
                                shopHaveBean.getData()) {
                            String application = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_2_" +
                                    i.getName(), "");
                            Gson gson = AppAllUseUtil.getInstance().getGson();

                            ArrayList<NewBookmarkBean> foxPlugBean = gson.fromJson(application,
                                    new TypeToken<ArrayList<NewBookmarkBean>>() {
                                    }.getType());
                            ArrayList<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();
                            for (NewBookmarkBean item : foxPlugBean
                            ) {
                                NewBookmarkBean newBookmarkBean = new NewBookmarkBean();
                                // Each rebuilt bookmark's id is the MD5 of its title, so bookmarks
                                // with the same title share an id.
                                newBookmarkBean.setId(Md5Util.MD5(item.getTitle()));
                                newBookmarkBean.setTitle(item.getTitle());
                                newBookmarkBean.setUrl(item.getUrl());
                                newBookmarkBean.setFavIconUrl(item.getFavIconUrl());
                                newBookmarkBeans.add(newBookmarkBean);
                            }

                            // Cached under the entry's md5, although the preference key uses the
                            // entry's name.
                            md5Cache.put(i.getMd5(), newBookmarkBeans);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks the cloud for the type "2" list, records it in mData, downloads the bookmark JSON of
     * each uncached md5, saves it, caches it, and rebuilds the groups when the fragment is ready.
     */
    public void fillData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                ActivityUtils.getInstance().getHuLianBookMark(HlUtil.getToken(), "2", new ActivityUtils.CloudCallback() {
                    @Override
                    public void onSuccess(Object _obj) {
                        // A null result changes nothing.
                        if (_obj == null)
                            return;
                        // The downloads below use OkHttp's blocking execute, so this work runs on
                        // a pool thread.
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                HuLianListBean hloobj = (HuLianListBean) _obj;
                                mData = hloobj.getData();
                                // When Firefox account login data exists and a synced "tabs" file
                                // is present, its contents go to convertStringToMap together with
                                // the result object.
                                if (FireFoxAccountHelper.isHaveLoginData()) {
                                    File file = new File(com.norvanex.modulebase.utils.FileUtil.getSyncCache() + "/" + "tabs");
                                    if (file.exists()) {
                                        String s = com.norvanex.modulebase.utils.FileUtil.readFile(file);
                                        FireFoxAccountHelper.convertStringToMap(s, hloobj);
                                    }
                                }
                                int index = 0;
                                for (HuLianListBean.DataBean dataitem :
                                        mData) {
                                    // Entries without an md5 are skipped, and so are entries whose
                                    // md5 is already cached; each md5 is downloaded at most once
                                    // while it stays in the cache.
                                    if (!TextUtils.isEmpty(dataitem.getMd5())) {
                                        if (md5Cache.containsKey(dataitem.getMd5()))
                                            continue;
                                        else {
                                            String downloadurl = dataitem.getDownloadurl();
                                            //下载该设备的数据并解析
                                            OkHttpClient client = new OkHttpClient().newBuilder()
                                                    .build();
                                            Request request = new Request.Builder()
                                                    .url(downloadurl)
                                                    .method("GET", null)
                                                    .build();

                                            try {
                                                // Blocks until the response arrives; a failed call
                                                // or a non-success status leaves the entry uncached,
                                                // so a later fillData tries it again.
                                                Response response = client.newCall(request).execute();
                                                if (response.isSuccessful()) {
                                                    String application = response.body().string();
                                                    Log.e("application", application);
                                                    try {
                                                        Gson gson = AppAllUseUtil.getInstance().getGson();

                                                        ArrayList<NewBookmarkBean> foxPlugBean = gson.fromJson(application,
                                                                new TypeToken<ArrayList<NewBookmarkBean>>() {
                                                                }.getType());
                                                        // The raw JSON is saved under the entry's name so
                                                        // that fillCacheData can rebuild the cache without a
                                                        // network call.
                                                        UserPreference.save(UserPrefConstant.getHuLianBookMark + "_2_" +
                                                                dataitem.getName(), application);

                                                        ArrayList<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();
                                                        for (NewBookmarkBean item : foxPlugBean
                                                        ) {
                                                            NewBookmarkBean newBookmarkBean = new NewBookmarkBean();
                                                            newBookmarkBean.setId(Md5Util.MD5(item.getTitle()));
                                                            newBookmarkBean.setTitle(item.getTitle());
                                                            newBookmarkBean.setUrl(item.getUrl());
                                                            newBookmarkBean.setFavIconUrl(item.getFavIconUrl());
                                                            newBookmarkBeans.add(newBookmarkBean);
                                                        }

                                                        md5Cache.put(dataitem.getMd5(), newBookmarkBeans);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            index++;

                                        }

                                    }
                                }

                                // Groups are rebuilt only when the fragment and its list adapter
                                // already exist; otherwise the filled cache waits for a later
                                // setDataToOtherTabs call.
                                if (mAdapter != null) {
                                    TabOtherFragment tabOtherFragment = mAdapter.getTabOtherFragment();
                                    if (tabOtherFragment != null && tabOtherFragment.getMsimpleAdapter() != null) {
                                        setDataToOtherTabs();
                                    }
                                }


                            }
                        });


                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });

    }

    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public void onItemLongClick(int pos) {

    }

    @Override
    public void onMove(BookMarkAdapter.ViewHolder vh) {

    }

    @Override
    public void onMoveFinish(BookMarkAdapter.ViewHolder vh) {

    }

    @Override
    public void finishView() {

    }




}
