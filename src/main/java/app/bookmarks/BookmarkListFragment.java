/*
 * Shows the bookmark list inside either a standalone activity or a BrowserHost, and adds
 * cloud-sync menus, long-press item menus and, in a BrowserHost only, a swipe-right gesture that
 * slides the page out and goes back. The context captured in onAttach is used for every dialog,
 * string lookup and Activity cast. onCreateView inflates the layout, runs initView and registers
 * with EventBus, and onDestroyView unregisters. initView wires the touch listeners, loads a cloud
 * bookmark count on a pool thread and calls refreshList. Menu choices become action codes for
 * handleMenuAction or go to SyncOptionListener and SyncConfirmListener, which call back into this
 * fragment.
 */
package app.bookmarks;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.example.moduledatabase.utils.UserUtil;
import common.FeatureFlags;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateFragmentBook;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.view.IconMenuDialog;


import java.io.File;



import org.greenrobot.eventbus.ThreadMode;


import pager.PagerProvider;

import web.callbacks.BrowserHost;

public class BookmarkListFragment extends BaseListFragment {
    /**
     * Set in onAttach and cast to Activity or AppCompatActivity for dialogs, the pager lookup and
     * UI-thread posts, so the host must be an Activity; SyncConfirmListener and SwitchModeRunnable
     * also read it.
     */
    Context hostContext;

    /**
     * Filled by a post from onViewCreated once layout has run; until then it is 0, which makes
     * both the swipe threshold and the slide-out target 0.
     */
    private int viewWidth;

    /**
     * Read only by the preview entry of the long-press menu.
     */
    private BookmarksHistoryActivity.PreviewListener historyListener = null;

    public BookmarkListFragment(BookmarksHistoryActivity.PreviewListener listener) {
        super();
        this.historyListener = listener;
    }

    public BookmarkListFragment() {
        super();
    }

    /**
     * Gates run in order: without a logged-in user only a login prompt appears, then a preference
     * can turn the menu into a single sync confirmation, and only then is the four-entry sync menu
     * shown.
     */
    @Override
    protected void showSyncOptions() {
        if (UserUtil.getUserInfo() == null) {
            ApplicationUtils.showYesNoDialog(hostContext, -1, R.string.tip, R.string.need_login_book, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    // The DIRECTLOGIN event is posted before the login screen opens; returning
                    // false lets the dialog close as usual.
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                    IntentUtil.goLogin(hostContext, "");
                    return false;
                }
            });
            return;
        }
        // The preference defaults to true, so only an explicitly stored false shows the
        // confirmation, whose confirm button runs a sync through SyncConfirmListener.
        if (!UserPreference.read("UserPreference_cbtonet", true)) {
            ApplicationUtils.showYesNoDialog(hostContext, -1, R.string.tip, R.string.yun_tip_1, new SyncConfirmListener(this));
            return;
        }
        // Item positions 0 to 3 are exactly the indices SwitchModeRunnable switches on, so
        // reordering or inserting items changes which sync operation runs.
        IconMenuDialog menuDialog = new IconMenuDialog((AppCompatActivity) hostContext);
        menuDialog.setTitle(hostContext.getString(R.string.activity_drag_gridview_layout_text_5))
                .addItem(getString(R.string.local_cover_net), R.drawable.ic_upload, true)
                .addItem(getString(R.string.net_cover_local), R.drawable.ic_sync, true)
                .addItem(getString(R.string.yun_sync_local), R.drawable.ic_download, true)
                .addItem(getString(R.string.close_book), R.drawable.ic_close, false)
                .setOnItemClickListener(new SyncOptionListener(this)).show();
    }

    /**
     * Only a host that is not a BrowserHost is finished here; the host is cast to Activity.
     */
    @Override
    public void closePage() {
        if (hostContext instanceof BrowserHost) {

        } else {
            ((Activity) hostContext).finish();
        }
    }

    @Override
    protected void openBookmark(NewBookmarkBean newBookmarkBean) {
        super.openBookmark(newBookmarkBean);
    }

    /**
     * Falls back to the application context while the fragment is not attached, so callers get a
     * non-null context before onAttach.
     */
    @Override
    public Context getContext() {
        if (hostContext == null) return BaseApplication.getAppContext();
        return hostContext;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookmarks_list_activityf;
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN; every later event of the same gesture is
     * measured against them.
     */
    float downX = 0;

    float downY = 0;

    boolean swipeEnabled = true;

    /**
     * Becomes true once a move passes the horizontal test and stays true until an UP with a
     * non-null swipeTarget clears it.
     */
    boolean swiping = false;

    /**
     * Drives a swipe-right-to-go-back gesture: DOWN records the start and blocks pager
     * interception, MOVE drags swipeTarget with the finger, and UP either slides the page out and
     * goes back or springs it back to 0.
     */
    public void handleSwipeTouch(MotionEvent ev) {
        // In edit mode the gesture is ignored entirely, so the pager keeps normal interception.
        if (isEditMode()) {
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            // Stops the pager from taking the horizontal drag for itself; any exception, for
            // example a host without a pager, is only logged.
            try {
                PagerProvider.from((Activity) hostContext).getPager().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getRawX();
            float curY = ev.getRawY();
            float moveX = curX - downX;
            // Example: down at (100, 200), move to (130, 210) gives moveX 30 > 20 and a vertical
            // change of 10 < 30, so swiping starts; leftward or mostly vertical moves never start
            // it.
            if (moveX > 20 && Math.abs(curY - downY) < Math.abs(moveX)) {
                swiping = true;
            }
            // The offset is the raw horizontal distance since DOWN, so the page follows the finger
            // exactly.
            if (swiping && swipeTarget != null) {
                swipeTarget.setOffset(moveX);
                swipeTarget.setDragging(true);
            }

        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Gives interception back to the pager at the end of every gesture, swiping or not.
            try {
                PagerProvider.from((Activity) hostContext).getPager().requestDisallowInterceptTouchEvent(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Clearing swiping here means a second UP for the same gesture finds it false and
                // starts no second animation.
                if (swipeEnabled && swipeTarget != null && swiping) {
                    swiping = false;
                    float lastX = ev.getRawX();
                    // Integer division: with viewWidth 1080 the threshold is 180, so releasing 200
                    // px right of the start slides out, and 150 px springs back.
                    if (lastX - downX > (viewWidth / 6)) {
                        // Slides from the current offset to the full width in 100 ms.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(getOffset(), viewWidth);
                        valueAnimator.setDuration(100);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                try {
                                    setOffset((float) valueAnimator.getAnimatedValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The offset is reset before onBackPressed so the view is not left
                                // shifted if it stays on screen.
                                setDragging(false);
                                setOffset(0);
                                onBackPressed();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        valueAnimator.start();
                    } else {
                        // Springs back to 0 with the animator's default duration.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(swipeTarget.getOffset(), 0);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                try {
                                    if (swipeTarget != null)
                                        swipeTarget.setOffset((float) valueAnimator.getAnimatedValue());
                                } catch (Exception e) {
                                }
                            }
                        });
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Dragging is cleared only after the spring-back finishes.
                                swipeTarget.setDragging(false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        valueAnimator.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onAttach(Context context) {
        // Assigned before super.onAttach so the overridden getContext already returns the host
        // during the superclass call.
        hostContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout getLayoutId returns; initView needs rootView set first.
        rootView = inflater.inflate(R.layout.bookmarks_list_activityf, container, false);
        initView();
        // The isRegistered check avoids a second registration when the view is recreated, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFragmentBook(UpdateFragmentBook updateFragmentBook) {
        // Only marks the list as stale; no reload happens in this handler.
        needRefresh = true;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Posting defers the read until after layout, when the measured width is known.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = view.getMeasuredWidth();
            }
        });
        // Only a BrowserHost gets a swipe target, so swipe movement and the slide animations do
        // nothing in a standalone activity.
        if (hostContext instanceof BrowserHost) {
           swipeTarget  = this;
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // No item menu while selection mode is active.
        if (selectMode) return;
        NewBookmarkBean bean = adapter.getItem(position);
        if (bean == null)
            return;
        // Stripped of HTML tags, then used as the menu title.
        String s = MyUtils.delHTMLTag(bean.getTitle());
        String link = bean.getUrl();
        // Items with a URL get the eight-entry menu; items without one get a three-entry menu
        // whose indices are remapped to other action codes.
        if (!TextUtils.isEmpty(link)) {
            String[] name = {//菜单文字数组
                    hostContext.getString(R.string.Main_MenuOpenNewTab),
                    hostContext.getString(R.string.Main_MenuCopyLinkUrl),
                    hostContext.getString(R.string.Main_MenuShareLinkUrl),
                    hostContext.getString(R.string.editshuqian),
                    hostContext.getString(R.string.deletefavorites),
                    hostContext.getResources().getString(R.string.bookemark_input_adddesk),
                    hostContext.getResources().getString(R.string.yulan),
                    hostContext.getResources().getString(R.string.backopen)
            };
            BottomMenu bottomMenu = BottomMenu.show((AppCompatActivity) hostContext, name, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    // Re-read at click time, so the entry at that position when the menu is
                    // clicked is the one previewed.
                    NewBookmarkBean current = adapter.getItem(position);
                    // Indices 0 to 5 reach handleMenuAction unchanged (index 3 via default); 6
                    // previews through historyListener and 7 is remapped to action 20.
                    switch (index) {
                        case 0:
                        case 1:
                        case 2:
                            handleMenuAction(index, position);
                            break;
                        case 4:
                            handleMenuAction(4, position);
                            break;
                        case 5:
                            handleMenuAction(5, position);
                            break;
                        case 6:
                            // Does nothing if the fragment was made with the no-argument
                            // constructor, because historyListener is then null.
                            if (historyListener != null)
                                historyListener.onPreview(current.getUrl());
                            break;
                        case 7:
                            handleMenuAction(20, position);
                            break;
                        default:
                            handleMenuAction(index, position);
                            break;
                    }
                }
            });
            bottomMenu.setTitle(s);
        } else {
            String[] name = {//菜单文字数组
                    hostContext.getString(R.string.deletebianqian),
                    hostContext.getString(R.string.edit_s),
                    hostContext.getResources().getString(R.string.bookemark_input_adddesk),
            };
            BottomMenu bottomMenu = BottomMenu.show((AppCompatActivity) hostContext, name, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    // Indices 0, 1 and 2 map to actions 6, 7 and 5; action 5 matches the
                    // add-to-desktop code of the URL menu.
                    switch (index) {
                        case 0:
                            handleMenuAction(6, position);
                            break;
                        case 1:
                            handleMenuAction(7, position);
                            break;
                        case 2:
                            handleMenuAction(5, position);
                            break;
                    }
                }
            });
            bottomMenu.setTitle(s);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_toplayer = (TextView) rootView.findViewById(R.id.tv_toplayer);
        // In night mode the header becomes transparent and its text white (-1 is the ARGB int for
        // opaque white).
        if (BaseApplication.getAppContext().isNightMode()) {
            rootView.findViewById(R.id.ll_top).setBackgroundColor(Color.TRANSPARENT);
            tv_toplayer.setTextColor(-1);
        }
        // Both listeners return false, so the RecyclerView still scrolls and handles clicks while
        // the gesture is tracked.
        if (hostContext instanceof BrowserHost) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handleSwipeTouch(event);
                    return false;
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                    handleSwipeTouch(motionEvent);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });
        }

        // Loads the cloud bookmark list on a pool thread and only updates the header label; a
        // failed load leaves the label unchanged.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.getInstance().getHuLianBookMark(HlUtil.getToken(), "1", new ActivityUtils.CloudCallback() {
                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (o != null) {
                            try {
                                // Example: 3 cloud entries with the flag on and the bookmarks file
                                // present give "x4"; without the file, "x3".
                                int i = ((HuLianListBean) o).getData().size();
                                int count = i;
                                if (FeatureFlags.hasLocalBookmarks()) {
                                    File file = new File(FileUtil.getDataPath() + "/bookmarks");
                                    if (file.exists()) {
                                        count++;
                                    }
                                }
                                // Copied into a final local so the UI-thread Runnable can read it;
                                // the label must be set on the UI thread.
                                int finalCount = count;
                                ((Activity) hostContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tv_toplayer.setText(hostContext.getResources().getString(R.string.pc_bookmark) + " x" + finalCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        rootView.findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user, tapping the header shows the login prompt through
                // showSyncOptions instead of opening the PC bookmark screen.
                if (UserUtil.getUserInfo() == null) {
                    showSyncOptions();
                    return;
                }
                IntentUtil.goPcBookMark(hostContext);
            }
        });
        // Loads the list after the listeners are in place.
        refreshList();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "magin" key reads as 0, giving a 10 px top margin; "magin" 56 gives 66.
            int magin = bundle.getInt("magin");
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.topMargin = magin + 10;
            recyclerView.setLayoutParams(lp);
        }
    }
}
