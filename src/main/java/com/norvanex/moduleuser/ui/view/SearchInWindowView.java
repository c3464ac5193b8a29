/*
 * Shows a search dialog pinned to the top of the activity, with an input box, a suggestion list
 * and a panel for the current page's title and URL. Each edit goes from afterTextChanged to
 * showHIS, which asks KwThinkUtil for matches and fills Searchdapter through updateListThard on
 * the UI thread. The search icon, the keyboard Enter key and a tap on a suggestion each post a
 * sticky TOURLDECTIP HomeActivityEvent with the text, then close the dialog. Two flags, dontRespnd
 * and noShowThink, hold back suggestion queries after the code itself changes the text. After each
 * close the layer is built again, so show runs init only on first use.
 */
package com.norvanex.moduleuser.ui.view;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sql.db.BrowserDao;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.Searchdapter;
import com.norvanex.moduleuser.utils.KwThinkUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * Implements RemoveListener so that a swipe on a suggestion row reaches removeItem.
 */
public class SearchInWindowView implements SlideCutListView.RemoveListener {
    /**
     * Stays null until init runs. onDismissed replaces it with a new layer after every close.
     */
    private DialogLayer mBuild;
    private EditText mEt_search;
    private ImageView mIv_close;
    private SlideCutListView mRv_tip;
    private LinearLayout mLl_current;
    private View mMDrawercontentView;
    private final Activity mContext;
    private Searchdapter adapter;
    /**
     * One instance shared through getInstance. It stays bound to the activity from the first call
     * until destory clears it.
     */
    static SearchInWindowView mInstance = null;
    /**
     * While true, afterTextChanged returns at once, so no suggestions load. dismiss and show set
     * it, and a handler callback clears it 1000 ms later.
     */
    boolean dontRespnd;
    private TextView mTv_url;
    /**
     * A one-shot skip: the next showHIS call clears it and returns without querying.
     */
    boolean noShowThink = false;

    public SearchInWindowView(Activity activity) {
        mContext = activity;
    }

    /**
     * Later calls get the cached instance even when they pass a different activity.
     */
    public static synchronized SearchInWindowView getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new SearchInWindowView(activity);
        }
        return mInstance;
    }

    public static void destory() {
        mInstance = null;
    }

    /**
     * The view must be inflated first, because parepMenu passes mMDrawercontentView to the layer
     * as its content.
     */
    public void init() {
        initView();
        parepMenu();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent. The layer attaches it, and onDismissed detaches it again.
        mMDrawercontentView = inflater.inflate(
                R.layout.dialog_search, null);
        mEt_search = mMDrawercontentView.findViewById(R.id.et_search);
        mIv_close = mMDrawercontentView.findViewById(R.id.iv_close);
        ImageView mIv_icon = mMDrawercontentView.findViewById(R.id.iv_icon);

        mMDrawercontentView.findViewById(R.id.tv_copy).setOnClickListener(view -> {
            // Copies the URL shown in the current-page panel, not the typed text.
            ClipeBoardUtil.setClipeBoardContent(mContext, mTv_url.getText().toString());
            ToastUtil.showShortToast(mContext, R.string.copyok);
        });
        mTv_url = mMDrawercontentView.findViewById(R.id.tv_url);
        mIv_icon.setOnClickListener(v -> {
            InputTools.HideKeyboard(mEt_search);
            EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, mIv_icon, null);
        });
        // The engine icon is loaded through the thread pool, so inflation does not wait for it.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            EnigineMsgUtil.getInstance(mContext).icon(mIv_icon);
        });
        mMDrawercontentView.findViewById(R.id.iv_search).setOnClickListener(v -> {
            String s = mEt_search.getText().toString();
            // Blank input is ignored and the dialog stays open.
            if (!TextUtils.isEmpty(s)) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, s
                ));
                dismiss();
            }
        });
        mRv_tip = mMDrawercontentView.findViewById(R.id.rv_tip);
        mRv_tip.setRemoveListener(this);
        mLl_current = mMDrawercontentView.findViewById(R.id.ll_current);
        mIv_close.setOnClickListener(v -> {
            // Clearing the text fires the watcher, which hides this button and may show the
            // current-page panel again.
            mEt_search.setText("");
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (dontRespnd) {
                    return;
                }
                String s = editable.toString();
                if (TextUtils.isEmpty(s)) {
                    mIv_close.setVisibility(View.GONE);
                    // The panel comes back only if show filled in a URL earlier; on the home pages
                    // it stays hidden.
                    if (!TextUtils.isEmpty(mTv_url.getText())) {
                        mLl_current.setVisibility(View.VISIBLE);
                    }

                } else {
                    mIv_close.setVisibility(View.VISIBLE);
                    mLl_current.setVisibility(View.GONE);
                }
                // An empty string is passed on as well, so clearing the box still refreshes the
                // list.
                showHIS(s);
            }
        };
        mEt_search.addTextChangedListener(textWatcher);
    }

    private void showHIS(String s) {
        // Only one call is skipped; the flag is reset before returning.
        if (noShowThink) {
            noShowThink = false;
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(
                () -> {
                    // Results arrive later and carry the keyword they were asked for. The check
                    // below drops them if the user has typed on since then.
                    KwThinkUtil.getInstance().search(s, (keyword, lists, index) -> {
                        mContext.runOnUiThread(() -> {
                            try {
                                String currentSearch = mEt_search.getText().toString();
                                // only apply results that still match the current input
                                if (TextUtils.equals(currentSearch, keyword)) {
                                    // Reverses the order, then caps the list. For example, 15
                                    // results are reversed and indices 0 to 8 are kept, which is
                                    // nine rows. Ten or fewer pass through whole.
                                    Collections.reverse(lists);
                                    if (lists.size() > 10) {
                                        List<HomeHistoryBean> datas2 = lists.subList(0, 9);
                                        // subList returns a view of the list, and updateListThard
                                        // takes an ArrayList, so the nine items are copied into a
                                        // new one.
                                        ArrayList<HomeHistoryBean> mdatas = new ArrayList<>(datas2);
                                        updateListThard(mdatas);
                                    } else {
                                        updateListThard(lists);
                                    }
                                }
                            } catch (Exception e) {

                            }

                        });
                    });
                });

    }

    /**
     * The first call builds the adapter from a copy of ys and wires the row callbacks. Later calls
     * only swap the contents of the adapter's list.
     */
    private void updateListThard(ArrayList<HomeHistoryBean> ys) {
        if (adapter == null) {
            adapter = new Searchdapter(mContext, new ArrayList<>(ys), new Searchdapter.SearchCallback() {
                @Override
                public void onOpenUrl(String name) {
                    if (!TextUtils.isEmpty(name)) {
                        // Putting the suggestion into the box fires the watcher, which loads
                        // suggestions for it. The cursor is moved to the end.
                        mEt_search.setText(name);
                        mEt_search.setSelection(name.length());
                    }
                }

                @Override
                public void onDeleteAt(int pos) {
                    // Passes a null direction because the delete comes from a button, not a swipe.
                    removeItem(null, pos);
                }

                @Override
                public void onSourceTabClick(String tabId) {
                    // The suggestions here come from history, bookmarks and the engine: no open tabs.
                }
            });
            mRv_tip.setAdapter(adapter);
            mRv_tip.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    // Uses the row's URL if it has one, and falls back to its name. The dialog
                    // closes after a tap even when nothing is posted.
                    HomeHistoryBean map = adapter.getData_list().get(position);
                    String mSearchtext = map.getUrl();
                    if (TextUtils.isEmpty(map.getUrl())) {
                        mSearchtext = map.getName();
                    }
                    if (mSearchtext.length() > 0) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, mSearchtext
                        ));
                    }
                    InputTools.HideKeyboard(mEt_search);
                    dismiss();
                } catch (Exception e) {

                }

            });
        } else {
            // Clears and refills the list that getData_list returns, then notifies the adapter,
            // instead of creating a new adapter.
            List<HomeHistoryBean> datas = adapter.getData_list();
            datas.clear();
            datas.addAll(ys);
            adapter.notifyDataSetChanged();
        }
    }


    public void dismiss() {
        // Does nothing if the layer was never built or is not showing.
        if (mBuild == null || !mBuild.isShown()) return;
        // Set before setText("") below, so that clearing the text does not start a query. The
        // posted runnable clears it after 1000 ms.
        dontRespnd = true;
        if (mIv_close != null) mIv_close.setVisibility(View.GONE);
        if (adapter != null) {
            List<HomeHistoryBean> list = adapter.getData_list();
            list.clear();
            adapter.notifyDataSetChanged();
        }
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dontRespnd = false;
            }
        }, 1000);
        mEt_search.setText("");
        // Closing the layer leads to onDismissed, which resets the input and builds a new layer.
        mBuild.dismiss();
    }

    public void parepMenu() {
        // Builds a new top-anchored layer on each call. Touching outside or pressing Back closes
        // it.
        mBuild = AnyLayer.dialog(mContext)
                .gravity(Gravity.TOP)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target, 0.7f);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createAlphaOutAnim(target);
                    }
                })
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
        ;
        // Enter submits like the search icon, but it also saves the text to history.
        mBuild.setOnKeyEnter(new Layer.EnterCallback() {
            @Override
            public void done() {
                String s = mEt_search.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    saveHistory(s);
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, s
                    ));
                    dismiss();
                }
            }
        });
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                // suppress suggestions caused by clearing the input below
                noShowThink = true;
                // dismiss has already set dontRespnd, so the setText below may never reach showHIS
                // and clear this flag. The timer clears it in that case.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noShowThink = false;
                    }
                }, 1000);
                mEt_search.setText("");
                InputTools.HideKeyboard(mEt_search);
                // The content view has to leave the old layer's container before parepMenu
                // attaches it to the new layer, because a view can have only one parent.
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) (mMDrawercontentView).getParent()).removeView(mMDrawercontentView);
                }
                parepMenu();
            }
        });


    }

    private void saveHistory(String url) {
        try {
            // Saves only when isOpenIncognitog returns 0. The KwThinkUtil cache is cleared before
            // the trimmed text is inserted.
            if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                KwThinkUtil.getInstance().clear();
                BrowserDao.insertSearchsInfo(url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finishes any open action mode, builds the layer if needed, sets the blur and shows the
     * layer. It then picks between home-page suggestions and the current-page panel, prefills
     * searchTitle, applies night mode and raises the keyboard.
     */
    public void show(String title, String url, String searchTitle) {

        try {
            if (mContext instanceof HomeActivityImpl && ((HomeActivityImpl) mContext).getActionMode() != null) {
                ((HomeActivityImpl) mContext).getActionMode().finish();
            }
        } catch (Exception e) {

        }

        // Lazy setup: the first show builds the view and the layer.
        if (mBuild == null) init();

        if (mContext instanceof HomeActivityImpl) {
            ViewPager frameLayout = ((HomeActivityImpl) mContext).getFrameLayout();
            // A blur of 0.03 is used only while the activity's pager is visible; otherwise the
            // blur is 0.
            if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
                mBuild.backgroundBlurPercent(0.03f);
            } else {
                mBuild.backgroundBlurPercent(0f);
            }

        }

        mBuild.show();
        mLl_current.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)
        ) {
            // On either home-page value the panel stays hidden, and suggestions for an empty query
            // load after 300 ms.
            if (TextUtils.equals("file:///android_asset/pages/homepage.html", url)
                    || TextUtils.equals("yjhomepage", url)) {
                if (mMDrawercontentView != null) {
                    mMDrawercontentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHIS("");
                        }
                    }, 300);
                }
            } else {
                TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
                tv_title.setText(title);
                TextView tv_url = mMDrawercontentView.findViewById(R.id.tv_url);
                tv_url.setText(url);
                mLl_current.setVisibility(View.VISIBLE);
                // Mutes the watcher for 1000 ms, so prefilling searchTitle below does not load
                // suggestions or hide the panel. Typing in that second is ignored too.
                dontRespnd = true;
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dontRespnd = false;
                    }
                }, 1000);
            }

        }

        // The prefill is selected, so the first key the user types replaces it. It is skipped on
        // the home-page values.
        if (!TextUtils.isEmpty(searchTitle)
                && !TextUtils.equals("file:///android_asset/pages/homepage.html", url) && !TextUtils.equals("yjhomepage", url)) {
            mEt_search.setText(searchTitle);
            mEt_search.selectAll();
        }
        // Colors are applied again on every show, so a night-mode change since the last show takes
        // effect.
        changeToNight(BaseApplication.getAppContext().isNightMode());


        // The keyboard opens 200 ms after focus is requested, once the dialog has started to show.
        mEt_search.requestFocus();
        mEt_search.postDelayed(() -> {
            InputTools.ShowKeyboard(mEt_search);
        }, 200);
    }

    /**
     * Looks the views up by id on each call. Night mode uses white text and the ignore_night
     * backgrounds; day mode uses black and gray text and the ignore backgrounds.
     */
    private void changeToNight(boolean isNight) {
        TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        TextView tv_url = mMDrawercontentView.findViewById(R.id.tv_url);
        ImageView iv_search = mMDrawercontentView.findViewById(R.id.iv_search);
        LinearLayout ll_edit = mMDrawercontentView.findViewById(R.id.ll_edit);
        LinearLayout ll_current = mMDrawercontentView.findViewById(R.id.ll_current);

        if (isNight) {
            tv_title.setTextColor(Color.WHITE);
            tv_url.setTextColor(Color.WHITE);
            mEt_search.setHintTextColor(Color.WHITE);
            iv_search.setImageResource(R.drawable.bottom_search_white);
            ll_edit.setBackgroundResource(R.drawable.ignore_night);
            ll_current.setBackgroundResource(R.drawable.ignore_night);
            mRv_tip.setBackgroundResource(R.drawable.ignore_night);
            mEt_search.setTextColor(Color.WHITE);
        } else {
            tv_title.setTextColor(Color.BLACK);
            tv_url.setTextColor(Color.GRAY);
            mEt_search.setHintTextColor(Color.GRAY);
            iv_search.setImageResource(R.drawable.bottom_search_black);
            ll_edit.setBackgroundResource(R.drawable.ignore);
            ll_current.setBackgroundResource(R.drawable.ignore);
            mRv_tip.setBackgroundResource(R.drawable.ignore);
            mEt_search.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        try {
            // The database delete and the KwThinkUtil removal run in the pool. Only the row
            // removal and the refresh go back to the UI thread.
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                try {
                    HomeHistoryBean item = adapter.getItem(position);
                    // Looks up the stored id by the item's name, then deletes by that id.
                    long find = BrowserDao.find(item.name);
                    BrowserDao.deletebyname(find);
                    KwThinkUtil.getInstance().remove(item);
                    mContext.runOnUiThread(() -> {
                        List<HomeHistoryBean> data_list = adapter.getData_list();
                        data_list.remove(position);
                        adapter.notifyDataSetChanged();
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
