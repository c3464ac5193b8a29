/*
 * Shows the user's GeckoView web extensions as a list inside a bottom dialog, or a popup anchored
 * to the plug button on pads, and lets each row run its action, be pinned to the top, be turned
 * into a floating ball, or be blocked for the current host. Callers pass a list of PlugMenu
 * entries to show(list), updateList, getTopList or updateOutList; each of these runs transList on
 * a GeekThreadPools thread and then hands the rows to the UI thread. transList sorts the entries,
 * builds PlugStatusList rows, fills imgCaches by extension id and applies the orders stored under
 * "FOXOUT" and "foxpx". The adapter, clickOne and the icon loaders later look actions up in
 * imgCaches by id. mHost, set by getHost, selects the per-host block set that getCurrentHostCache
 * loads and that the edit switches write back. The views used by show(list) come from the content
 * view that initView inflates, so init must run before them.
 */
package com.norvanex.geckomainbase;

import com.norvanex.modulewebgecko.R;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.ViewUtil;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.PlugSettleActivity;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.Image;
import org.mozilla.geckoview.WebExtension;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.floats.FloatLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * A single instance per process, reached through getInstance; it uses the inherited mContext,
 * mMDrawercontentView, mBuild and mCb fields of BaseBottomDialog, and it keeps floating balls
 * alive in its maps after the list itself is dismissed.
 */
public class PlugWindowUtil extends BaseBottomDialog {
    /**
     * Created lazily by getInstance and cleared by destory, so the next getInstance after destory
     * builds a new instance with the context it is given.
     */
    private static PlugWindowUtil mInstance = null;
    /**
     * Stays null until the first background result of show(list) reaches the UI thread;
     * updateList, the iv_edit handler and the dismiss listener check for null because they can run
     * before that.
     */
    private HomeJsWindowAdapter mHomeJsWindowAdapter;
    /**
     * Found in initView, made visible by updateList while transList runs and hidden again once the
     * new rows are in the adapter.
     */
    View loading;
    /**
     * Set true at the end of init(), after the content view has been inflated and the layer built.
     */
    boolean init;
    /**
     * Gets its adapter and layout manager on the first show(list) result; the pin handlers scroll
     * it to the moved row.
     */
    RecyclerView lv_all;
    /**
     * "home" for the bundled homepage asset, otherwise the host of the current URL; used as the
     * key of the per-host block cache and in the preference key "PLUGRUNBUHOST_" + mHost. It keeps
     * its last value when getHost fails.
     */
    private String mHost;

    //按插件id缓存的悬浮球
    HashMap<String, FloatLayer> ballCaches = new HashMap<>();

    //悬浮球对应的插件菜单
    HashMap<String, WebExtensionManager.PlugMenu> ballCachesAction = new HashMap<>();

    /**
     * Extension id to PlugMenu, written by transList for every row it builds and read by the
     * adapter, clickOne and getTopList to reach the action and icon of a row. Entries are added or
     * overwritten here but never removed.
     */
    HashMap<String, WebExtensionManager.PlugMenu> imgCaches = new HashMap<>();

    /**
     * Refreshed by show(list) from the current web view; when true, the rows skip the
     * private-browsing restriction both in their alert text and in their click handling.
     */
    private boolean mIsHomePage;

    /**
     * Synchronized so two threads cannot both create an instance. The context of the first call is
     * kept; later calls with another HomeActivity still return the instance bound to the first
     * one.
     */
    public static synchronized PlugWindowUtil getInstance(HomeActivity context) {
        if (mInstance == null) {
            mInstance = new PlugWindowUtil(context);
        }
        return mInstance;
    }

    /**
     * True from the first getInstance until destory clears the static field.
     */
    public boolean isRuning() {
        return mInstance == null ? false : true;
    }

    /**
     * Reads the URL of the current web view; any exception, such as a null web view, is swallowed
     * and mHost keeps its previous value.
     */
    public void getHost() {
        try {
            String uUrl = ((HomeActivity) mContext).getCurrentWebView().getUrl();
            // The local start page has no real host, so it is mapped to the fixed key "home" to
            // give it its own block set.
            if (TextUtils.equals(uUrl, "file:///android_asset/pages/homepage.html")) {
                mHost = "home";
            } else {
                mHost = UrlUtils.getHost(uUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes mHost first so that every per-host lookup made while the window is open uses the
     * page being viewed. On pads the layer is built lazily and shown directly; otherwise the base
     * class handles showing.
     */
    @Override
    public void show() {
        getHost();
        if (UserPreferenceDefault.isPad()) {
            try {
                if (mContext instanceof HomeActivityImpl) {
                    // Any open action mode is finished before the popup appears; failures here,
                    // such as a context that is not a HomeActivityImpl, are ignored.
                    if (((HomeActivityImpl) mContext).getActionMode() != null) {
                        ((HomeActivityImpl) mContext).getActionMode().finish();
                    }
                }
            } catch (Exception e) {

            }

            // After each dismissal parepMenu builds a new layer, so this lazy build is needed only
            // for the very first pad show.
            if (mBuild == null) {
                init();
            }

            // The background is set each time the popup opens because night mode can change
            // between openings.
            View ll_jsbg = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.ll_jsbg);
            ll_jsbg.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);
            mBuild.show();
        } else {
            super.show();
        }
    }

    /**
     * Builds the AnyLayer used to show the content view. On pads with an iv_plug button in the
     * activity it is a popup anchored to that button with top fade animations and a transparent
     * backdrop; in every other case it is a bottom dialog.
     */
    @Override
    public void parepMenu() {
        boolean padMode = false;
        if (UserPreferenceDefault.isPad()) {
            // If the activity layout has no iv_plug view, padMode stays false and a pad falls back
            // to the bottom dialog.
            View clickview = ((Activity) mContext).findViewById(com.norvanex.modulemain.R.id.iv_plug);
            if (clickview != null) {
                mBuild = AnyLayer.popup(clickview).contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createTopAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createTopAlphaOutAnim(target);
                    }
                }).backgroundColorInt(0);
                padMode = true;
            }
        }

        if (!padMode) {
            // The backdrop "#370C0C0C" has alpha 0x37, which is 55 of 255 or about 22 percent,
            // giving a light dark veil behind the sheet.
            mBuild = AnyLayer.dialog(mContext)
                    .gravity(Gravity.BOTTOM).contentAnimator(new Layer.AnimatorCreator() {
                                @Override
                                public Animator createInAnimator(View target) {
                                    return AnimatorHelper.createBottomAlphaInAnim(target);
                                }

                                @Override
                                public Animator createOutAnimator(View target) {
                                    return AnimatorHelper.createBottomOutAnim(target);
                                }
                            })
                    .backgroundColorInt(Color.parseColor("#370C0C0C"));

        }

        // The same inflated content view is handed to every layer built here, and both touching
        // outside and the back key close it.
        mBuild.contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true);
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            // Runs once the layer is fully gone: closes mCb, detaches the content view, builds a
            // fresh layer for the next opening and leaves edit mode.
            @Override
            public void onDismissed(Layer layer) {
                try {
                    if (mCb != null)
                        mCb.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A view can have only one parent, and adding it to the next layer would throw
                // while it is still attached to the old one.
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                }
                // Rebuilding here means mBuild is never left pointing at a dismissed layer for the
                // next show().
                parepMenu();
                try {
                    if (mHomeJsWindowAdapter != null) {
                        // Leaving edit mode on close resets the iv_edit background to gray and
                        // turns off the per-row switches for the next opening.
                        if (mHomeJsWindowAdapter.isiEdit()) {
                            if (mHomeJsWindowAdapter.isiEdit()) {
                                mHomeJsWindowAdapter.isiEdit();
                                mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_edit).setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_gray);
                                mHomeJsWindowAdapter.setEidt(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the rows on a pool thread, then on the main thread requests a 50 px icon for each
     * row, waits 1000 ms, requests them again and hands the rows to mcb. Icons that arrived within
     * that second are already set when sendList runs; second-round results can land after it.
     */
    public void getTopList(ArrayList<WebExtensionManager.PlugMenu> list, CallBack mcb) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // transList also refreshes imgCaches, which the icon lookups below depend on.
                ArrayList<PlugStatusList> plugStatusLists = transList(list);
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (PlugStatusList item : plugStatusLists) {
                            try {
                                // A row whose id is missing from imgCaches, or whose action has no
                                // icon, throws here; the catch is per row, so the remaining rows
                                // still get their icons.
                                imgCaches.get(item.getId()).getAction().icon
                                        .getBitmap(50).then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                                            @Nullable
                                            @Override
                                            public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                                                if (item != null)
                                                    item.setIcon(bitmap);
                                                return null;
                                            }
                                        });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The one-second delay gives the first round of bitmap requests time to
                        // complete before the list is passed on.
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (PlugStatusList item : plugStatusLists) {
                                    try {
                                        imgCaches.get(item.getId()).getAction().icon
                                                .getBitmap(50).then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                                                        item.setIcon(bitmap);
                                                        return null;
                                                    }
                                                });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // mcb may be null, in which case only the icons are loaded.
                                if (mcb != null)
                                    mcb.sendList(plugStatusLists);
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    /**
     * Only stores the context; no view exists until init() runs.
     */
    public PlugWindowUtil(HomeActivity context) {
        super();
        this.mContext = context;
    }

    /**
     * Synchronized so ball creation from several callers is serialized. The latest action is
     * recorded first; an existing ball is reused and re-shown, otherwise a 45 dp round card
     * holding a 10 dp padded image becomes a new FloatLayer. Either way the icon is then reloaded
     * at 125 px, with a PNG file in the crx temp directory as fallback.
     */
    public synchronized void buildOrUpdateBall(WebExtensionManager.PlugMenu item) {
        try {
            ImageView imageView;
            String id = item.getExtension().id;
            // Stored before the branch so that onOutClick, which looks the action up by id, uses
            // the most recent action even for a ball that already exists.
            ballCachesAction.put(id, item);
            // A ball that was dismissed through its row's out button is still in ballCaches, so
            // turning it on again re-shows the same layer instead of building another.
            if (ballCaches.containsKey(id)) {
                //这是更新，不用重建
                FloatLayer float1 = ballCaches.get(id);
                imageView = float1.getView(com.norvanex.modulemain.R.id.floatIcon);
                float1.show();
            } else {
                CardView cardView = new CardView(mContext);
                imageView = new ImageView(mContext);
                imageView.setId(com.norvanex.modulemain.R.id.floatIcon);
                imageView.setBackgroundResource(R.color.black);
                int padding = ViewUtil.dp2px(10);
                imageView.setPadding(padding, padding, padding, padding);
                cardView.addView(imageView);
                cardView.setCardBackgroundColor(0);
                int size = ViewUtil.dp2px(45);
                // A radius of half the side turns the square card into a circle: 45 dp square,
                // 22.5 dp corners.
                cardView.setRadius(size / 2);
                cardView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                // Each new ball starts one ninth of the height above the previous one: with no
                // balls 0.8, with one 0.8 − 0.111 ≈ 0.689, with two ≈ 0.578.
                float defPercentY = 0.8f - ballCaches.size() / 9F;
                Log.e("mmm", "" + defPercentY);
                // The ball snaps to the screen edge, fades and scales in from 0 to alpha 0.9 and
                // scale 1, and after lowProfileDelay drops to alpha 0.5, scale 0.8 with a 0.8
                // indent; a tap goes to onOutClick with this extension's id.
                final FloatLayer float1 = new FloatLayer(mContext)
                        .floatView(cardView)
                        .snapEdge(1)
                        .outside(true)
                        .defPercentX(0)
                        .defPercentY(defPercentY)
                        .defAlpha(0)
                        .defScale(0)
                        .normalAlpha(0.9f)
                        .normalScale(1f)
                        .lowProfileDelay(100)
                        .lowProfileAlpha(0.5f)
                        .lowProfileScale(0.8f)
                        .lowProfileIndent(0.8f)
                        .paddingLeft(45)
                        .paddingTop(45)
                        .paddingRight(45)
                        .paddingBottom(45)
                        .marginLeft(0)
                        .marginTop(150)
                        .marginRight(0)
                        .marginBottom(0)
                        .onFloatClick(new Layer.OnClickListener() {
                            @Override
                            public void onClick(Layer layer, View v) {
                                //处理点击事件
                                onOutClick(id);
                            }
                        });
                float1.show();
                // Cached under the extension id so the next call for the same extension takes the
                // update branch.
                ballCaches.put(item.getExtension().id, float1);
            }

            // The anonymous listeners need an effectively final reference to whichever image view
            // was chosen above.
            ImageView finalImageView = imageView;
            item.getAction().icon.getBitmap(125).then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                @Nullable
                @Override
                public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                    finalImageView.setImageBitmap(bitmap);
                    return null;
                }
            }, new GeckoResult.OnExceptionListener<Object>() {
                @Nullable
                @Override
                public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                    // Fallback when GeckoView cannot produce the bitmap: <crx temp>/img/<id>.png
                    // is loaded with Glide only if the file exists, otherwise the view keeps
                    // whatever it showed before.
                    String filePath = FileUtil.getCrxTemp() +
                            File.separator +
                            "img" +
                            File.separator + item.getExtension().id
                            + ".png";
                    File file = new File(filePath);
                    if (file.exists()) {
                        Glide.with(finalImageView.getContext()).load(filePath).into(finalImageView);
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            // Any failure is only printed; the id may then already be in ballCachesAction without
            // a matching layer.
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a floating ball. The checks run in order: an extension not allowed in
     * private browsing is refused while isOpenIncognitog() is above zero, an id found in "FOXTEMP"
     * gets an explanatory dialog, and only then is an enabled action clicked; a disabled one gets
     * a toast.
     */
    private void onOutClick(String id) {
        try {
            WebExtensionManager.PlugMenu item = ballCachesAction.get(id);
            if (!item.getExtension().metaData.allowedInPrivateBrowsing
                    && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
                ToastUtil.showEventBus(mContext.getString(R.string.plug_settle_ok));
                return;
            }
            // The check is a substring search over the whole stored "FOXTEMP" text, so no parsing
            // is done; an empty default means nothing matches.
            String files = BaseMmkv.read("FOXTEMP", "");
            if (files.contains(item.getExtension().id)) {
                //给予提示
                ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulewebgecko.R.string.tip,
                        com.norvanex.modulewebgecko.R.string.whitetell, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                return;
            }
            // After clicking the action, the shared plug-clicked flag is held true for 500 ms so
            // drag handling elsewhere can tell the touch was a click.
            if (item.getAction().enabled) {
                WebExtensionManager.PlugMenu mtemp = ballCachesAction.get(id);
                mtemp.getAction().click();
                //控制拖拽时行为状态交互
                AppAllUseUtil.getInstance().setPlugClicked(true);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAllUseUtil.getInstance().setPlugClicked(false);
                    }
                }, 500);
            } else {
                ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.norespond));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更新组件
    public void updateOutList(ArrayList<WebExtensionManager.PlugMenu> list) {
        // Rebuilds the rows on a pool thread and, for each row whose id is listed in "FOXOUT",
        // creates or updates its floating ball on the UI thread with the matching PlugMenu. Any
        // exception ends the pass silently.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<PlugStatusList> plugStatusLists = transList(list);
                    for (PlugStatusList item : plugStatusLists) {
                        if (item.isOut()) {
                            for (WebExtensionManager.PlugMenu subitem : list) {
                                if (TextUtils.equals(subitem.getExtension().id, item.getId())) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // buildOrUpdateBall creates views, so it is posted to
                                            // the UI thread instead of running on the pool thread.
                                            buildOrUpdateBall(subitem);
                                        }
                                    });
                                    // Only the first entry with a matching id is used for each
                                    // row.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        });


    }

    /**
     * Shows the spinner, rebuilds the rows on a pool thread and, when an adapter exists, passes
     * them to mcb and then swaps them into the adapter on the UI thread. With no adapter yet, the
     * rows are not used and mcb is not called.
     */
    public void updateList(ArrayList<WebExtensionManager.PlugMenu> list, CallBack mcb) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) loading.setVisibility(View.VISIBLE);
            }
        });
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                ArrayList<PlugStatusList> plugStatusLists = transList(list);
                if (mHomeJsWindowAdapter != null) {
                    ArrayList<PlugStatusList> mlists = mHomeJsWindowAdapter.getMlists();
                    // The callback runs on the pool thread and before the adapter has the new
                    // rows.
                    if (mcb != null)
                        mcb.sendList(plugStatusLists);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rows are copied into the adapter's own list object rather than
                            // replacing it, so the reference returned by getMlists stays the one
                            // the adapter uses; the change happens on the UI thread where
                            // RecyclerView reads it.
                            mlists.clear();
                            mlists.addAll(plugStatusLists);
                            mHomeJsWindowAdapter.notifyDataSetChanged();
                            if (loading != null) loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Only clears the static instance; the layer, the floating balls and the adapter of this
     * object are left as they are.
     */
    @Override
    public void destory() {
        mInstance = null;
    }

    /**
     * initView must come first because parepMenu hands mMDrawercontentView to the layer it builds.
     */
    @Override
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    /**
     * Inflates the pad or phone layout into mMDrawercontentView and wires the header buttons:
     * hide, edit, reload, freeze, settings, shop and the ignore link; it also keeps loading and
     * lv_all for later use.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (UserPreferenceDefault.isPad()) {
            mMDrawercontentView = inflater.inflate(com.norvanex.modulemain.R.layout.jsplugwindow_pad_layout, null);
        } else {
            mMDrawercontentView = inflater.inflate(com.norvanex.modulemain.R.layout.jsplugwindow_layout, null);
        }
        View iv_hide = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_hide);
        loading = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.loading);
        ImageView iv_frozzen = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_frozzen);
        iv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Edit mode is allowed only when the current URL starts with "http", which also covers
        // https; a null URL or missing web view throws and lands in the catch with the same toast.
        mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomeJsWindowAdapter != null) {
                    try {
                        //只允许在http页面设置
                        if (((HomeActivity) mContext).getCurrentWebView().getUrl()
                                .startsWith("http")) {
                            boolean isiEdit = mHomeJsWindowAdapter.isiEdit();
                            // The background reflects the state being entered: yellow when edit
                            // mode is turned on, gray when it is turned off.
                            mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_edit).setBackgroundResource(isiEdit ?
                                    com.norvanex.modulemain.R.drawable.ignore_gray : com.norvanex.modulemain.R.drawable.ignore_yellow_readow);
                            mHomeJsWindowAdapter.setEidt(!isiEdit);
                        } else {
                            ToastUtil.show(com.norvanex.modulemain.R.string.only_http_settle);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(com.norvanex.modulemain.R.string.only_http_settle);
                    }
                }
            }
        });
        //重载
        mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitDialog.show((AppCompatActivity) mContext, "loading...").setCancelable(true);
                // After restarting every extension the wait dialog is closed and a toast shown
                // after a fixed 2000 ms, whether or not the restart has finished.
                PlugUtil.restartAll();
                //等待2秒通知成功
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.fresh_tip3));
                    }
                }, 2000);

            }
        });

        //冰冻
        iv_frozzen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; on confirm "PLUGTYPE" becomes 1 and PlugUtil.froz runs,
                // whose callback re-runs chargeShowFroz so the freeze button and tip match the new
                // state.
                ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulemain.R.string.tip,
                        com.norvanex.modulemain.R.string.tuozhan_froz_tip, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // chargeShowFroz shows the unfreeze tip for any "PLUGTYPE" other
                                // than 0, so saving 1 here makes the tip appear once "TEMPFROZZ"
                                // is set.
                                UserPreference.save("PLUGTYPE", 1);
                                PlugUtil.froz(mContext, new PlugUtil.CallBack() {
                                    @Override
                                    public void res(boolean initSuccess) {
                                        chargeShowFroz();
                                    }
                                }, true, false, true);
                                return false;
                            }
                        });
            }
        });
        ImageView iv_settle = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_settle);
        // The settings button is hidden on pads, though its listener is still attached below.
        if (UserPreferenceDefault.isPad()) {
            iv_settle.setVisibility(View.GONE);
        }

        iv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PlugSettleActivity.class));
            }
        });


        View iv_shop = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_shop);
        iv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goPlug(mContext, -1);
            }
        });

        lv_all = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.lv_all);
        TextView iv_web_ignore = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_web_ignore);
        iv_web_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goPlug(mContext);
            }
        });
    }

    //多线程列表转换
    public synchronized ArrayList<PlugStatusList> transList(ArrayList<WebExtensionManager.PlugMenu> list) {
        // Works on a copy so sorting never reorders the caller's list. Entries are sorted by
        // extension name, turned into rows with their block state, enabled flag, title, options
        // URL, badge and id, marked as out from "FOXOUT", and finally the ids listed in "foxpx"
        // are moved to the front in that stored order. Synchronized, so concurrent pool threads
        // build their lists one at a time.
        ArrayList<WebExtensionManager.PlugMenu> temp = new ArrayList<>(list);
        //根据本地化名称排序
        Collections.sort(temp, new Comparator<WebExtensionManager.PlugMenu>() {
                    @Override
                    public int compare(WebExtensionManager.PlugMenu o1, WebExtensionManager.PlugMenu o2) {
                        try {
                            // Names compare under the Chinese collation rules; a null name or
                            // extension throws and the comparison falls back to 1.
                            Collator instance = Collator.getInstance(Locale.CHINA);
                            String name1 = o1.getExtension().metaData.name;
                            String name2 = o2.getExtension().metaData.name;
                            return instance.compare(name1, name2);
                        } catch (Exception e) {
                            return 1;
                        }
                    }
                }
        );
        ArrayList<PlugStatusList> objects = new ArrayList<>();
        //本域时哪些插件需要禁止自动运行
        HashSet<String> mBlockList = getCurrentHostCache();
        String files = BaseMmkv.read("FOXTEMP", "");
        for (WebExtensionManager.PlugMenu item : temp) {
            try {
                PlugStatusList plugStatusList = new PlugStatusList();
                // Host blocking wins over "FOXTEMP": an id in both gets closeOrigin 2. Example:
                // blocked on this host → 2, only listed in "FOXTEMP" → 1, neither → −1.
                if (mBlockList.contains(item.getExtension().id)) {
                    plugStatusList.setCloseOrigin(2);
                } else if (files.contains(item.getExtension().id)) {
                    //临时禁用
                    plugStatusList.setCloseOrigin(1);
                } else {
                    plugStatusList.setCloseOrigin(-1);
                }
                WebExtension.Action action = item.getAction();
                Boolean enabled = action.enabled;
                // An action with no enabled value counts as disabled.
                plugStatusList.setEnable(enabled == null ? false : enabled);
                // Registered before the row is added, so every row returned by this method has an
                // entry in imgCaches, which onBindViewHolder relies on.
                imgCaches.put(item.getExtension().id, item);
                String name = item.getAction().title;
                // An empty action title falls back to the extension's name from its metadata.
                if (TextUtils.isEmpty(name))
                    name = item.getExtension().metaData.name;
                plugStatusList.setName(name);
                plugStatusList.setOption(item.getExtension().metaData.optionsPageUrl);
                plugStatusList.setTags(item.getAction().badgeText);
                plugStatusList.setId(item.getExtension().id);
                plugStatusList.setDing(false);
                plugStatusList.setPriviceCan(item.getExtension().metaData.allowedInPrivateBrowsing);
                objects.add(plugStatusList);
            } catch (Exception e) {
                // An entry that fails here, for example with a null extension or action, is left
                // out of the result instead of ending the whole conversion.
                e.printStackTrace();
            }
        }

        // The "FOXOUT" text is read once and passed in, so isOut does not read the preference
        // again for each row; it still parses the JSON per call.
        String foxout = UserPreference.read("FOXOUT", "");
        for (int i = 0; i < objects.size(); i++) {
            PlugStatusList itemsub = objects.get(i);
            if (isOut(itemsub.getId(), foxout)) {
                itemsub.setOut(true);
            }
        }

        // "foxpx" is a JSON array of pinned ids, newest first. Example: sorted rows a, b, c with
        // foxpx ["b","a"] give pinned [b, a] and remaining [c], returned as b, a, c with b and a
        // marked pinned. Ids no longer installed are skipped.
        String foxpx = UserPreference.read("foxpx", "");
        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
        ArrayList<PlugStatusList> plugStatusLists = new ArrayList<>();
        if (!TextUtils.isEmpty(foxpx)) {
            ArrayList<String> mList1 = gson.fromJson(foxpx,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            for (String item : mList1) {
                for (int i = 0; i < objects.size(); i++) {
                    PlugStatusList itemsub = objects.get(i);
                    if (TextUtils.equals(itemsub.getId(), item)) {
                        plugStatusLists.add(itemsub);
                        itemsub.setDing(true);
                        // Removing the match and breaking right away keeps the index loop from
                        // running over shifted positions.
                        objects.remove(i);
                        break;
                    }
                }
            }
        }
        objects.addAll(0, plugStatusLists);
        return objects;
    }

    /**
     * Parses "FOXOUT" as a set of ids and scans it for this id. A null argument reads the
     * preference; an empty string returns false; malformed JSON makes Gson throw to the caller,
     * and inside transList that part is outside any try.
     */
    public boolean isOut(String id, String foxout) {
        if (foxout == null)
            foxout = UserPreference.read("FOXOUT", "");
        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

        if (!TextUtils.isEmpty(foxout)) {
            HashSet<String> mList1 = gson.fromJson(foxout,
                    new TypeToken<HashSet<String>>() {
                    }.getType());
            for (String item : mList1) {
                if (TextUtils.equals(id, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finishes any action mode, starts building the rows on a pool thread, and without waiting
     * shows the window and updates the header: freeze state, warning text, home page flag, night
     * colours and the iv_lanyan and iv_quick buttons. The rows appear once the background work
     * posts them to the UI thread.
     */
    public synchronized void show(ArrayList<WebExtensionManager.PlugMenu> list) {
        //先销毁所有菜单
        if (((HomeActivity) mContext).mActionMode != null)
            ((HomeActivity) mContext).mActionMode.finish();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<PlugStatusList> plugStatusLists = transList(list);
                ((HomeActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first result creates the adapter and attaches it to lv_all; later
                        // results replace its list reference with setData and rebind.
                        if (mHomeJsWindowAdapter == null) {
                            mHomeJsWindowAdapter = new HomeJsWindowAdapter(mContext, plugStatusLists);
                            lv_all.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
                            lv_all.setAdapter(mHomeJsWindowAdapter);
                        } else {
                            mHomeJsWindowAdapter.setData(plugStatusLists);
                            mHomeJsWindowAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }
        });
        show();

        // Rechecked on every opening because freezing can change while the window is closed.
        chargeShowFroz();
        YjWebViewImpls webviewImpl = ((HomeActivity) mContext).getCurrentWebView();
        TextView tv_red_alert = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_red_alert);
        // Two warnings share one text view: a YJ search page gets juhe_page_no_run, checked first,
        // and a system WebView core gets page_is_normal; any other page hides it.
        if (webviewImpl != null &&
                (webviewImpl.checkIsYJsearch() ||
                        webviewImpl.getCoreTag() == WebViewType.SYSWEBVIEW.getState())) {
            if (webviewImpl.checkIsYJsearch()) {
                tv_red_alert.setText(com.norvanex.modulemain.R.string.juhe_page_no_run);
            } else if (webviewImpl.getCoreTag() == WebViewType.SYSWEBVIEW.getState()) {
                tv_red_alert.setText(com.norvanex.modulemain.R.string.page_is_normal);
            }
            tv_red_alert.setVisibility(View.VISIBLE);
        } else {
            tv_red_alert.setVisibility(View.GONE);
        }
        if (webviewImpl != null) {
            // The adapter reads this flag while binding, so it follows the web view current at
            // this call.
            mIsHomePage = webviewImpl.checkIsHomePage();
        }
        TextView tv_title = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_title);
        ImageView iv_shop = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_shop);
        ImageView iv_settle = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_settle);
        if (BaseApplication.getAppContext().isNightMode()) {
            tv_title.setTextColor(Color.WHITE);
            iv_shop.setImageResource(com.norvanex.modulemain.R.drawable.crx_bus);
            iv_settle.setImageResource(com.norvanex.modulemain.R.drawable.header_settle_white);
        } else {
            tv_title.setTextColor(Color.BLACK);
            iv_shop.setImageResource(com.norvanex.modulemain.R.drawable.crx_bus_black);
            iv_settle.setImageResource(com.norvanex.modulemain.R.drawable.header_settle);
        }
        ImageView iv_lanyan = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_lanyan);
        // iv_lanyan is hidden here and by every branch below, though its listener is still set.
        iv_lanyan.setVisibility(View.GONE);
        ImageView iv_quick = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_quick);

        iv_lanyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((MainBaseActivity) mContext).doNormalSafeView();
            }
        });

        iv_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((MainBaseActivity) mContext).doNormalSafeView();
            }
        });


        if (BaseMmkv.read("xiaoqiuposv2", 0) == 1) {
            iv_lanyan.setVisibility(View.GONE);
            iv_quick.setVisibility(View.GONE);
        } else {
            // A null current web view throws inside the try, leaving the buttons in their earlier
            // state.
            YjWebViewImpls currentWeb = ((HomeActivityImpl) mContext).getCurrentWebView();
            try {

                if (currentWeb.checkIsHomePage()) {
                    iv_lanyan.setVisibility(View.GONE);
                    iv_quick.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(currentWeb.getSearchTitle()) && !currentWeb.getSearchTitle().startsWith("http")
                            && !currentWeb.getSearchTitle().startsWith("data:text/html")) {
                        iv_lanyan.setVisibility(View.GONE);
                        iv_quick.setVisibility(View.VISIBLE);
                    } else {
                        iv_quick.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Empty "TEMPFROZZ" means not frozen: the freeze button shows and the tip hides. Otherwise the
     * freeze button hides and the tip shows unless "PLUGTYPE" is 0. A tap on the tip unfreezes and
     * calls this method again; each call replaces the tip's previous listener.
     */
    private void chargeShowFroz() {
        String froz = UserPreference.read("TEMPFROZZ", "");
        TextView tv_frotip = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_frotip);
        ImageView iv_frozzen = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_frozzen);
        if (TextUtils.isEmpty(froz)) {
            tv_frotip.setVisibility(View.GONE);
            iv_frozzen.setVisibility(View.VISIBLE);
        } else {
            int plugtype = UserPreference.read("PLUGTYPE", -1);
            if (plugtype == 0) {
                tv_frotip.setVisibility(View.GONE);
            } else {
                tv_frotip.setVisibility(View.VISIBLE);
            }
            iv_frozzen.setVisibility(View.GONE);
        }
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugUtil.unFroz(mContext, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean initSuccess) {
                        chargeShowFroz();
                    }
                }, true);

            }
        });
    }

    /**
     * Clicks the action of a cached extension and holds the plug-clicked flag for 500 ms. There is
     * no enabled or private-browsing check here, and an id not yet put in imgCaches by transList
     * throws to the caller.
     */
    public void clickOne(String id) {
        WebExtensionManager.PlugMenu mtemp = imgCaches.get(id);
        mtemp.getAction().click();
        //控制拖拽时行为状态交互
        AppAllUseUtil.getInstance().setPlugClicked(true);
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().setPlugClicked(false);
            }
        }, 500);
    }

    /**
     * An inner class, so it reaches imgCaches, mIsHomePage, lv_all, getHost and dismiss of the
     * window; its own mContext field hides the outer one inside it.
     */
    public class HomeJsWindowAdapter extends RecyclerView.Adapter<HomeJsWindowAdapter.ViewHolder> {
        /**
         * Replaces only the reference; callers must call notifyDataSetChanged afterwards, as
         * show(list) does.
         */
        public void setData(ArrayList<PlugStatusList> jsFromNetBeans) {
            mlists = jsFromNetBeans;
        }

        public ArrayList<PlugStatusList> getMlists() {
            return mlists;
        }

        /**
         * The same object is emptied and refilled in place by updateList, and the pin handlers
         * move rows within it.
         */
        ArrayList<PlugStatusList> mlists;

        public boolean isiEdit() {
            return iEdit;
        }

        /**
         * When true, rows show the per-host run switch and hide the pin and out buttons.
         */
        boolean iEdit = false;
        Context mContext;

        public HomeJsWindowAdapter(Context context, ArrayList<PlugStatusList> mlists) {
            this.mlists = mlists;
            mContext = context;
        }

        /**
         * Caches the row's views once per inflated item so binding does not search the hierarchy
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_icon;
            TextView tv_title, tv_alert;
            ImageView iv_more;
            ImageView tv_fresh;
            SwitchCompat sc_run;
            View ll_bg;
            View iv_go;
            ImageView iv_ding;
            ImageView iv_out;
            TextView tv_band;

            ViewHolder(View view) {
                super(view);
                iv_icon = view.findViewById(com.norvanex.modulemain.R.id.iv_icon);
                tv_title = view.findViewById(com.norvanex.modulemain.R.id.tv_title);
                tv_band = view.findViewById(com.norvanex.modulemain.R.id.tv_band);
                iv_more = view.findViewById(com.norvanex.modulemain.R.id.iv_more);
                tv_fresh = view.findViewById(com.norvanex.modulemain.R.id.tv_fresh);
                ll_bg = view.findViewById(com.norvanex.modulemain.R.id.ll_bg);
                iv_go = view.findViewById(com.norvanex.modulemain.R.id.iv_go);
                tv_alert = view.findViewById(com.norvanex.modulemain.R.id.tv_alert);
                iv_ding = view.findViewById(com.norvanex.modulemain.R.id.iv_ding);
                iv_out = view.findViewById(com.norvanex.modulemain.R.id.iv_out);
                sc_run = view.findViewById(com.norvanex.modulemain.R.id.sc_run);
            }

        }

        /**
         * Inflated against the parent for correct layout params but not attached; RecyclerView
         * attaches it itself.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.norvanex.modulemain.R.layout.jsfoxwindow_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Runs 2000 ms after a new Gecko session was requested from the row click: the row with
         * this id is found again in the current list and, if enabled, its action is clicked and
         * the window dismissed; otherwise a toast is shown.
         */
        private void waitHomeSessionOpen(String id) {
            try {
                if (mlists != null) {
                    for (PlugStatusList item : mlists) {
                        if (TextUtils.equals(item.getId(), id)) {
                            if (item.isEnable()) {
                                WebExtensionManager.PlugMenu mtemp = imgCaches.get(id);
                                mtemp.getAction().click();
                                AppAllUseUtil.getInstance().setPlugClicked(true);
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AppAllUseUtil.getInstance().setPlugClicked(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                                dismiss();
                            } else {
                                ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.norespond));
                            }
                            // Only the first row with a matching id is handled.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds one row. The alert line is chosen in priority order: private-browsing restriction,
         * then temporary disable (closeOrigin 1), then host block (closeOrigin 2). The two flags
         * set here decide how a tap on the row behaves.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            PlugStatusList plugStatusList = mlists.get(i);
            viewHolder.tv_title.setText(plugStatusList.getName());
            boolean aBoolean = false;
            boolean aBoolean2 = false;

            // Example: off the home page, with isOpenIncognitog() returning 1 and an extension not
            // allowed in private browsing, the row gets zc_norun_tip_ys and neither flag is set,
            // so a tap opens the extension page below.
            if (!mIsHomePage && !plugStatusList.isPriviceCan() && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
                viewHolder.tv_alert.setVisibility(View.VISIBLE);
                viewHolder.tv_alert.setText(com.norvanex.modulemain.R.string.zc_norun_tip_ys);
            } else if (plugStatusList.getCloseOrigin() == 1) {
                viewHolder.tv_alert.setText(com.norvanex.modulemain.R.string.zc_norun_tip);
                aBoolean = true;
                viewHolder.tv_alert.setVisibility(View.VISIBLE);
            } else if (plugStatusList.getCloseOrigin() == 2) {
                viewHolder.tv_alert.setText(com.norvanex.modulemain.R.string.you_settled);
                aBoolean2 = true;
                viewHolder.tv_alert.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_alert.setVisibility(View.GONE);
            }
            // The default icon goes in first so a recycled row never keeps the previous row's icon
            // while the new bitmap loads.
            viewHolder.iv_icon.setImageResource(com.norvanex.modulemain.R.drawable.guide_plug);
            // Every row built by transList has an entry here, since transList stores it before
            // adding the row.
            WebExtensionManager.PlugMenu plugMenu = imgCaches.get(plugStatusList.getId());
            Image icon = plugMenu.getAction().icon;
            if (icon != null) {
                // Requests a 100 px bitmap; on failure the same <crx temp>/img/<id>.png fallback
                // as the floating ball is tried.
                plugMenu.getAction().icon
                        .getBitmap(100).then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                            @Nullable
                            @Override
                            public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                                viewHolder.iv_icon.setImageBitmap(bitmap);
                                return null;
                            }
                        }, new GeckoResult.OnExceptionListener<Object>() {
                            @Nullable
                            @Override
                            public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                                String filePath = FileUtil.getCrxTemp() +
                                        File.separator + "img" + File.separator + plugStatusList.id + ".png";
                                File file = new File(filePath);
                                if (file.exists()) {
                                    Glide.with(viewHolder.iv_icon.getContext()).load(filePath).into(viewHolder.iv_icon);
                                }
                                return null;
                            }
                        });
            }
            viewHolder.iv_icon.setVisibility(View.VISIBLE);

            // The arrow shows only for rows whose action is enabled, matching whether a tap will
            // click the action.
            if (plugStatusList.isEnable()) {
                viewHolder.iv_go.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_go.setVisibility(View.GONE);
            }
            boolean finalAboolean = aBoolean;
            boolean finalAboolean1 = aBoolean2;
            // Tap order: a temporarily disabled row dismisses and explains, a host-blocked row
            // only explains, a private-browsing restriction dismisses and opens the extension
            // page, a missing session on the pager starts Gecko and retries later; only then is an
            // enabled action clicked or a disabled one reported by toast.
            viewHolder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalAboolean) {
                        dismiss();
                        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulewebgecko.R.string.tip,
                                com.norvanex.modulewebgecko.R.string.whitetell, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });
                        return;
                    }

                    // For a site-blocked plugin the dialog is shown and the click stops there.
                    if (finalAboolean1) {
                        ApplicationUtils.showYesNoDialog(mContext, -1, com.norvanex.modulewebgecko.R.string.tip,
                                com.norvanex.modulemain.R.string.please_edit_plug, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });
                        return;
                    }

                    if (!mIsHomePage && !plugStatusList.isPriviceCan() && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
                        dismiss();
                        IntentUtil.goPlug(mContext, plugStatusList.id);
                        return;
                    }
                    // Covers a MainBaseActivity whose pager is visible with no current session
                    // yet: clicking now would have no session to act on, so Gecko is started and
                    // the click repeats through waitHomeSessionOpen.
                    try {
                        MainBaseActivity act = (MainBaseActivity) mContext;
                        ViewPager frameLayout = act.getFrameLayout();
                        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
                            if (act.currentSession == null) {
                                WaitDialog.show((AppCompatActivity) mContext, act.getString(R.string.home_trans_2));
                                dismiss();
                                act.initGecko((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime());
                                //等待2秒通知成功
                                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TipDialog.dismiss();
                                        waitHomeSessionOpen(plugStatusList.getId());
                                    }
                                }, 2000);
                                // Returning here leaves the click to waitHomeSessionOpen after the
                                // 2000 ms delay.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A failed cast or pager lookup is printed and the tap falls through to
                        // the normal click below.
                        e.printStackTrace();
                    }
                    if (plugStatusList.isEnable()) {
                        plugMenu.getAction().click();
                        //控制拖拽时行为状态交互
                        AppAllUseUtil.getInstance().setPlugClicked(true);
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppAllUseUtil.getInstance().setPlugClicked(false);
                            }
                        }, 500);
                        dismiss();
                    } else {
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.norespond));
                    }

                }
            });
            // The badge is hidden when empty; its text is set in both cases.
            String btext = plugStatusList.getTags();
            if (TextUtils.isEmpty(btext)) {
                viewHolder.tv_band.setVisibility(View.GONE);
            } else {
                viewHolder.tv_band.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_band.setText(btext);
            // The more button shows only when the extension declares an options page.
            if (TextUtils.isEmpty(plugStatusList.getOption())) {
                viewHolder.iv_more.setVisibility(View.GONE);
            } else {
                viewHolder.iv_more.setVisibility(View.VISIBLE);
            }
            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivityEvent homeActivityEvent = new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                            plugStatusList.getOption());
                    // Posted sticky so a subscriber registering after this moment still receives
                    // the request to open the options URL.
                    EventBus.getDefault().postSticky(homeActivityEvent);
                }
            });
            // In edit mode the switch shows whether the extension may run on the current host: on
            // when its id is absent from the host's block set.
            if (iEdit) {
                HashSet<String> mBlockList = getCurrentHostCache();
                if (mBlockList.contains(plugStatusList.getId())) {
                    viewHolder.sc_run.setChecked(false);
                } else {
                    viewHolder.sc_run.setChecked(true);
                }
                viewHolder.sc_run.setVisibility(View.VISIBLE);
                viewHolder.sc_run.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only presses by the user count; the setChecked calls above would
                        // otherwise fire a listener left on this recycled holder by an earlier
                        // bind.
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        // The block set returned by getCurrentHostCache is the cached object
                        // itself, so adding or removing the id here changes the in-memory cache;
                        // it is then stored again and written to preferences.
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HashSet<String> mBlockList = getCurrentHostCache();
                                    String id = plugStatusList.getId();
                                    if (isChecked) {
                                        mBlockList.remove(id);
                                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.effect_tip));
                                    } else {
                                        mBlockList.add(id);
                                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.stop_run_tip));
                                    }
                                    PlugUtil.getCustomRunCaches().put(mHost, mBlockList);
                                    // Persisted as JSON so that after a restart, when the cache
                                    // map has no entry, getCurrentHostCache reads the same set
                                    // back for this host.
                                    UserPreference.save("PLUGRUNBUHOST_" + mHost, com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(mBlockList));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });
                // Pin and out buttons are hidden in edit mode so only the switch acts on the row.
                viewHolder.iv_ding.setVisibility(View.GONE);
                viewHolder.iv_out.setVisibility(View.GONE);
            } else {
                viewHolder.sc_run.setVisibility(View.GONE);
                viewHolder.iv_ding.setVisibility(View.VISIBLE);
                viewHolder.iv_out.setVisibility(View.VISIBLE);
            }

            if (plugStatusList.isDing()) {
                viewHolder.iv_ding.setImageResource(com.norvanex.modulemain.R.drawable.plug_ding_on);
            } else {
                viewHolder.iv_ding.setImageResource(com.norvanex.modulemain.R.drawable.plug_ding);
            }


            if (plugStatusList.isOut()) {
                viewHolder.iv_out.setImageResource(com.norvanex.modulemain.R.drawable.plug_out_on);
            } else {
                viewHolder.iv_out.setImageResource(com.norvanex.modulemain.R.drawable.plug_out);
            }

            // Toggles the floating ball. Turning it off removes the id from "FOXOUT", clears the
            // flag, dismisses the ball and rebinds; turning it on asks for confirmation first,
            // then adds the id, marks the row and builds or re-shows the ball.
            viewHolder.iv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = "FOXOUT";
                    if (plugStatusList.isOut()) {
                        String foxpx = UserPreference.read(name, "");
                        String id = plugStatusList.getId();
                        ArrayList<String> objects = new ArrayList<>();
                        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

                        // "FOXOUT" is read as a list here and as a set elsewhere; Gson writes both
                        // as a JSON array, so the same text parses either way.
                        if (!TextUtils.isEmpty(foxpx)) {
                            ArrayList<String> mList1 = gson.fromJson(foxpx,
                                    new TypeToken<ArrayList<String>>() {
                                    }.getType());
                            objects.addAll(mList1);
                            objects.remove(id);
                        }
                        UserPreference.save(name, gson.toJson(objects));
                        plugStatusList.setOut(false);
                        // The ball is only dismissed, not removed from ballCaches, so turning it
                        // on again reuses the same layer.
                        if (ballCaches != null) {
                            FloatLayer floatLayer = ballCaches.get(id);
                            if (floatLayer != null) {
                                floatLayer.dismiss();
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        ApplicationUtils.showYesNoDialog(mContext, -1,
                                com.norvanex.modulemain.R.string.tip, com.norvanex.modulemain.R.string.build_single_icon,
                                new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        String foxpx = UserPreference.read(name, "");
                                        String id = plugStatusList.getId();
                                        HashSet<String> objects = new HashSet<>();
                                        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

                                        if (!TextUtils.isEmpty(foxpx)) {
                                            HashSet<String> mList1 = gson.fromJson(foxpx,
                                                    new TypeToken<HashSet<String>>() {
                                                    }.getType());
                                            // A set ignores an id that is already stored, so
                                            // repeated confirmations leave one copy.
                                            objects.add(id);
                                            objects.addAll(mList1);
                                        } else {
                                            objects.add(id);
                                        }
                                        UserPreference.save(name, gson.toJson(objects));
                                        plugStatusList.setOut(true);
                                        //生成气泡布局
                                        WebExtensionManager.PlugMenu plugMenu = imgCaches.get(plugStatusList.getId());
                                        buildOrUpdateBall(plugMenu);
                                        return false;
                                    }
                                });
                        notifyDataSetChanged();
                    }


                }
            });

            // Pinning prepends the id to "foxpx" and moves the row to position 0; unpinning
            // removes the id and moves the row to the end. Example: "foxpx" ["a"] plus pinning "b"
            // gives ["b","a"], which transList turns into b before a. The activity is told to add
            // or remove the matching view either way.
            viewHolder.iv_ding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plugStatusList.isDing()) {
                        String foxpx = UserPreference.read("foxpx", "");
                        String id = plugStatusList.getId();
                        ArrayList<String> objects = new ArrayList<>();
                        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

                        if (!TextUtils.isEmpty(foxpx)) {
                            ArrayList<String> mList1 = gson.fromJson(foxpx,
                                    new TypeToken<ArrayList<String>>() {
                                    }.getType());
                            objects.addAll(mList1);
                            objects.remove(id);
                        }
                        UserPreference.save("foxpx", gson.toJson(objects));
                        plugStatusList.setDing(false);
                        // The row is taken from the position it was bound at and re-added at the
                        // end, then the list scrolls to it.
                        mlists.remove(i);
                        mlists.add(plugStatusList);
                        notifyDataSetChanged();
                        lv_all.smoothScrollToPosition(mlists.size() - 1);
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.cancle_top));
                        ((MainBaseActivity) mContext).removePlugView(plugStatusList);
                    } else {
                        String foxpx = UserPreference.read("foxpx", "");
                        String id = plugStatusList.getId();
                        ArrayList<String> objects = new ArrayList<>();
                        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();

                        if (!TextUtils.isEmpty(foxpx)) {
                            ArrayList<String> mList1 = gson.fromJson(foxpx,
                                    new TypeToken<ArrayList<String>>() {
                                    }.getType());
                            objects.add(id);
                            objects.addAll(mList1);
                        } else {
                            objects.add(id);
                        }
                        UserPreference.save("foxpx", gson.toJson(objects));
                        plugStatusList.setDing(true);
                        // After removing the row from its bound position it is inserted at the
                        // top, matching the id's new first place in "foxpx".
                        mlists.remove(i);
                        mlists.add(0, plugStatusList);
                        notifyDataSetChanged();
                        lv_all.smoothScrollToPosition(0);
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.open_top));
                        ((MainBaseActivity) mContext).addPlugView(plugStatusList);
                    }
                }
            });
        }


        /**
         * A null list counts as empty, so the RecyclerView shows no rows.
         */
        @Override
        public int getItemCount() {
            return mlists == null ? 0 : mlists.size();
        }

        /**
         * Entering edit mode while the current page is still loading only shows a toast and does
         * not rebind. Otherwise mHost is refreshed and its block set loaded into the cache before
         * rebinding, so the switches reflect the page being viewed.
         */
        public void setEidt(boolean b) {
            iEdit = b;
            if (b) {
                try {
                    YjWebViewImpls webviewImpl = ((HomeActivityImpl) mContext).getCurrentWebView();
                    if (webviewImpl.isLoading()) {
                        ToastUtil.showEventBus(mContext.getString(com.norvanex.modulemain.R.string.web_running));
                        return;
                    }
                    getHost();
                    getCurrentHostCache();
                    notifyDataSetChanged();

                } catch (Exception e) {
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the built rows: on the main thread from getTopList, on a pool thread from
     * updateList.
     */
    public interface CallBack {
        void sendList(ArrayList<PlugStatusList> mlists);
    }

    /**
     * False before the first layer has been built.
     */
    @Override
    public boolean isResideShow() {
        if (mBuild == null) return false;
        return mBuild.isShown();
    }

    /**
     * Returns the set of extension ids blocked on mHost: from the in-memory map in PlugUtil when
     * present, otherwise parsed from the "PLUGRUNBUHOST_" + mHost preference, or a new empty set,
     * and stored in the map. The set returned is the cached object, so callers' changes alter the
     * cache.
     */
    private HashSet<String> getCurrentHostCache() {
        try {
            HashSet<String> mBlockList;
            //增加缓存
            if (PlugUtil.getCustomRunCaches().get(mHost) != null) {
                mBlockList = (HashSet<String>) PlugUtil.getCustomRunCaches().get(mHost);
                if (mBlockList == null)
                    mBlockList = new HashSet<>();
                return mBlockList;
            } else {
                String models = UserPreference.read("PLUGRUNBUHOST_" + mHost, "");
                if (TextUtils.isEmpty(models)) {
                    mBlockList = new HashSet<>();
                } else {
                    mBlockList = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(models,
                            new TypeToken<HashSet<String>>() {
                            }.getType());

                }
                // Storing the parsed or empty set means later calls for the same host skip the
                // preference read.
                PlugUtil.getCustomRunCaches().put(mHost, mBlockList);
                return mBlockList;
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, yields a new empty set that is not stored, so
            // the next call tries the preference again.
            return new HashSet<>();
        }
    }
}
