/*
 * Drives the home page's search box and the suggestion list under it. Focus, key and text
 * listeners on the search field hand the typed text to KwThinkUtil on a GeekThreadPools worker,
 * and its callback reaches updateList through runOnUiThread, so list_f and the adapter are changed
 * on the UI thread. updateList then picks showList or hideList to toggle focusView. isgosurf,
 * shared with the focus listener, stops a repeated focus gain from reloading suggestions. The
 * listeners registered later rely on focusView and lt1 being assigned in initView.
 */
package browser.fragment.home.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import browser.adapter.HomePageSearchdapter;
import browser.ui.activities.HomeActivity;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.views.HomeRootView;
import com.norvanex.moduleuser.utils.KwThinkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

public class BaseCanSearchHome extends BaseHome {

    /**
     * Backing list given to HomePageSearchdapter when it is first built; later updates clear and
     * refill this same list and only call notifyDataSetChanged, so it is never reassigned.
     */
    private List<HomeHistoryBean> list_f = new ArrayList<>();

    /**
     * Container of the suggestion list whose visibility showList, hideList and the root click
     * listener toggle.
     */
    private View focusView;

    @Override
    public void initView() {
        super.initView();
        // Prefers the ml_lt1 view; otherwise it falls back to whatever lt1 holds before the next
        // line reassigns it.
        focusView = mRootview.findViewById(R.id.ml_lt1) != null ? mRootview.findViewById(R.id.ml_lt1) : lt1;
        lt1 = mRootview.findViewById(R.id.homepage_Lt);

        if (mRootview instanceof HomeRootView) {
            // Returns false so the list still receives the touch and can scroll and report item
            // clicks; the root view gets null on press and this home back on release.
            lt1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    if (mRootview instanceof HomeRootView) {
                        HomeRootView rootview = (HomeRootView) mRootview;
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            rootview.setHome(null);
                        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                            rootview.setHome(BaseCanSearchHome.this);
                        }
                    }
                    return false;
                }
            });
        }

        mSearchTextAtHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The global home-click flag mirrors focus on every change, even when the early
                // return below skips the rest.
                BaseApplication.getAppContext().setHomeClick(hasFocus);
                // Assumes mContext is a HomeActivity; while its frame layout is not visible,
                // nothing else reacts to focus.
                if (((HomeActivity) mContext).mframeLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (hasFocus) {
                    try {
                        if (isgosurf)
                            return;
                        boolean b = AppAllUseUtil.getInstance().isOpenLianXiang();
                        if (b)//若开启联想词则不显示
                        {
                            losefocus_bt.setVisibility(View.INVISIBLE);
                        }
                        // Set before loading, so a later focus gain while isgosurf is still true
                        // returns at once instead of querying suggestions again.
                        isgosurf = true;
                        // With an empty field, the suggestions come from initdapter's query with
                        // no keyword; with text already present, only the button icon switches to
                        // the go image.
                        if (TextUtils.isEmpty(mSearchTextAtHome.getText())) {
                            initdapter();
                        } else {
                            v_right.setImageResource(R.drawable.homepage_go_card);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Each step sits in its own try, so a failure while hiding the list still
                    // resets isgosurf and the icon.
                    try {
                        hideList();
                    } catch (Exception e) {
                    }

                    try {
                        isgosurf = false;
                        v_right.setImageResource(R.drawable.homepage_dele);
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    @Override
    public void initView2() {
        super.initView2();
        if (mRootview != null) {
            mRootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the page background acts only while the suggestion container is
                    // shown; the scale-out animation plays first and the container is hidden in
                    // onAnimationEnd.
                    if (focusView != null && focusView.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_bottom);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    // Uses the plain visibility setter rather than hideList(), so
                                    // no fade plays on losefocus_bt here; it is made visible only
                                    // when the logo preference is on.
                                    hideList(focusView, View.GONE);
                                    if (UserPreferenceDefault.getLogoShow()) {
                                        losefocus_bt.setVisibility(View.VISIBLE);
                                    }
                                    // Clearing focus fires the focus listener, which resets
                                    // isgosurf and the icon.
                                    mSearchTextAtHome.clearFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        focusView.startAnimation(animation);
                    }
                }
            });
        }
    }

    /**
     * Sets the given view's visibility with no early return or logo handling.
     */
    private void hideList(View focusView, int gone) {
        focusView.setVisibility(gone);
    }

    @Override
    public void onlistener() {
        super.onlistener();
        mSearchTextAtHome.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP hides the keyboard and searches once per Enter press;
                // the matching ACTION_DOWN falls through to false.
                if (keyCode == android.view.KeyEvent.KEYCODE_ENTER
                        && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    searchByEdit();
                    return true;
                } else if (keyCode == 4) {
                    if (mSearchTextAtHome.isFocused() && !AppAllUseUtil.getInstance().isKeyBord()) {
                        mSearchTextAtHome.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        if (losefocus_bt != null) {
            losefocus_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchTextAtHome.clearFocus();
                }
            });
        }


        /**
         * 对搜索框的监听
         */
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                System.out.println("onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

                System.out.println("beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 输入框内容改变后
                System.out.println("afterTextChanged");

                try {
                    // Trimmed, so a field of only spaces counts as empty: it shows the delete icon
                    // and looks up suggestions with an empty keyword.
                    String name = mSearchTextAtHome.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        v_right.setImageResource(R.drawable.homepage_dele);
                    } else {
                        v_right.setImageResource(R.drawable.homepage_go_card);
                    }
                    showHIS(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mSearchTextAtHome.addTextChangedListener(textWatcher);
    }

    @Override
    public void initdapter() {
        super.initdapter();
        // The lookup with no keyword runs on a pool thread, and its result goes through
        // updateListThard so the list is touched only on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                KwThinkUtil.getInstance().search(null, new KwThinkUtil.KwThinkUtilCallBack() {
                    @Override
                    public void res(String name, ArrayList<HomeHistoryBean> lists, int type) {
                        updateListThard(lists);
                    }
                });
            }
        });

    }

    /**
     * Needed because KwThinkUtil callbacks and removeItem's worker run off the UI thread, while
     * updateList changes views.
     */
    public void updateListThard(ArrayList<HomeHistoryBean> item) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateList(item);
            }
        });
    }

    public void updateList(List<HomeHistoryBean> item) {
        // Clears list_f before copying, so passing list_f itself would empty it; removeItem copies
        // the list first for this reason.
        list_f.clear();
        list_f.addAll(item);
        // The adapter and the click, long-click and remove listeners are created once, on the
        // first call; later calls only refresh.
        if (adapter == null) {
            adapter = new HomePageSearchdapter(getContext(), list_f);
            lt1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press only shows a hint toast and returns true, which keeps the tap
                    // handler from also firing.
                    AnyLayer.toast()
                            .message(getString(R.string.rightdelete))
                            .textColorInt(Color.WHITE)
                            .backgroundColorRes(R.color.colorPrimary)
                            .gravity(Gravity.CENTER)
                            .show();
                    return true;
                }
            });
            lt1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    HomeHistoryBean map = list_f.get(position);
                    String testurl = map.getUrl();
                    String mSearchtext = testurl;
                    // A suggestion without a URL is searched by its name; for example, an entry
                    // with URL null and name "news" searches "news".
                    if (map.getUrl() == null) {
                        mSearchtext = map.getName();
                    }
                    InputTools.HideKeyboard(mSearchTextAtHome);
                    // Empty strings are skipped, so an entry whose URL is "" does not fall back to
                    // its name and triggers no search.
                    if (mSearchtext.length() > 0) {
                        onSearch(mSearchtext);
                    }
                }
            });

            lt1.setRemoveListener(this);
            lt1.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The list stays hidden while startsurf is set, even when suggestions exist.
        if (list_f.size() > 0 && !startsurf) {
            showList();
        } else {
            hideList();
        }
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
        try {
            // Positions at or past list_f's size are ignored.
            if (position < list_f.size()) {
                final HomeHistoryBean homeHistoryBean = list_f.get(position);
                // The row text used for the database lookup comes from the adapter item's
                // toString, read before the list changes.
                final String name = adapter.getItem(position).toString();
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With history turned off, nothing is deleted and the list is emptied
                            // from the UI thread instead.
                            if (!AppAllUseUtil.getInstance().isUseHistory()) {
                                updateListThard(new ArrayList<>());
                                return;
                            } else {
                                // The record is deleted by the id found for its name, then also
                                // dropped from KwThinkUtil.
                                final long result = BrowserDao.find(name);
                                BrowserDao.deletebyname(result);
                                KwThinkUtil.getInstance().remove(homeHistoryBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The row is removed from a copy and shown at once, without waiting for the
                // worker; for three items and position 1, the two remaining items are displayed.
                ArrayList<HomeHistoryBean> objects = new ArrayList<>(list_f);
                objects.remove(position);
                updateList(objects);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void searchByEdit() {
        super.searchByEdit();
        // The untrimmed text is checked, so an empty field posts the QRCODE event instead of
        // searching, while a field of spaces is still searched.
        if (TextUtils.isEmpty(mSearchTextAtHome.getText().toString())) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
            return;
        }
        onSearch(mSearchTextAtHome.getText().toString());
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Searches are stored only when isOpenIncognitog returns 0; the suggestion
                    // cache is cleared before the new entry is inserted.
                    if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                        //告知思考模块进行清理
                        KwThinkUtil.getInstance().clear();
                        BrowserDao.insertSearchsInfo(mSearchTextAtHome.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @SuppressLint("StaticFieldLeak")
    private void showHIS(String name) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                KwThinkUtil.getInstance().search(name, new KwThinkUtil.KwThinkUtilCallBack() {
                    @Override
                    public void res(String name, ArrayList<HomeHistoryBean> lists, int type) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String searchKw = mSearchTextAtHome.getText().toString();
                                // The callback's name parameter shadows the outer one; results are
                                // applied only while the field still shows that keyword, so
                                // answers for text typed over in the meantime are dropped.
                                if (TextUtils.equals(searchKw, name)) {
                                    updateListThard(lists);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void hideList() {
        // The early return keeps the fade on losefocus_bt from replaying when the container is
        // already hidden.
        if (focusView.getVisibility() == View.GONE) {
            return;
        }
        focusView.setVisibility(View.GONE);
        if (UserPreferenceDefault.getLogoShow()) {
            losefocus_bt.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animal_alpha_show));
            losefocus_bt.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void showList() {
        if (focusView != null) {
            // The container appears after a 150 ms delay; the GONE check inside the runnable means
            // several calls within that delay animate it only once.
            focusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (focusView != null && focusView.getVisibility() == View.GONE) {
                        focusView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animal_alpha_show));
                        focusView.setVisibility(View.VISIBLE);
                    }
                }
            }, 150);
        }
    }
}
