/*
 * Shows a bookmark list with a rotating tip banner above it, plus a rightward swipe on the list
 * that leaves through onBackPressed. loadData fetches the tip JSON on a worker pool and parses it
 * into mNewBean_list and mTsdetail, then posts switchNext to the UI thread to show one tip. The
 * change button moves mNewBean_list_index forward, and switchNext wraps it. List touches go to
 * onMyTouchEvent, which follows one drag from down to up through mDownX, startHomeAmin and
 * setDownAnim on mBookMarkFragment. EventBus registration opens in onViewCreated and closes in
 * onDestroyView.
 */
package com.norvanex.moduleuser.ui.fragment;

import util.NavigationUtils;
import com.norvanex.modulefunc.utils.ActivityUtils;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateFragmentBook;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.model.NewBean;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import per.goweii.anylayer.utils.AnimatorHelper;

public class BookMark2Fragment extends BookMarkBaseFragment {


    //手势相关
    float mDownX = 0;
    /**
     * Together with mDownX, holds the raw screen position of the last ACTION_DOWN; later move and
     * up deltas are measured from it.
     */
    float mDownY = 0;

    /**
     * Stays null until initView runs, which is why UIchangeTonight checks it before use.
     */
    private TextView mTv_collect_title;

    //向右滑动足够距离时startHomeAmin为true
    boolean homeActionAmin = true;
    /**
     * Set once a drag qualifies as a rightward swipe and kept for the rest of the gesture; only
     * the ACTION_UP branch clears it, so a drag that later turns vertical still moves the page.
     */
    boolean startHomeAmin = false;
    /**
     * Filled in onViewCreated; used as the one-sixth threshold and as the end value of the
     * slide-out animation.
     */
    private int mScreenWidth;

    /**
     * b selects night colors. A non-empty custom background makes the root transparent so that
     * background shows, in both modes. Exceptions are printed and the rest of the restyle is
     * skipped.
     */
    public void UIchangeTonight(boolean b) {
        try {
            if (mRootview == null) return;
            String bg = UserPreferenceDefault.getBg();
            ConstraintLayout ll_ts = mRootview.findViewById(R.id.ll_ts);
            LinearLayout ll_book = mRootview.findViewById(R.id.ll_book);
            TextView tv_ts_title = mRootview.findViewById(R.id.tv_ts_title);
            if (b) {
                if (!TextUtils.isEmpty(bg)) {
                    mRootview.setBackgroundColor(0);
                } else {
                    mRootview.setBackgroundColor(getContext().getResources().getColor(R.color.nightgray));
                }
                tv_ts_title.setTextColor(Color.WHITE);
                ll_ts.setBackgroundResource(R.drawable.ignore_second_night);
                ll_book.setBackgroundResource(R.drawable.ignore_second_night);
            } else {
                if (!TextUtils.isEmpty(bg)) {
                    mRootview.setBackgroundColor(0);
                } else {
                    mRootview.setBackgroundResource(R.drawable.backgroud);
                }
                tv_ts_title.setTextColor(Color.BLACK);
                ll_ts.setBackgroundResource(R.drawable.ignore_alertdialog);
                ll_book.setBackgroundResource(R.drawable.ignore_alertdialog);
            }

            // This title follows the app-wide night flag, not b.
            if (mTv_collect_title != null)
                mTv_collect_title.setTextColor(!BaseApplication.getAppContext().isNightMode() ? Color.BLACK : Color.WHITE);

            // The path bar is redrawn only for a folder whose id is not "0"; reDrawCurrent then
            // runs in every case.
            if (currentBookDocument != null && !TextUtils.equals(currentBookDocument.getId(), "0")) {
                showPathView(currentBookDocument);
            }

            reDrawCurrent();
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }


    /**
     * true clears the top status-bar padding and the 55dp bottom padding; false restores the same
     * values initView sets. Failures such as a null root are silently ignored.
     */
    public void switchPadMode(boolean b) {
        try {
            int statubar = NavigationUtils.getStatusBarHeight(mContext);
            mRootview.setPadding(0, b ? 0 : statubar, 0, b ? 0 : ViewUtil.dp2px(55f));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void sendHomeUpate() {

    }


    @Override
    public void finishView() {
        // Only raises shouldRedata, the same flag an UpdateFragmentBook event sets.
        shouldRedata = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookmarks_list_activity;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void loadData() {
        super.loadData();
        // The cloud call starts from a pooled thread. Parsing happens in whatever thread runs the
        // callback, and only switchNext is posted back to the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.getInstance().getSecondPage(new ActivityUtils.CloudCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Built-in fallback with the same shape as the server reply: a "detail"
                        // link and a "list" of title/detail entries.
                        String test = "{\"list\":[{\"title\":\"如果没有你想要的功能，不妨打开拓展商店看看\",\"detail\":\"\"},{\"title\":\"在设置-外观设置中可以自由定义喜欢的主页\",\"detail\":\"\"}],\"detail\":\"https://forum.example/index.php/archives/1565/\"}";
                        if (data == null) {
                            data = test;
                        }
                        // Any non-null data must be a String for this cast.
                        String json = (String) data;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // The list is replaced only after the text parses as JSON; a parse
                            // failure keeps the previous list and returns.
                            mNewBean_list = new ArrayList<>();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // A missing "detail", "list", "title" or "detail" key throws. The
                            // catch below swallows it, leaving a partly filled list and skipping
                            // switchNext.
                            mTsdetail = jsonObject.getString("detail");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempObj = jsonArray.getJSONObject(i);
                                NewBean newBean = new NewBean(tempObj.getString("title"), tempObj.getString("detail"));
                                mNewBean_list.add(newBean);
                            }
                            ((Activity) (mContext)).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchNext();
                                }
                            });

                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Uses the same three-way choice as UIchangeTonight: custom background gives transparent,
        // night mode gives nightgray, and otherwise the default drawable.
        if (view != null) {
            String bg = UserPreferenceDefault.getBg();
            if (!TextUtils.isEmpty(bg)) {
                mRootview.setBackgroundColor(0);
            } else if (BaseApplication.getAppContext().isNightMode()) {
                mRootview.setBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
            } else {
                mRootview.setBackgroundResource(R.drawable.backgroud);
            }

            mScreenWidth = ViewUtil.getScreenWidth(mContext);
            // Guarded so that recreating the view never registers twice, which EventBus would
            // reject.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The swipe code drives setDownAnim and setDontClick through this reference; until it
            // is set, onMyTouchEvent moves nothing.
            mBookMarkFragment = this;
        }
    }

    /**
     * Unregisters first so no event arrives after the view is gone. It then pulls the root out of
     * its parent, because a view that still has a parent cannot be added to another ViewGroup. A
     * null parent throws and is printed.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            ((ViewGroup) mRootview.getParent()).removeView(mRootview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }


    /**
     * Delivered on the main thread; it only marks the data for reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFragmentBook(UpdateFragmentBook deleteYunEvent) {
        shouldRedata = true;
    }


    /**
     * Returns at once while isRoot() is true, so no tracking and no swipe happen then.
     */
    public void onMyTouchEvent(MotionEvent ev) {
        if (isRoot()) return;
        //记录按下的位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            // Asks the host frame layout not to intercept the touch, so the rightward drag stays
            // with the list.
            try {
                ((HomeActivityImpl) (mContext)).getFrameLayout().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float thisX = ev.getRawX();
            float thisY = ev.getRawY();
            float dx = thisX - mDownX;
            // Example: down at (100,300) and move to (130,310) gives dx 30 > 20 and |dy| 10 < 30,
            // so the swipe starts. A move to (115,300) gives dx 15 and does not start it.
            if (dx > 20 && (Math.abs(thisY - mDownY)) < Math.abs(dx)) {
                startHomeAmin = true;
            }
            if (startHomeAmin) {
                if (mBookMarkFragment != null) {
                    // Offsets the page by the finger distance and blocks item clicks, so releasing
                    // a swipe does not open a bookmark.
                    mBookMarkFragment.setDownAnim(dx);
                    mBookMarkFragment.setDontClick(true);
                }

            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            //抬起时根据滑动距离决定返回或复位
            try {
                ((HomeActivityImpl) (mContext)).getFrameLayout().requestDisallowInterceptTouchEvent(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same event may reach here through both list listeners. The first ACTION_UP
            // clears startHomeAmin, so a second one starts no animation.
            try {
                if (homeActionAmin && mBookMarkFragment != null) {
                    if (startHomeAmin) {
                        startHomeAmin = false;
                        float dx = ev.getRawX() - mDownX;
                        //判断滑动的距离是否达到滑屏
                        if (dx > mScreenWidth / 6) {
                            // Runs from the current offset to the full width in 100 ms.
                            ValueAnimator animator = ValueAnimator.ofFloat(getDownAnim(), mScreenWidth);
                            animator.setDuration(100);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        setDownAnim((Float) animation.getAnimatedValue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    // The offset and click block are reset before onBackPressed,
                                    // so the page is back in place when the back step runs.
                                    setDontClick(false);
                                    setDownAnim(0);
                                    onBackPressed();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();

                        } else {
                            //不滑出开，滑回去
                            ValueAnimator animator = ValueAnimator.ofFloat(mBookMarkFragment.getDownAnim(), 0);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        if (mBookMarkFragment != null)
                                            mBookMarkFragment.setDownAnim((Float) animation.getAnimatedValue());
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mBookMarkFragment.setDontClick(false);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    protected void initView() {
        super.initView();


        int statubar = NavigationUtils.getStatusBarHeight(mContext);
        // Default padding leaves room for the status bar and 55dp at the bottom.
        mRootview.setPadding(0, statubar, 0, ViewUtil.dp2px(55f));
        mTv_collect_title = mRootview.findViewById(R.id.tv_collect_title);
        mTv_collect_title.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, BookmarksHistoryActivity.class)));
        mTv_collect_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        Bundle usercollect = getArguments();
        if (usercollect != null) {
            // getInt returns 0 for a missing key, so any argument bundle without "magin" also
            // switches to pad mode.
            int magin = usercollect.getInt("magin");
            if (magin == 0) {
                switchPadMode(true);
            }
        }
        ConstraintLayout ll_ts = mRootview.findViewById(R.id.ll_ts);
        // A saved preference can hide the tip banner entirely.
        boolean hidetiehi = UserPreference.read("HIDETIEHI", false);
        if (hidetiehi) {
            ll_ts.setVisibility(View.GONE);
        }

        View iv_ts = mRootview.findViewById(R.id.iv_ts);
        View tv_ts_intro = mRootview.findViewById(R.id.tv_ts_intro);
        // Shared by the banner, its icon and its text. If the current tip has a detail, it posts
        // that detail as a sticky TOURLDECTIP event; otherwise it copies the title to the
        // clipboard and shows a toast. Before any tips load, the lookup throws and is caught.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String title = mNewBean_list.get(mNewBean_list_index).getTitle();
                    String detail = mNewBean_list.get(mNewBean_list_index).getDetail();
                    if (!TextUtils.isEmpty(detail)) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, detail));
                    } else {
                        ClipeBoardUtil.setClipeBoardContent(mContext, title);
                        ToastUtil.showEventBus(mContext.getString(R.string.copysuccess));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Returns true to consume the long press, so the click does not also fire.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.showEventBus(getString(R.string.quit_now_tip));
                return true;
            }
        };
        ll_ts.setOnLongClickListener(onLongClickListener);
        ll_ts.setOnClickListener(onClickListener);
        iv_ts.setOnClickListener(onClickListener);
        iv_ts.setOnLongClickListener(onLongClickListener);
        tv_ts_intro.setOnClickListener(onClickListener);
        tv_ts_intro.setOnLongClickListener(onLongClickListener);
        TextView tv_ts_detal = mRootview.findViewById(R.id.tv_ts_detal);
        tv_ts_detal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to a fixed link when no detail has loaded yet.
                if (TextUtils.isEmpty(mTsdetail))
                    mTsdetail = "https://forum.example/index.php/archives/1565/";
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, mTsdetail));
            }
        });
        TextView tv_ts_change = mRootview.findViewById(R.id.tv_ts_change);
        tv_ts_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switchNext wraps the index: with 2 tips, index 1 becomes 2 and then 0.
                mNewBean_list_index += 1;
                switchNext();
            }
        });

        // Both listeners return false, so scrolling and item clicks continue normally while
        // onMyTouchEvent watches the same stream.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                onMyTouchEvent(ev);
                return false;
            }
        });
        mList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                onMyTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


    }

    /**
     * Stays null until the first reply parses; switchNext does nothing while it is null or empty.
     */
    private ArrayList<NewBean> mNewBean_list;
    /**
     * May run past the list size after change clicks; switchNext reduces it modulo the size before
     * use.
     */
    int mNewBean_list_index = 0;
    /**
     * Link taken from the reply's top-level "detail"; the detail button falls back when it is
     * empty.
     */
    private String mTsdetail;

    private void switchNext() {
        if (mNewBean_list == null || mNewBean_list.size() <= 0) return;
        // Example: index 5 with 3 tips gives 5 % 3 = 2, the third tip.
        mNewBean_list_index = mNewBean_list_index % mNewBean_list.size();
        NewBean newBean = mNewBean_list.get(mNewBean_list_index);
        TextView tv_ts_intro = mRootview.findViewById(R.id.tv_ts_intro);
        // Titles go through Html.fromHtml, so tips may carry simple markup.
        tv_ts_intro.setText(Html.fromHtml(newBean.getTitle()));
        // Replays the left-in animation on every switch, including the first load.
        Animator animator = AnimatorHelper.createLeftInAnim(tv_ts_intro);
        animator.start();
        tv_ts_intro.setTextColor(Color.GRAY);
    }

    /**
     * Falls back to the application context while mContext is null, so callers such as
     * UIchangeTonight always get a context.
     */
    @Override
    public Context getContext() {
        if (mContext == null) {
            return BaseApplication.getAppContext();
        }
        return mContext;
    }

    @Override
    public void onAttach(Context context) {
        // Captured before super.onAttach, so mContext is already set when lifecycle code further
        // down needs it.
        mContext = context;
        super.onAttach(context);
    }

    /**
     * The answer comes from onBackPressed, so asking whether the fragment can go back also carries
     * out that back step.
     */
    public boolean canGoBack() {
        return onBackPressed();
    }
}
