/*
 * Shows the browser's open tabs as a two-column grid or a list of screenshots, together with a
 * control bar whose actions close the panel or post sticky HomeActivityEvents for clearing tabs,
 * adding a tab or going incognito. onCreateView inflates the layout, initView wires the controls,
 * and initData loads the control bar on a pool thread while buildAdapter picks the layout manager,
 * adapter and animator and then calls reloadData. Both adapters read the shared imageCache list,
 * one entry per tab, which capture callbacks fill from worker threads before refreshing rows on
 * the UI thread. The host context is cast to Activity, HomeActivityImpl and UIController, so it
 * must be all three.
 */
package com.norvanex.modulefunc.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.adapters.WebviewLeftAdapter;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.MyItemTouchHelperCallback;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabLocalFragment extends Fragment {

    private View mMDrawercontentView;
    private RecyclerView mRl_webview;
    private MutiCtrolRecycleView mRv_settle;
    private MyItemTouchHelperCallback mMyItemTouchHelperCallback;
    private ItemTouchHelper mMItemTouchHelper;
    private WebviewLeftAdapter mWebviewLeftAdapter, mWebviewListAdapter;

    /**
     * One screenshot path per tab, in tab order; a null entry means no picture yet. Both adapters
     * are built on this same list, so a write here shows once a row is notified.
     */
    ArrayList<String> imageCache = new ArrayList<>();
    /**
     * -1 means reloadData has not run yet; 1 means night mode or incognito was on at the last
     * reload; 2 means neither was.
     */
    int lastNight = -1;
    Context mContext;
    /**
     * True shows the grid, false the list; stored under "drwpic" and read with a default of true.
     */
    private boolean mNotListMode;

    public TabLocalFragment() {
    }

    /**
     * A context given here wins, because onAttach only fills mContext when it is still null.
     */
    public TabLocalFragment(Activity context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null)
            mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMDrawercontentView = inflater.inflate(R.layout.layout_local_tabs, container, false);
        // initView must run before initData, because buildAdapter uses mRl_webview and
        // mNotListMode set there.
        initView(mMDrawercontentView);
        initData();
        return mMDrawercontentView;
    }


    private void initData() {
        // Only the control bar's data loads on the pool thread; buildAdapter below still runs on
        // the calling thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                mRv_settle.initData();
            }
        });
        buildAdapter();
    }

    private void initView(View view) {
        mRl_webview = view.findViewById(R.id.rl_webview);
        mNotListMode = UserPreference.read("drwpic", true);
        View ll_backpad = view.findViewById(R.id.ll_backpad);
        if(ll_backpad!=null)
            ll_backpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        // From here on, the object returned by replace is the control bar that gets the callbacks
        // and later initData calls.
        mRv_settle = MutiCtrolRecycleView.replace(view.findViewById(R.id.rv_settle));
        mRv_settle.setCallBack(new MutiCtrolRecycleView.CallBack() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void clear() {
                // Dismisses first, then posts CLEARTAB as a sticky event, so a subscriber that
                // registers later still receives it.
                dismiss();
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARTAB, ""));
            }

            @Override
            public void newwindow() {
                // Unlike the other actions, this one leaves the panel open.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB, ""));
            }

            @Override
            public void ignore() {
                dismiss();
                incoginitogMode();
            }
        });
    }

    private void incoginitogMode() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
    }

    private void dismiss() {
        MutiUtil.getInstance((Activity) mContext).dismiss();
    }


    private void buildAdapter() {
        // The callback and helper are built once and reused on every style switch; each call
        // rebinds the helper to the same RecyclerView and gives the callback the adapter now in
        // use.
        if (mMyItemTouchHelperCallback == null)
            mMyItemTouchHelperCallback = new MyItemTouchHelperCallback();
        if (mMItemTouchHelper == null)
            mMItemTouchHelper = new ItemTouchHelper(mMyItemTouchHelperCallback);
        mMItemTouchHelper.attachToRecyclerView(mRl_webview);
        if (mNotListMode) {
            WrapContentGridLayoutManager ms = new WrapContentGridLayoutManager(mContext, 2);
            ms.setOrientation(LinearLayoutManager.VERTICAL);
            mRl_webview.setLayoutManager(ms);
            int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Each mode's adapter is made once and kept, so switching back reuses it. Its first
            // selected position is the current tab index.
            if (mWebviewLeftAdapter == null) {
                mWebviewLeftAdapter = new WebviewLeftAdapter(imageCache, mContext,
                        new MutiUtil.CallBack2() {
                            @Override
                            public void fresh(int pos) {
                            }
                        }, ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab());
            }
            try {
                // A change duration of 0 makes notifyItemChanged swap a thumbnail at once, with no
                // crossfade; any failure here leaves the old animator in place.
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                itemAnimator.setChangeDuration(0);
                mRl_webview.setItemAnimator(itemAnimator);
            }catch (Exception e){

            }
            mRl_webview.setAdapter(mWebviewLeftAdapter);
            mMyItemTouchHelperCallback.setRunMode(mWebviewLeftAdapter, swipeFlags);
            // Emptying the cache makes reloadData rebuild every entry. With 3 tabs the cache size
            // 0 differs from 3, which sets updateAll; with no tabs both sizes are 0 and the
            // rebuild branch still runs because the cache is empty.
            imageCache.clear();
            reloadData(null);
        } else {
            int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            LinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.VERTICAL);
            mRl_webview.setLayoutManager(ms);
            if (mWebviewListAdapter == null) {
                mWebviewListAdapter = new WebviewLeftAdapter(imageCache, mContext, new MutiUtil.CallBack2() {
                    @Override
                    public void fresh(int pos) {
                    }
                }, ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab());
                mWebviewListAdapter.setListType(true);
            }

            // 添加动画
            RightFlyItemAnimator rightFlyItemAnimator = new RightFlyItemAnimator();
            rightFlyItemAnimator.setChangeDuration(0);
            mRl_webview.setItemAnimator(rightFlyItemAnimator);
            mRl_webview.setAdapter(mWebviewListAdapter);
            mMyItemTouchHelperCallback.setRunMode(mWebviewListAdapter, swipeFlags);
            // Here the cache is kept, so reloadData refreshes only the current tab unless the tab
            // count or night state has changed.
            reloadData(null);
        }
        
    }

    /**
     * Slides removed rows off to the right instead of fading them.
     */
    public class RightFlyItemAnimator extends DefaultItemAnimator {
        @Override
        public boolean animateRemove(final RecyclerView.ViewHolder holder) {
            final View view = holder.itemView;
            // Moves the row from 0 to its own width over the animator's remove duration. The
            // animation starts at once, without waiting for runPendingAnimations.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                    new float[]{0, view.getWidth()});
            animator.setDuration(getRemoveDuration());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets the offset because the holder's view is recycled for other rows, then
                    // reports the removal finished so RecyclerView can reuse it.
                    view.setTranslationX(0);
                    dispatchRemoveFinished(holder);
                }
            });
            animator.start();
            return true;
        }
    }

    /**
     * Notifies both adapters, including the one that is not attached.
     */
    public void notifyDataSetChanged() {
        if (mWebviewListAdapter != null)
            mWebviewListAdapter.notifyDataSetChanged();
        if (mWebviewLeftAdapter != null)
            mWebviewLeftAdapter.notifyDataSetChanged();
    }

    /** The picture of the tab at index (a saved screenshot path; null clears it). */
    public void setThumbnail(int index, String path) {
        // An index outside the cache is ignored; set replaces the entry, so the cache size stays
        // one per tab.
        if (index < 0 || index >= imageCache.size()) return;
        imageCache.set(index, path);
        if (mRl_webview != null && mRl_webview.getAdapter() != null) mRl_webview.getAdapter().notifyItemChanged(index);
    }

    public void rvReinit() {
        if (mRv_settle != null)
            mRv_settle.initData();
    }

    private void updateAdapter() {
        RecyclerView.Adapter adapter = mRl_webview.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the highlight to the current tab and redraws row pos. For example, with the selection
     * at 1, the current tab at 3 and pos 3, row 1 is redrawn, the selection becomes 3, and row 3
     * is redrawn.
     */
    private void updateAdapterPos(int pos) {
        int newIndex = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
        if (mRl_webview != null) {
            WebviewLeftAdapter suggestionAdapter = (WebviewLeftAdapter) mRl_webview.getAdapter();
            if (suggestionAdapter != null) {
                int selectPos = suggestionAdapter.getSelectPos();
                if (newIndex != selectPos) {
                    suggestionAdapter.myNotifyItemChanged(selectPos);
                    suggestionAdapter.setSelectPos(newIndex);
                }
                suggestionAdapter.myNotifyItemChanged(pos);

            }
        }
    }

    /**
     * Passing null loads the tab list from the UIController. A fast path re-captures only the
     * current tab; a full path rebuilds the whole cache when it is empty, the tab count changed,
     * or the night state changed.
     */
    public void reloadData(List<YjWebViewImpls> mWebViews) {
        try {

            if (mWebViews == null) {
                mWebViews = ((UIController) mContext).getTabModel().getTabList();
            }
            boolean updateAll = false;
            int index = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
            if (mWebViews.size() != imageCache.size()) {
                updateAll = true;
            }

            /**
             * 需要判断夜间模式和当前模式不一致的情况
             */
            boolean isNight = BaseApplication.getAppContext().isNightMode() ||
                    BaseApplication.getAppContext().isOpenIncognitog() != 0;
            // The night state is coded as 1 or 2 so it can be compared with the previous call; a
            // change forces a full rebuild so every picture matches the new theme.
            if (lastNight != -1 && lastNight != (isNight ? 1 : 2)) {
                updateAll = true;
            }
            lastNight = isNight ? 1 : 2;


            if (imageCache.size() != 0 && !updateAll) {
                YjWebViewImpls currentTab = ((HomeActivityImpl) mContext).getTabsManager().getCurrentTab();
                String url = currentTab.getUrl();
                WebviewLeftAdapter suggestionAdapter = (WebviewLeftAdapter) mRl_webview.getAdapter();
                // The highlight is moved only when it is not already on the current tab.
                if (suggestionAdapter != null && suggestionAdapter.getSelectPos() != index) {
                    updateAdapterPos(index);
                }
                // The current index is passed as obj and comes back in the callback, which uses it
                // as the cache position to overwrite.
                currentTab.captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
                    @Override
                    public void objcallbackfun(Bitmap bitmap, Object obj) {
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The name joins the MD5 of the URL with a fresh UUID, so each
                                    // capture writes a new file. Its path carries the URL hash
                                    // that the full rebuild checks later.
                                    String picName = Md5Util.MD5(url) + UUIDUtil.genUUID();
                                    String picPath = BitmapUtil.saveBmpToSd(picName, bitmap, 100);
                                    // The cache is written on the pool thread, and the row refresh
                                    // is handed to the UI thread.
                                    imageCache.set((int) obj, picPath);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            RecyclerView.Adapter adapter = mRl_webview.getAdapter();
                                            if (adapter != null) {
                                                adapter.notifyItemChanged((int) obj);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, index);

            } else {
                // Both adapters get the selection, so the one not attached is right if the style
                // is switched later.
                if (mWebviewLeftAdapter != null)
                    mWebviewLeftAdapter.setSelectPos(index);
                if (mWebviewListAdapter != null)
                    mWebviewListAdapter.setSelectPos(index);

                imageCache.clear();
                for (int i = 0; i < mWebViews.size(); i++) {
                    try {
                        YjWebViewImpls mWebView = mWebViews.get(i);
                        String url = mWebView.getUrl();

                        // A null placeholder is added first, so index i exists for the set calls
                        // below even when capture fails.
                        imageCache.add(null);
                        String s = mWebView.getExtraTitleImagePath();
                        // A saved picture is reused when its path contains the hash of the tab's
                        // current URL, meaning it matches the page, or when the tab is destroyed.
                        // Otherwise a capture runs 500 ms later on the application handler.
                        if (!TextUtils.isEmpty(s) && (s.contains(Md5Util.MD5(url)) || mWebView.checkIsDestory())) {
                            imageCache.set(i, s);
                        } else {
                            List<YjWebViewImpls> finalMWebViews = mWebViews;
                            int finalI = i;
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The tab list may have shrunk during the delay, so an
                                        // index past its end is skipped.
                                        if (finalI >= finalMWebViews.size())
                                            return;
                                        YjWebViewImpls mWebView = finalMWebViews.get(finalI);
                                        mWebView.captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
                                            @Override
                                            public void objcallbackfun(Bitmap bitmap, Object obj) {
                                                // A missing or recycled bitmap leaves the null
                                                // placeholder in place.
                                                if (bitmap == null || bitmap.isRecycled()) {
                                                    return;
                                                }
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            String picName = Md5Util.MD5(url) + UUIDUtil.genUUID();
                                                            String picPath = BitmapUtil.saveBmpToSd(picName, bitmap, 100);
                                                            imageCache.set((int) obj, picPath);
                                                            // Posting to the root view brings the row refresh
                                                            // back to the UI thread; updateAdapterPos also moves
                                                            // the highlight if the current tab changed.
                                                            mMDrawercontentView.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    updateAdapterPos((int) obj);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });



                                            }
                                        }, finalI);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, 500);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Redraws everything with placeholders and reused pictures now; pictures still
                // being captured fill in row by row later.
                updateAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShow(int index) {
        // The scroll runs 100 ms later from the RecyclerView's message queue rather than right
        // away.
        mRl_webview.postDelayed(new Runnable() {
            @Override
            public void run() {

                mRl_webview.scrollToPosition(index);
            }
        }, 100);


    }

    public void switchStyle() {
        // The new mode is saved before rebuilding, so the next instance opens in the same style;
        // buildAdapter reuses the other mode's adapter if it was made before.
        mNotListMode = !mNotListMode;
        UserPreference.save("drwpic", mNotListMode);
        buildAdapter();
    }
}
