/*
 * Runs a bookmark browser dialog built on AnyLayer. The dialog shows a card-style home list in a
 * RecyclerView, with folder and desktop pages stacked over it in one container. pushLayer, goBack
 * and clearStack keep folderStack, the container's children and pageMode in step. Each navigation
 * step ends in saveLastState, so the next onLayerShow can restore the page from a Gson LayerState
 * kept in UserPreference. Database work runs on a background pool and posts its results to the UI
 * thread. The "-2" folder is gated by a hashed password stored under "bookkey" and is kept out of
 * the recent, most-used, starred and search lists.
 */
package app.ui;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.example.moduledatabase.utils.UserUtil;
import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.Md5Util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.AddLocalEvent;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.DesktopBookmarkView;
import com.norvanex.moduleuser.ui.view.FolderBookmarkView;
import com.norvanex.moduleuser.utils.BookmarkMenuUtils;
import com.norvanex.moduleuser.utils.BookmarkChecker;
import com.norvanex.moduleuser.utils.BookmarkUtils;
import com.norvanex.moduleuser.utils.LayerSettings;
import com.norvanex.moduleuser.utils.PermissionUtils;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;




import per.goweii.anylayer.AnyLayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.widget.SwipeLayout;

public class BookmarkLayer {

    /**
     * Built once in initLayer. Its content view is where onLayerShow finds the container, the list
     * and the search field, and its visibility callbacks drive onLayerShow and onLayerDismiss.
     */
    public DialogLayer layer;
    private Activity activity;

    /**
     * Holds the pushed folder and desktop pages on top of the home list. goBack takes a page off
     * folderStack at once but removes it from this container only when its slide-out animation
     * ends.
     */
    private FrameLayout container;
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private EditText searchInput;

    /**
     * Latest check result for each URL. A later result for the same URL replaces the earlier one.
     * The same map object is handed to the adapter and to every pushed page, so clearing it in
     * onAddEvent reaches all of them.
     */
    private HashMap<String, BookNetItem> arr;
    /**
     * Every check result in arrival order, duplicates included. This is what gets serialised under
     * LIANTONGLVXINXI, and loadNetBookmarks rebuilds arr from it.
     */
    private ArrayList<BookNetItem> list;

    /**
     * Fixed at construction. Tab mode uses the centered tab layout, panel sizing from layoutPanel,
     * transparent list backgrounds and no swipe-to-dismiss.
     */
    private final boolean isTabMode;

    // ===== 状态 =====
    private int pageMode = 0; // 0=Home 1=Folder 2=Desktop
    /**
     * True while the home list and the top page show selection controls. It is changed only
     * through setEditMode2, which also opens and closes the LayerSettings edit session.
     */
    private boolean editMode = false;

    /**
     * Together with pendingOperation, holds reorder work for the end of edit mode. Both are reset
     * when edit mode begins and, if set, handed to flushPendingOps when it ends.
     */
    private boolean pendingSync = false;
    private BookmarkItemList pendingOperation = null;
    private String searchText = "";
    // ---------- 页面栈 ----------
    List<View> folderStack = new ArrayList<>();

    /**
     * Together with lastView, lets onLayerShow skip view lookup and listener setup when the layer
     * shows the same root view again.
     */
    private boolean initialized = false;
    private View lastView;
    /**
     * Static, so the path of the most recent HTML export outlives this instance. It is set before
     * the file is written, so it names the file even if writing then fails.
     */
    public static String lastExportPath;
    /**
     * Request code matched in handleActivityResult to route a picked file to importBookmarks. 1102
     * is the other code that method handles.
     */
    static final int IMPORT_REQUEST = 1103;
    /**
     * When true, the home list shows starred bookmarks only. It is forced back to false whenever
     * the star count drops to zero.
     */
    boolean onlyStar = false;




    /**
     * Builds the layer right away but does not show it. Views inside it are bound on the first
     * onLayerShow.
     */
    public BookmarkLayer(Activity activity, boolean isTabMode) {
        this.isTabMode = isTabMode;
        this.activity = activity;
        initLayer();
    }


    /**
     * Slides a popped page out to the right over 300 ms. The view is removed from the container on
     * the frame where the value reaches the full width, so it stays visible while it moves.
     * Outside tab mode, a desktop page first has the layer background set back to the home colour,
     * and any failure there is only logged.
     */
    private void animateRemoveView(View view) {

        try {
            if (!isTabMode && view instanceof DesktopBookmarkView) {
                boolean darkMode = BaseApplication.getAppContext().getNightModeParent();
                layer.getBackground().setColorFilter(darkMode ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int panelWidth = layer.getContentView().getWidth();
        // Width is 0 before the first layout pass, so a 1000 px distance is used to keep the
        // animation moving.
        if (panelWidth == 0) panelWidth = 1000;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, panelWidth);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        int finalPanelWidth = panelWidth;
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            view.setTranslationX(value);
            if (value >= finalPanelWidth) {
                container.removeView(view); // 等动画结束再移除
            }
        });

        animator.start();
    }

    /**
     * Routes a click on the encrypted folder through the password check. On a match the folder is
     * pushed like any other folder page.
     */
    private void openEncryptedBookmark(NewBookmarkBean entity) {
        verifyPasswordThenRun(entity, () -> {
            openFolder2(1, entity.getTitle(), entity.getId());
        });
    }

    /**
     * Removes duplicates through clearSame and reports the difference in two counts. The counts
     * come from getAllDocument and getAllBookMark, taken before removal and taken again in
     * showDedupResult. The method needs an AppCompatActivity to show the wait dialog; with any
     * other context it does nothing.
     */
    void uniqueData() {
        {

            Context context = getActivity();
            if (!(context instanceof AppCompatActivity)) return;
            AppCompatActivity activity = (AppCompatActivity) context;
            WaitDialog.show(activity, context.getString(R.string.please_wait));
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                ArrayList<NewBookmarkBean> before = NewBookmarksProviderWrapper.getAllDocument();
                ArrayList<NewBookmarkBean> beforeList2 = NewBookmarksProviderWrapper.getAllBookMark();
                int beforeCount = before.size();
                int beforeCount2 = beforeList2.size();
                // With the main-thread flag set, clearSame runs on the main handler and the
                // recount hops back to the pool afterwards, so the after-counts are read only once
                // clearSame has returned. Without the flag, both run in turn on the pool thread.
                if (FeatureFlags.runDbOnMainThread())
                    BaseApplication.getAppContext().getHandler().post(() -> {

                        NewBookmarksProviderWrapper.clearSame();
                        GeekThreadPools.executeWithGeekThreadPool(() -> {


                            showDedupResult(beforeCount, beforeCount2);
                        });
                    });
                else {
                    NewBookmarksProviderWrapper.clearSame();
                    showDedupResult(beforeCount, beforeCount2);
                }
            });

        }
    }

    /**
     * With encryption turned off, no prompt appears and the home root is opened instead. With no
     * stored key, the dialog only sets a new password, saving the MD5 of non-empty input, and
     * afterVerified does not run, so the user has to open the folder again. Otherwise the hash of
     * the input is compared with the stored value. A match runs afterVerified, or opens entity as
     * a folder when afterVerified is null. A mismatch pushes the folder in its restricted reset
     * state.
     */
    private void verifyPasswordThenRun(NewBookmarkBean entity, Runnable afterVerified) {
        if (!UserPreference.isEncryptedEnabled()) {
            openHomeRoot(false);
            return;
        }
        UserPreference.ensureIntializePreference(getActivity());
        String password = UserPreference.read("bookkey", "");
        if (TextUtils.isEmpty(password)) {
            InputDialog.build((AppCompatActivity) getActivity())
                    .setTitle(R.string.tip)
                    .setMessage(getActivity().getString(R.string.encrypted_bookmark_set_password))
                    .setInputText("")
                    .setOkButton(R.string.sure, (baseDialog, v, input) -> {
                        if (!TextUtils.isEmpty(input)) {
                            UserPreference.save("bookkey", Md5Util.MD5(input));
                            ToastUtil.show(getActivity().getString(R.string.password_set_success));
                        }
                        return false;
                    })
                    .setCancelButton(R.string.cancel)
                    .setHintText(getActivity().getString(R.string.input_new_password))
                    .setCancelable(true).show();
            return;
        }

        InputInfo inputInfo = new InputInfo();
        inputInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        InputDialog.build((AppCompatActivity) getActivity())
                .setTitle(R.string.tip)
                .setMessage(getActivity().getString(R.string.encrypted_bookmark_input_password))
                .setInputText("")
                .setInputInfo(inputInfo)
                .setOkButton(R.string.sure, (baseDialog, v, input) -> {
                    boolean success = TextUtils.equals(password, Md5Util.MD5(input));
                    if (success) {
                        if (afterVerified != null) {
                            afterVerified.run();
                        } else {
                            openFolder2(1, entity.getTitle(), entity.getId());
                        }
                    } else {
                        showResetState(entity);
                    }
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .setHintText(getActivity().getString(R.string.input_pw))
                .setCancelable(true).show();
    }

    /**
     * Walks up from the content view to the nearest SwipeLayout ancestor and sets its swipe
     * direction to 4 when enabled and 0 when disabled. pushLayer disables swiping while a page is
     * stacked; clearStack and goBack turn it back on at home. Without a content view or a
     * SwipeLayout ancestor, nothing changes.
     */
    private void setSwipeEnabled(boolean enabled) {
        View content = layer.getContentView();
        if (content == null) return;
        ViewParent p = content.getParent();
        while (p != null) {
            if (p instanceof SwipeLayout) {
                SwipeLayout swipeLayout = (SwipeLayout) p;
                swipeLayout.setSwipeDirection(
                        enabled ? 4
                                : 0
                );
                return;
            }
            p = p.getParent();
        }
    }


    /**
     * When the device has a secure lock screen, this asks for the device credential under request
     * code 1102, and handleActivityResult then clears the encrypted data only on RESULT_OK.
     * Without a secure lock screen the data is cleared straight away. A null credential intent
     * shows a hint toast instead.
     */
    private void verifyDeviceCredential() {
        Activity activity = getActivity();
        if (activity == null) return;
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1102);
            } else {
                ToastUtil.show(activity.getString(R.string.please_set_pw));
            }
        } else {
            clearEncryptedPassword();
        }
    }

    /**
     * Passes the activity and the top folder page, or null when there is none, to
     * PermissionUtils.sync. Called after edit mode flushes and after a delete.
     */
    private void openMenu() {
        Activity activity = getActivity();
        if (activity == null) return;
        PermissionUtils.sync(activity, false, null, currentFolderAsPicker());
    }



    /**
     * Loads the stored check results first, so arr and list exist before any view receives them.
     * Back presses are consumed and routed to goBack rather than closing the dialog directly.
     * Outside tab mode, the layer also gets swipe-to-dismiss.
     */
    private void initLayer() {
        loadNetBookmarks();
        boolean darkMode = BaseApplication.getAppContext().getNightModeParent();
        // The same colour choice is repeated in applyNightTheme, which applies it again on each
        // show so a theme change is picked up.
        int bg = isTabMode
                ? (darkMode ? ThemeColors.tabNightBackground : ThemeColors.tabDayBackground)
                : (darkMode ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));

        layer = AnyLayer.dialog(activity)
                .contentView(isTabMode ? R.layout.layer_bookmark_tab : R.layout.layer_bookmark)

                .cancelableOnClickKeyBack(false)
                .gravity(isTabMode ? Gravity.CENTER : Gravity.FILL)
                .avoidStatusBar(!isTabMode)
                .backgroundColorInt(bg)
                .onVisibleChangeListener(new Layer.OnVisibleChangeListener() {
                    @Override
                    public void onShow(Layer baseLayer) {
                        onLayerShow();
                    }

                    @Override
                    public void onDismiss(Layer baseLayer) {
                        onLayerDismiss();
                    }
                });
        if(!isTabMode) {
            layer.swipeDismiss(4);
        }
        layer.setOnKeyBack(new Layer.KeyBackCallback() {
            @Override
            public boolean onKeyBack() {
                goBack();
                return true;
            }
        });

    }

    /**
     * 打开云同步
     */
    private void openCloudSync() {
        // Requires a logged-in user; without one, only a toast appears.
        if (UserUtil.getUserInfo() == null) {
            ToastUtil.show(getActivity().getString(R.string.please_login));
            return;
        }

        SyncDialog dialog = new SyncDialog(getActivity());

        dialog
                .setListener(new SyncListener(this))
                .show();
    }

    /**
     * Restores check results saved under LIANTONGLVXINXI. An empty value, a JSON null or a parse
     * failure each leave list as a new empty list, so later add calls have a list to use. arr
     * keeps the last item for each URL. For example, two stored entries for the same URL give two
     * list entries but one map entry.
     */
    private void loadNetBookmarks() {
        arr = new HashMap<>();
        String json = UserPreference.read("LIANTONGLVXINXI", "");
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
            return;
        }
        try {
            list = AppAllUseUtil.getInstance().getGson().fromJson(
                    json,
                    new TypeToken<ArrayList<BookNetItem>>() {
                    }.getType());
            if (list == null) {
                list = new ArrayList<>();
                return;
            }
            for (BookNetItem item : list) {
                arr.put(item.getUrl(), item);
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
    }





    /**
     * 获取当前选中数量
     */
    private void updateSelectionCount() {
        // On the home page the count comes from the adapter's selection. On other pages it comes
        // from whichever view type sits on top of folderStack.
        if (pageMode == 0) {
            // 主页
            int selectedCount = adapter.getSelectedItems().size();
        } else {
            // 文件夹或桌面：当前页面的选中数量
            if (!folderStack.isEmpty()) {
                View top = folderStack.get(folderStack.size() - 1);
                if (top instanceof FolderBookmarkView) {
                    FolderBookmarkView folderView = (FolderBookmarkView) top;
                    int selectedCount = folderView.getSelectedCount();
                } else if (top instanceof DesktopBookmarkView) {
                    DesktopBookmarkView desktopView = (DesktopBookmarkView) top;
                    int selectedCount = desktopView.getSelectedCount();
                }
            }
        }
    }




    /**
     * True when the entity is the encrypted folder "-2", sits directly inside it, or has it
     * anywhere up its parent chain. The walk stops at an empty id, at root "0" or at "desktop". A
     * parent id seen twice ends the walk with false, so a cyclic chain cannot loop, and a missing
     * parent also gives false. For example, a bookmark whose parent 12 has parent "-2" returns
     * true after one lookup. Each step queries the database, and the callers shown here run on the
     * background pool.
     */
    private boolean isUnderProtectedFolder(NewBookmarkBean entity) {
        if (entity == null) return false;
        if (TextUtils.equals("-2", entity.getId()) ||
                TextUtils.equals("-2", entity.getParentId())) {
            return true;
        }
        String parentId = entity.getParentId();
        Set<String> visited = new HashSet<>();
        while (!TextUtils.isEmpty(parentId)
                && !TextUtils.equals("0", parentId)
                && !TextUtils.equals("desktop", parentId)) {
            if (!visited.add(parentId)) {
                return false;
            }
            NewBookmarkBean parent = NewBookmarksProviderWrapper.getStockBookmarkById(parentId, getActivity());
            if (parent == null) return false;
            if (TextUtils.equals("-2", parent.getId()) ||
                    TextUtils.equals("-2", parent.getParentId())) {
                return true;
            }
            parentId = parent.getParentId();
        }
        return false;
    }

    /**
     * Optional view in the layout; each method that touches it checks it for null first.
     */
    private TextView starFilterBtn;

    private void updateStarFilterText() {
        if (starFilterBtn == null) return;
        starFilterBtn.setText(onlyStar ? R.string.bookmark_cancel_view : R.string.bookmark_view_starred);
    }

    /**
     * True only when the folder page's path is exactly ["0"], meaning the mobile bookmarks root
     * with nothing opened inside it.
     */
    private boolean isRootFolder(FolderBookmarkView folderView) {
        if (folderView == null) {
            return false;
        }
        ArrayList<String> folderPathIds = folderView.getFolderPathIds();
        return folderPathIds.size() == 1
                && TextUtils.equals("0", folderPathIds.get(0));
    }

    /**
     * The filter button appears only on the home page and only when at least one star exists.
     * Losing the last star also clears onlyStar, and the label is refreshed to match.
     */
    private void updateStarFilterVisibility() {
        if (starFilterBtn == null) return;
        boolean hasStars = UserPreference.getStarCount() > 0;
        boolean shouldShow = pageMode == 0 && hasStars;
        starFilterBtn.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (!hasStars && onlyStar) {
            onlyStar = false;
        }
        updateStarFilterText();
    }

    /**
     * When the stored value is 1, the mobile bookmarks root folder is used as the home page
     * instead of the card list.
     */
    private boolean isDefaultHomeBookmark() {
        return UserPreference.read("BOOKMARK_DEFAULT_HOME", 0) == 1;
    }

    /**
     * One 18 ms pulse at default amplitude. It is skipped when there is no activity or vibrator,
     * and any exception is only logged.
     */
    private void vibrate() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            vibrator.vibrate(VibrationEffect.createOneShot(18, VibrationEffect.DEFAULT_AMPLITUDE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at the top page, and only if it is a folder page: true when "-2" appears anywhere
     * in its path ids.
     */
    private boolean isInProtectedFolder() {
        if (folderStack.isEmpty()) return false;
        View top = folderStack.get(folderStack.size() - 1);
        if (!(top instanceof FolderBookmarkView)) return false;
        ArrayList<String> path = ((FolderBookmarkView) top).getFolderPathIds();
        if (path == null) return false;
        for (String id : path) {
            if (TextUtils.equals("-2", id)) return true;
        }
        return false;
    }

    /**
     * Builds the whole home list on the background pool and swaps it into the adapter with one
     * setData call on the UI thread. The rows come in this order: a type 0 row, a type 1 row
     * carrying the quick cards, a type 2 header followed by most-used bookmarks as type 3 rows or
     * one type 4 empty row, then a type 5 header with recently saved bookmarks handled the same
     * way.
     */
    private void loadHomeContent() {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<Object> data = new ArrayList<>();

            // "移动设备书签"和"桌面书签"卡片
            List<NewBookmarkBean> quickCards = new ArrayList<>();

            // 移动设备书签卡片
            NewBookmarkBean mobileCard = new NewBookmarkBean();
            // The mobile card carries its filtered children and their count. The desktop card
            // below gets an empty child list and no count.
            mobileCard.setId("0");
            mobileCard.setTitle(getActivity().getString(R.string.mobile_bookmarks));
            List<NewBookmarkBean> mobileChildren = NewBookmarksProviderWrapper.getTree("0");
            List<NewBookmarkBean> mobileFiltered = BookmarkUtils.filter(mobileChildren);
            mobileCard.setChildren(new ArrayList<>(mobileFiltered));
            mobileCard.setChildNum(mobileFiltered.size());
            quickCards.add(mobileCard);

            // 桌面书签卡片
            NewBookmarkBean desktopCard = new NewBookmarkBean();
            desktopCard.setId("desktop");
            desktopCard.setTitle(getActivity().getString(R.string.desktop_bookmarks));
            desktopCard.setChildren(new ArrayList<>());

            quickCards.add(desktopCard);


            // 从最近使用里面取5个极速子卡片
            List<NewBookmarkBean> recentCards = NewBookmarksProviderWrapper.getRecentDocument(10);
            if (recentCards != null) {
                int count = 0;
                for (NewBookmarkBean card : recentCards) {
                    if (count >= 5) break;
                    if (TextUtils.equals(card.getId(), "0")) continue;
                    if (TextUtils.equals(card.getId(), "-2")) continue;
                    if (isUnderProtectedFolder(card)) continue;
                    // Child counts are fetched per card because recent entries are shown with
                    // their size.
                    int childCount = NewBookmarksProviderWrapper.getTreeNum(card.getId());
                    card.setChildNum(childCount);
                    quickCards.add(card);
                    count++;
                }
            }

            data.add(new BookmarkAdapter.Row(0));

            BookmarkAdapter.Row quickSection = new BookmarkAdapter.Row(1);
            quickSection.cards = quickCards;
            data.add(quickSection);

            // 2. 常用部分（标题 + 常用列表）
            List<NewBookmarkBean> mostUsed = loadMostUsed();
            BookmarkAdapter.Row mostUsedHeader = new BookmarkAdapter.Row(2);
            mostUsedHeader.title = getActivity().getString(R.string.most_used);
            data.add(mostUsedHeader);

            if (mostUsed != null && !mostUsed.isEmpty()) {
                for (NewBookmarkBean item : mostUsed) {
                    BookmarkAdapter.Row itemWrapper = new BookmarkAdapter.Row(3);
                    itemWrapper.bookmark = item;
                    // The mostUsed flag separates the two sections' type 3 and type 4 rows, which
                    // share row types.
                    itemWrapper.mostUsed = true; // 标记为最常使用项
                    data.add(itemWrapper);
                }
            } else {
                // 空状态
                BookmarkAdapter.Row emptyWrapper = new BookmarkAdapter.Row(4);
                emptyWrapper.emptyTitle = getActivity().getString(R.string.empty_most_used);
                emptyWrapper.emptySubtitle = getActivity().getString(R.string.empty_most_used_subtitle);
                emptyWrapper.mostUsed = true; // 标记为最常使用的空状态
                data.add(emptyWrapper);
            }

            List<NewBookmarkBean> recentSaved = loadRecentSaved();
            BookmarkAdapter.Row recentSavedHeader = new BookmarkAdapter.Row(5);
            recentSavedHeader.title = getActivity().getString(R.string.recent_saved);
            data.add(recentSavedHeader);

            if (recentSaved != null && !recentSaved.isEmpty()) {
                for (NewBookmarkBean bookmark : recentSaved) {
                    BookmarkAdapter.Row wrapper = new BookmarkAdapter.Row(3);
                    wrapper.bookmark = bookmark;
                    wrapper.mostUsed = false; // 不是最常使用
                    data.add(wrapper);
                }
            } else {
                BookmarkAdapter.Row emptyWrapper = new BookmarkAdapter.Row(4);
                emptyWrapper.emptyTitle = getActivity().getString(R.string.empty_recent_saved);
                emptyWrapper.emptySubtitle = getActivity().getString(R.string.empty_recent_saved_subtitle);
                emptyWrapper.mostUsed = false; // 最近保存的空状态
                data.add(emptyWrapper);
            }

            // After setData, the star filter visibility is checked again, since the star count may
            // have changed while the layer was hidden.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    adapter.setData(data);
                    updateStarFilterVisibility();
                });
            }
        });
    }

    /**
     * Shows every bookmark with a URL whose id is in the starred id list, in the order
     * getAllBookMark returns them. Folders, nulls and anything under the encrypted folder are
     * skipped. When nothing qualifies, one empty row titled with the starred section name and an
     * empty subtitle is shown.
     */
    private void loadStarredList() {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            Activity activity = getActivity();
            if (activity == null) return;

            ArrayList<NewBookmarkBean> all = NewBookmarksProviderWrapper.getAllBookMark();
            ArrayList<String> starIds = UserPreference.getStarredIds();
            List<Object> data = new ArrayList<>();

            if (all != null) {
                for (NewBookmarkBean bean : all) {
                    if (bean == null || TextUtils.isEmpty(bean.getUrl())) continue;
                    if (!starIds.contains(bean.getId())) continue;
                    if (isUnderProtectedFolder(bean)) continue;

                    BookmarkAdapter.Row wrapper = new BookmarkAdapter.Row(3);
                    wrapper.bookmark = bean;
                    data.add(wrapper);
                }
            }

            if (data.isEmpty()) {
                BookmarkAdapter.Row empty = new BookmarkAdapter.Row(4);

                empty.emptyTitle = activity.getString(R.string.bookmark_starred_section);
                empty.emptySubtitle = "";
                data.add(empty);
            }

            activity.runOnUiThread(() -> adapter.setData(data));
        });
    }

    /**
     * Id of the starred bookmark that last caused a vibration, so further scrolling with the same
     * top row does not vibrate again. It is reset to null when the top row is a folder or an
     * unstarred bookmark.
     */
    private String lastStarId = null;

    /**
     * Runs on every scroll event and vibrates once when the first visible row becomes a starred
     * bookmark other than the last one. For example, scrolling past starred A, unstarred B and
     * starred C vibrates at A, resets at B and vibrates at C; scrolling back to A vibrates again.
     * It needs the BOOKMARK_STAR_HAPTIC preference on and a LinearLayoutManager.
     */
    private void checkStarHaptic() {
        if (!UserPreference.read("BOOKMARK_STAR_HAPTIC", false)) return;
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager)) {
            return;
        }
        if (adapter == null) return;

        androidx.recyclerview.widget.LinearLayoutManager lm = (androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager();
        int topPos = lm.findFirstVisibleItemPosition();
        if (topPos == RecyclerView.NO_POSITION) return;
        NewBookmarkBean bean = adapter.getBookmark(topPos);
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            lastStarId = null;
            return;
        }
        String id = bean.getId();
        if (!UserPreference.isStarred(id)) {
            // Not starred — reset so next starred item triggers
            lastStarId = null;
            return;
        }
        if (!TextUtils.equals(id, lastStarId)) {
            lastStarId = id;
            vibrate();
        }
    }

    /**
     * Jumps to the folder holding a bookmark, given its path ids from the item menu. Any search
     * text is cleared first. If the top page is a folder page whose path starts at the same root,
     * that page is navigated in place instead of pushing a new one. A path rooted at "-2" needs
     * the password before a page is pushed; any other root opens the mobile root with the full
     * path restored. A null or empty path does nothing.
     */
    private void openBookmarkPath(NewBookmarkBean target, ArrayList<String> pathIds) {
        Context context = getActivity();
        if (context == null || pathIds == null || pathIds.isEmpty()) return;

        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
            searchInput.setText("");
            InputTools.HideKeyboard(searchInput);
        }

        String rootId = pathIds.get(0);

        if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView) {
                FolderBookmarkView folderView = (FolderBookmarkView) top;
                ArrayList<String> currentPathIds = folderView.getFolderPathIds();
                if (!currentPathIds.isEmpty() && TextUtils.equals(currentPathIds.get(0), rootId)) {
                    pageMode = 1;
                    folderView.restoreFolderPath(pathIds);
                    saveLastState();
                    return;
                }
            }
        }

        if (TextUtils.equals("-2", rootId)) {
            NewBookmarkBean encryptedRoot = BookmarkUtils.getEncryptedRoot();
            if (encryptedRoot != null) {
                verifyPasswordThenRun(encryptedRoot, () ->
                        openFolderWithPath(1, encryptedRoot.getTitle(), encryptedRoot.getId(), pathIds, null));
            }
        } else {
            openFolderWithPath(1, context.getString(R.string.mobile_bookmarks), "0", pathIds, null);
        }
    }

    // ===== 打开主页 =====
    private void openHomeRoot(boolean deferScroll) {
        // Empties the page stack first. Then it either pushes the mobile root as the home page
        // when that preference is set, or reloads the card list and records home as the last
        // state. deferScroll is passed on as pushLayer's animate flag.
        clearStack();
        if (isDefaultHomeBookmark()) {
            Context context = getActivity();
            if (context != null) {
                pushLayer(1, context.getString(R.string.mobile_bookmarks), "0", null, null, deferScroll);
            }
            return;
        }
        loadHomeContent();
        resetHomeState();
    }

    // ===== 重置到主页 =====
    private void resetToHome() {
        // Unlike openHomeRoot, this ignores the default-home preference and always shows the card
        // list.
        clearStack();
        loadHomeContent();
        resetHomeState();
    }

    /**
     * Unlike openHomeRoot, this neither clears the stack nor reloads the card list. onLayerShow
     * clears the stack before calling restoreLastState, which reaches this method.
     */
    private void restoreDefaultState(boolean deferScroll) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (UserPreference.read("BOOKMARK_DEFAULT_HOME", 0) == 1) {
            pushLayer(1, context.getString(R.string.mobile_bookmarks), "0", null, null, deferScroll);
            return;
        }
        resetHomeState();
    }

    // ===== 打开文件夹 =====
    private void openFolder2(int mode, String title, String id) {
        // Always animates and carries no path or saved state, so pushLayer may reuse the top page
        // instead of adding a new one.
        pushLayer(mode, title, id, null, null, true);
    }

    private void openFolderWithPath(int mode, String title, String id, List<String> pathIds, LayerState savedState) {
        pushLayer(mode, title, id, pathIds, savedState, true);
    }

    // ===== 创建页面 =====
    private void pushLayer(int mode, String title, String id, List<String> pathIds, LayerState savedState, boolean animate) {
        // The only way a page enters the stack. A plain open, with no path and no saved state,
        // reuses the top page when it fits: a folder request navigates inside the top folder page,
        // and a desktop request over a desktop page only saves state. Otherwise a new view is
        // built, wired with callbacks into this class, added to both container and folderStack,
        // restored from the path or saved state, then slid in or shown at once.
        if (pathIds == null && savedState == null && !folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (mode == 1 && top instanceof FolderBookmarkView) {
                NewBookmarkBean target = new NewBookmarkBean();
                target.setId(id);
                target.setTitle(title);
                ((FolderBookmarkView) top).openFolder(target);
                saveLastState();
                return;
            }
            if (mode == 2 && top instanceof DesktopBookmarkView) {
                saveLastState();
                return;
            }
        }
        // pageMode follows the newest page, and swipe-to-dismiss stays off for as long as any page
        // is stacked.
        pageMode = mode;
        setSwipeEnabled(false);

        View newView;

        if (mode == 2) {
            DesktopBookmarkView desktopView = new DesktopBookmarkView(getActivity());
            newView = desktopView;
            desktopView.setOnBackClickListener(new DesktopBookmarkView.OnBackClickListener() {
                @Override
                public void onHome() {
                    // 回到主页
                    resetToHome();
                }

                @Override
                public void onBack() {
                    goBack();
                }

                @Override
                public void onDismiss() {
                    dismissLayer();
                }
            });
            // Each state change the page reports is saved immediately, so the last page survives a
            // dismiss.
            desktopView.setOnPageStateChangeListener(() -> saveLastState());
            // The desktop page shares the same arr map; saveNetItem hands it over again after each
            // new result.
            desktopView.setNetArr(arr);

        } else {
            FolderBookmarkView folderView = new FolderBookmarkView(getActivity(), id, title);
            newView = folderView;
            folderView.setNetArr(arr);
            folderView.setOnPageStateChangeListener(() -> saveLastState());
            folderView.setOnFolderActionListener(new FolderBookmarkView.OnFolderActionListener() {
                @Override
                public void onHome() {
                    // 打开主页
                    resetToHome();
                }

                @Override
                public void onCloudSync() {
                    // 打开云同步
                    openCloudSync();
                }

                @Override
                public void onMore() {
                    // 打开四个点
                    showExtraMenu();
                }

                @Override
                public void onSettings() {
                    // 打开设置
                    IntentUtil.goSetting(activity);
                }

                @Override
                public void dismiss() {
                    dismissLayer();
                }

                @Override
                public void onOpenFolder(NewBookmarkBean entity) {
                    // Folder taps inside a page go through the same "-2" password gate as taps on
                    // the home list.
                    if (TextUtils.equals("-2", entity.getId())) {
                        openEncryptedBookmark(entity);
                    } else {
                        openFolder2(1, entity.getTitle(), entity.getId());
                    }

                }

                @Override
                public void onBack() {
                    // 返回操作处理
                    goBack();
                }

                @Override
                public void onDismiss() {
                    // 关闭书签层
                    dismiss();
                }
            });
        }


        // The view is added to the container and to folderStack together; goBack, clearStack and
        // the top-of-stack lookups rely on both lists holding it.
        container.addView(newView);
        folderStack.add(newView);


        // Saved state takes priority over a bare path. With both, a folder page restores its path
        // plus scroll position; with a path alone, only the path is restored. A desktop page uses
        // saved state only.
        if (newView instanceof FolderBookmarkView && savedState != null) {
            ((FolderBookmarkView) newView).restorePageState(
                    pathIds, savedState.scrollPosition, savedState.scrollOffset);
        } else if (newView instanceof FolderBookmarkView && pathIds != null) {
            ((FolderBookmarkView) newView).restoreFolderPath(pathIds);
        } else if (newView instanceof DesktopBookmarkView && savedState != null) {
            ((DesktopBookmarkView) newView).restorePageState(
                    savedState.deviceMd5, savedState.desktopPathIds, savedState.desktopScrollPosition, savedState.desktopScrollOffset);
        }

        // A page that does not animate is made visible at translation 0 straight away.
        if (animate) {
            animateInView(newView);
        } else {
            newView.setVisibility(View.VISIBLE);
            newView.setTranslationX(0f);
        }
        saveLastState();
    }

    /**
     * Writes the mobile bookmark tree as a Netscape-style bookmark HTML file in the cache
     * directory, then passes it to FileUtil.chooseDoc. Top-level items under "0" sit inside one
     * toolbar folder. Bookmarks become A entries, and folders become H3 headings with nested DL
     * lists filled by appendFolderHtml. URLs and titles are HTML-escaped. The work runs on the
     * background pool, and failures are only logged.
     */
    final void exportBookmarks() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The timestamp has one-second resolution, so two exports in the same second share
                // a file name; FileWriter then overwrites the first file.
                String fileName = "Rainsee_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                String filePath = FileUtil.getClearCache() + File.separator + fileName + ".html";
                lastExportPath = filePath;
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    StringBuilder sb = new StringBuilder().append("");
                    sb.append("<!-- Generated by yjbrowser bookmark tool! -->\r\n");
                    sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\r\n");
                    String bookmarkTitle = getActivity().getString(R.string.bookmark_export_title);
                    sb.append("<TITLE>").append(bookmarkTitle).append("</TITLE>\r\n");
                    sb.append("<H1>").append(bookmarkTitle).append("</H1>\r\n");
                    sb.append("<DL><p>\r\n");
                    sb.append("<DT><H3 ADD_DATE=\"1601217732\" LAST_MODIFIED=\"1601217994\" PERSONAL_TOOLBAR_FOLDER=\"true\">").append(getActivity().getString(R.string.yjcollect)).append("</H3>\r\n");
                    sb.append("<DL><p>\r\n");
                    List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree("0");
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i).getUrl())) {
                            sb.append("<DT><A HREF=\"").append(TextUtils.htmlEncode(list.get(i).getUrl())).append("\" ADD_DATE=\"").append(list.get(i).getDateAdded()).append("\">").append(TextUtils.htmlEncode(list.get(i).getTitle())).append("</A>\r\n");
                        } else {
                            sb.append("<DT><H3 ADD_DATE=\"").append(list.get(i).getDateAdded()).append("\" LAST_MODIFIED=\"").append(list.get(i).getDateGroupModified()).append("\">").append(TextUtils.htmlEncode(list.get(i).getTitle())).append("</H3>\r\n");
                            sb.append("<DL><p>\r\n");
                            appendFolderHtml(sb, list.get(i).getId());
                            sb.append("</DL><p>\r\n");
                        }
                    }
                    sb.append("</DL><p>\r\n");
                    sb.append("</DL><p>");
                    // A write failure is only logged, and chooseDoc is still called afterwards.
                    try {
                        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

                        writer.write(sb.toString());
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FileUtil.chooseDoc(848463, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * True when any id in the path is "-2"; a null or empty path gives false.
     */
    private boolean containsProtected(List<String> pathIds) {
        if (pathIds == null || pathIds.isEmpty()) return false;
        for (String id : pathIds) {
            if (TextUtils.equals("-2", id)) return true;
        }
        return false;
    }

    // ===== 刷新 =====
    final void refreshCurrent() {
        // If encryption was switched off while an encrypted folder is on top, the layer goes back
        // to the home root instead of reloading that folder. Otherwise only the visible page
        // reloads: the home list, the top folder's current folder, or the desktop data.
        if (!UserPreference.isEncryptedEnabled() && isInProtectedFolder()) {
            openHomeRoot(false);
            return;
        }
        if (pageMode == 0) {
            loadHomeContent();
        } else if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView) {
                ((FolderBookmarkView) top).reloadCurrentFolder();
            } else if (top instanceof DesktopBookmarkView) {
                ((DesktopBookmarkView) top).loadInitialData();
            }
        }
    }

    final void refreshAfterSync() {
        // 云同步完成后专用刷新方法
        if (!UserPreference.isEncryptedEnabled() && isInProtectedFolder()) {
            openHomeRoot(false);
            return;
        }
        if (pageMode == 0) {
            loadHomeContent();
        } else if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView) {
                FolderBookmarkView fv = (FolderBookmarkView) top;
                fv.reloadAfterCloudSync();
            } else if (top instanceof DesktopBookmarkView) {
                ((DesktopBookmarkView) top).loadInitialData();
            }
        }
    }

    // ===== 加载上次状态 =====
    private LayerState loadLastState() {
        // Returns null when remembering is off, nothing is stored, or the JSON fails to parse.
        // Callers treat all three cases as going home.
        if (!isRememberLastPath()) {
            return null;
        }
        String json = UserPreference.read("BOOKMARK_LAYER_LAST_STATE", "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return AppAllUseUtil.getInstance().getGson().fromJson(json, LayerState.class);
        } catch (Exception e) {
            return null;
        }
    }

    // ===== Adapter 监听 =====
    final void onStarChanged2() {
        // Called after a star toggles. On the home page, the starred list is rebuilt while
        // filtering; otherwise the rows are only rebound so their star icons update. On a stacked
        // page, the top view refreshes itself.
        if (UserPreference.getStarCount() == 0) {
            onlyStar = false;
        }
        updateStarFilterVisibility();
        if (pageMode == 0) {
            if (onlyStar) {
                loadStarredList();
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof DesktopBookmarkView) {
                ((DesktopBookmarkView) top).onStarChanged();
            } else if (top instanceof FolderBookmarkView) {
                ((FolderBookmarkView) top).reloadCurrentFolder();
            }
        }
    }

    // ===== 工具方法 =====
    private void clearStack() {
        // Leaves edit mode before folderStack.clear, because setEditMode2 also switches the top
        // page out of edit mode. All pages are then dropped at once without animation, and
        // swipe-to-dismiss is turned back on. pageMode becomes 0, but no home content is loaded
        // here.
        pageMode = 0;

        if (editMode) {
            setEditMode2(false);
        }
        folderStack.clear();

        if (container != null) container.removeAllViews();
        setSwipeEnabled(true);
    }

    /**
     * Gives the title for the first id of a saved path: fixed strings for "0", "desktop" and "-2",
     * and the stored title for any other folder. It returns null for "-2" when encryption is off,
     * and for ids that are missing or belong to bookmarks with a URL. A null title makes
     * restoreState fall back to home.
     */
    private String resolveTitle(String id) {
        if (TextUtils.equals("0", id)) {
            return getActivity().getString(R.string.mobile_bookmarks);
        }
        if (TextUtils.equals("-2", id)) {
            // Return null if encrypted bookmark is disabled
            if (!UserPreference.isEncryptedEnabled()) {
                return null;
            }
            return getActivity().getString(R.string.add_pw);
        }
        if (TextUtils.equals("desktop", id)) {
            return getActivity().getString(R.string.desktop_bookmarks);
        }
        NewBookmarkBean bookmark = NewBookmarksProviderWrapper.getStockBookmarkById(id, getActivity());
        if (bookmark != null && TextUtils.isEmpty(bookmark.getUrl())) {
            return bookmark.getTitle();
        }
        return null;
    }

    /**
     * With remembering off, any stored state is also wiped. Missing state or mode 0 uses the
     * default home. Mode 1 goes through restoreState, and mode 2 reopens the desktop page with its
     * saved device, path and scroll, without animation.
     */
    private void restoreLastState(boolean deferScroll) {
        if (!isRememberLastPath()) {
            clearLastState();
            restoreDefaultState(deferScroll);
            return;
        }
        LayerState state = loadLastState();
        if (state == null || state.mode == 0) {
            restoreDefaultState(deferScroll);
            return;
        }
        if (state.mode == 1) {
            restoreState(state);
        } else if (state.mode == 2) {
            pushLayer(2, getActivity().getString(R.string.desktop_bookmarks), "desktop", null, state, false);
        }
    }

    /**
     * Reopens a saved folder path without animation. The page is rooted at the path's first id,
     * whose title must still resolve, or home is shown instead. A path crossing "-2" needs
     * encryption on and the password first; a wrong password shows the reset state instead of the
     * saved page. For example, the path ["0","12","34"] pushes a page rooted at "0" titled with
     * the mobile bookmarks name and hands it the full path and saved scroll.
     */
    private void restoreState(LayerState state) {
        ArrayList<String> pathIds = state.pathIds;
        if (pathIds == null || pathIds.isEmpty()) {
            openHomeRoot(false);
            return;
        }
        String currentId = pathIds.get(0);
        String currentTitle = resolveTitle(currentId);
        if (TextUtils.isEmpty(currentTitle)) {
            openHomeRoot(false);
            return;
        }
        if (containsProtected(pathIds)) {
            if (!UserPreference.isEncryptedEnabled()) {
                openHomeRoot(false);
                return;
            }
            NewBookmarkBean encryptedBookmark = new NewBookmarkBean();
            encryptedBookmark.setId("-2");
            encryptedBookmark.setTitle(resolveTitle("-2"));
            verifyPasswordThenRun(encryptedBookmark, () ->
                    pushLayer(1, currentTitle, currentId, state.pathIds, state, false));
            return;
        }
        pushLayer(1, currentTitle, currentId, state.pathIds, state, false);
    }

    /**
     * Gson snapshot of the visible page, stored under BOOKMARK_LAYER_LAST_STATE. mode 0 is home.
     * mode 1 is a folder page and uses pathIds and the two scroll fields. mode 2 is the desktop
     * page and uses deviceMd5 and the desktop fields. Fields for the other mode stay at their
     * defaults.
     */
    private static class LayerState {
        int mode;
        ArrayList<String> pathIds;
        int scrollPosition;
        int scrollOffset;
        String deviceMd5;
        ArrayList<String> desktopPathIds;
        int desktopScrollPosition;
        int desktopScrollOffset;
    }

    // ===== 动画 =====
    private void animateInView(View newView) {

        // Mirror of animateRemoveView: the page slides from the right edge to 0 over 300 ms, with
        // the same 1000 px fallback before layout. Outside tab mode, a desktop page tints the
        // layer background a different colour, which animateRemoveView sets back when the page
        // leaves.
        try {
            if (!isTabMode && newView instanceof DesktopBookmarkView) {
                boolean darkMode = BaseApplication.getAppContext().getNightModeParent();
                layer.getBackground().setColorFilter(darkMode ? ThemeColors.nightBackground : Color.parseColor("#F5F3FF"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        newView.setVisibility(View.VISIBLE);

        int panelWidth = layer.getContentView().getWidth();
        if (panelWidth == 0) panelWidth = 1000;

        ValueAnimator animator = ValueAnimator.ofFloat(panelWidth, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        View finalNewView = newView;
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            finalNewView.setTranslationX(value);
        });

        animator.start();
    }


    /**
     * 确保布局大小合理
     */
    private void layoutPanel(View rootView) {
        // Tab mode only: sizes the floating panel from the screen size with a 16 dp margin on each
        // side. Width is clamped to 360–620 dp and height to 480–840 dp, and neither exceeds the
        // available space. The layout params are replaced only when some value differs, which
        // avoids an extra layout pass on repeated shows.
        if (!isTabMode || getActivity() == null || rootView == null) return;
        View panel = rootView.findViewById(R.id.ll_bookmark_panel);
        if (panel == null) return;
        Point screenSize = ViewUtil.getScreenSize(getActivity());
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        if (screenWidth <= 0 || screenHeight <= 0) return;

        int margin = ViewUtil.dp2px(16f);
        int availableWidth = Math.max(0, screenWidth - margin * 2);
        int availableHeight = Math.max(0, screenHeight - margin * 2);
        if (availableWidth <= 0 || availableHeight <= 0) return;

        int minWidth = Math.min(availableWidth, ViewUtil.dp2px(360f));
        int maxWidth = Math.min(availableWidth, ViewUtil.dp2px(620f));
        // Narrow screens take 96% of the available width; wider ones take the larger of 460 dp and
        // 52%. For example, 1000 dp available gives max(460, 520) = 520 dp, which is inside
        // 360–620.
        int preferredWidth = availableWidth <= ViewUtil.dp2px(620f)
                ? (int) (availableWidth * 0.96f)
                : Math.max(ViewUtil.dp2px(460f), (int) (availableWidth * 0.52f));
        int width = clampSize(preferredWidth, minWidth, maxWidth);

        int minPanelHeight = Math.min(availableHeight, ViewUtil.dp2px(480f));
        int maxPanelHeight = Math.min(availableHeight, ViewUtil.dp2px(840f));
        // Height follows the same pattern: 96% up to 680 dp available, otherwise the larger of 680
        // dp and 84%. For example, 900 dp available gives max(680, 756) = 756 dp, which is inside
        // 480–840.
        int preferredHeight = availableHeight <= ViewUtil.dp2px(680f)
                ? (int) (availableHeight * 0.96f)
                : Math.max(ViewUtil.dp2px(680f), (int) (availableHeight * 0.84f));
        int height = clampSize(preferredHeight, minPanelHeight, maxPanelHeight);

        ViewGroup.LayoutParams params = panel.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = params instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) params
                : new ViewGroup.MarginLayoutParams(params);
        if (marginParams.width == width
                && marginParams.height == height
                && marginParams.leftMargin == margin
                && marginParams.topMargin == margin
                && marginParams.rightMargin == margin
                && marginParams.bottomMargin == margin) {
            return;
        }
        marginParams.width = width;
        marginParams.height = height;
        marginParams.leftMargin = margin;
        marginParams.topMargin = margin;
        marginParams.rightMargin = margin;
        marginParams.bottomMargin = margin;
        panel.setLayoutParams(marginParams);
    }

    /**
     * Clamps value into the range [min, max]. When max is below min, max is returned, so the upper
     * cap wins; for example, min 480 and max 400 give 400.
     */
    private int clampSize(int value, int min, int max) {
        if (max < min) {
            return max;
        }
        return Math.max(min, Math.min(value, max));
    }


    /**
     * Runs a database search on the background pool and shows the matches as plain bookmark rows.
     * Results under the encrypted folder are dropped. Each row gets a new bean carrying the
     * HTML-stripped title, highlighted title and URL spans, and the parent path unless that path
     * is "...". The results replace the adapter data on the UI thread.
     */
    private void searchBookmarks(String keyword) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<NewBookmarkBean> results = NewBookmarksProviderWrapper.search(keyword);
            List<Object> data = new ArrayList<>();

            for (NewBookmarkBean bookmark : results) {
                // the encrypted folder's content stays out of search results
                if (isUnderProtectedFolder(bookmark)) continue;
                BookmarkAdapter.Row wrapper = new BookmarkAdapter.Row(3);
                NewBookmarkBean displayBookmark = new NewBookmarkBean();
                displayBookmark.setId(bookmark.getId());
                displayBookmark.setUrl(bookmark.getUrl());
                displayBookmark.setParentId(bookmark.getParentId());
                displayBookmark.setDateAdded(bookmark.getDateAdded());
                displayBookmark.setFavIconUrl(bookmark.getFavIconUrl());
                String originalTitle = MyUtils.delHTMLTag(bookmark.getTitle());
                Spanned highlightedTitle = MyUtils.highlight(originalTitle, keyword);
                displayBookmark.setHighlightTitle(highlightedTitle);
                String originalUrl = bookmark.getUrl();
                Spanned highlightedUrl = MyUtils.highlight(originalUrl, keyword);
                displayBookmark.setHighlightUrl(highlightedUrl);
                String parentPath = NewBookmarksProviderWrapper.getFilePathById("", bookmark.getParentId());
                if (!TextUtils.equals("...", parentPath)) {
                    displayBookmark.setFilePathById(parentPath);
                }
                displayBookmark.setTitle(originalTitle);
                displayBookmark.setUrl(originalUrl);
                wrapper.bookmark = displayBookmark;
                data.add(wrapper);
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> adapter.setData(data));
            }
        });
    }

    // ===== 重置数据 =====
    final void resetData() {

        // Deletes all bookmarks through clearAll. After a fixed 2000 ms delay it closes the wait
        // dialog and shows a non-cancelable message whose OK button uses a RestartListener. On the
        // pool path the delay starts after clearAll returns; with the main-thread flag it starts
        // once clearAll is only queued.
        Context context = getActivity();
        if (!(context instanceof AppCompatActivity)) return;
        AppCompatActivity activity = (AppCompatActivity) context;


        WaitDialog.show(activity, context.getString(R.string.loading));

        GeekThreadPools.executeWithGeekThreadPool(() -> {

            if (FeatureFlags.runDbOnMainThread())
                BaseApplication.getAppContext().getHandler().post(() -> NewBookmarksProviderWrapper.clearAll());
            else NewBookmarksProviderWrapper.clearAll();

            BaseApplication.getAppContext().getHandler().postDelayed(() -> {


                TipDialog.dismiss();
                Context ct = getActivity();
                if (!(ct instanceof AppCompatActivity)) return;
                AppCompatActivity ca = (AppCompatActivity) ct;

                MessageDialog.show(ca,
                        ct.getResources().getString(R.string.tip),
                        ct.getResources().getString(R.string.change_success_app))
                        .setOnOkButtonClickListener(new RestartListener(this))
                        .setCancelable(false);

            }, 2000);
        });
    }




    // ===== 编辑模式 =====
    private void setEditMode2(boolean enable) {
        // Does nothing when already in the requested mode. Entering discards any pending work and
        // begins a LayerSettings edit session. Leaving with pending work hands a snapshot to
        // flushPendingOps, whose callback calls openMenu and ends the session; without pending
        // work the session ends at the bottom. The fields are cleared before the flush, so
        // toggling again while it runs cannot flush the same snapshot twice.
        if (editMode == enable) return;

        boolean didFlush = false;
        if (enable) {
            pendingSync = false;
            pendingOperation = null;
            LayerSettings.beginEdit();
        } else if (pendingSync && pendingOperation != null) {
            BookmarkItemList pendingSnapshot = pendingOperation;
            pendingSync = false;
            pendingOperation = null;
            flushPendingOps(pendingSnapshot, () -> {
                openMenu();
                LayerSettings.endEdit();
            });
            didFlush = true;
        }

        editMode = enable;

        // The adapter and the top page switch together; lower pages in the stack are not touched.
        adapter.setEditMode(enable);

        if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView) {
                ((FolderBookmarkView) top).setEditMode(enable);
            } else if (top instanceof DesktopBookmarkView) {
                ((DesktopBookmarkView) top).setEditMode(enable);
            }
        }

        updateSelectionCount();
        if (!enable && !didFlush) {
            LayerSettings.endEdit();
        }
    }

    /**
     * Writes a reordered item list, then runs afterFlush. A null or empty snapshot runs afterFlush
     * at once on the caller's thread. Otherwise afterFlush runs on the main thread from a finally
     * block, so it also runs when the write throws. With the main-thread flag, the whole list goes
     * to saveOrder.
     */
    private void flushPendingOps(BookmarkItemList pendingSnapshot, Runnable afterFlush) {
        if (pendingSnapshot == null) {
            afterFlush.run();
            return;
        }

        ArrayList<NewBookmarkBean> opsList = new ArrayList<>(pendingSnapshot.getItems());
        if (opsList.size() == 0) {
            afterFlush.run();
            return;
        }

        long start = System.currentTimeMillis();

        GeekThreadPools.executeWithGeekThreadPool(() -> {
            if (FeatureFlags.runDbOnMainThread())
                BaseApplication.getAppContext().getHandler().post(() -> flushPendingOpsTask(opsList, start, afterFlush));
            else {
                try {
                    // Without the flag, each item's sort value is its index among the items that
                    // are not the encrypted folder, and the encrypted folder's list position is
                    // saved under PWIDPOS instead. For example, [A, "-2", B] gives A sort 0,
                    // PWIDPOS 1 and B sort 1.
                    int removeIdSort = 0;
                    for (NewBookmarkBean bean : opsList) {
                        if (TextUtils.equals(bean.getId(), "-2")) {
                            int position = opsList.indexOf(bean);
                            UserPreference.save("PWIDPOS", position);
                            continue;
                        }
                        NewBookmarksProviderWrapper.UpdateBookmark(bean.getId(), null, null, null, removeIdSort);
                        removeIdSort = removeIdSort + 1;
                    }
                    long end = System.currentTimeMillis();
                } finally {
                    BaseApplication.getAppContext().getHandler().post(afterFlush);
                }
            }
        });
    }

    // ===== 清除加密书签及密码 =====
    private void clearEncryptedPassword() {
        // Deletes the "-2" folder and empties the stored key on the background pool. It then
        // returns to the card home on the UI thread, since an encrypted page on the stack would
        // show deleted data.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            NewBookmarksProviderWrapper.deleteStockBookmark("-2");
            UserPreference.save("bookkey", "");
            ToastUtil.show(activity.getString(R.string.HomeActivity_clear_success));
            activity.runOnUiThread(() -> resetToHome());
        });
    }


    /** Reads a bookmarks HTML file (as exported) and adds its tree under the mobile bookmarks. */
    private void importBookmarks(android.net.Uri uri) {
        // Reads the whole document into memory in 8 KB chunks and decodes it as UTF-8 before
        // handing it to BookmarkUtils.importHtml. The value importHtml returns is shown as the
        // imported count, then the visible page refreshes. The stream is closed by
        // try-with-resources, and any failure becomes an error toast sent through EventBus.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            try (java.io.InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                int count = BookmarkUtils.importHtml(out.toString("UTF-8"));
                getActivity().runOnUiThread(() -> {
                    ToastUtil.show(getActivity().getString(R.string.import_success) + " " + count);
                    refreshCurrent();
                });
            } catch (Exception e) {
                ToastUtil.showEventBus(getActivity().getString(R.string.book_import_error) + e.getMessage());
            }
        });
    }

    // ===== 递归导出 =====
    private void appendFolderHtml(StringBuilder sb, String folderId) {
        // Recursive step of exportBookmarks. It runs one getTree query per folder and writes the
        // same A or H3 and DL markup at every depth, so nesting in the file follows the folder
        // tree.
        List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(folderId);
        for (int i = 0; i < list.size(); i++) {
            NewBookmarkBean item = list.get(i);
            if (!TextUtils.isEmpty(list.get(i).getUrl())) {
                sb.append("<DT><A HREF=\"").append(TextUtils.htmlEncode(item.getUrl())).append("\" ADD_DATE=\"").append(item.getDateAdded()).append("\">").append(TextUtils.htmlEncode(item.getTitle())).append("</A>\r\n");
            } else {
                sb.append("<DT><H3 ADD_DATE=\"").append(item.getDateAdded()).append("\" LAST_MODIFIED=\"").append(item.getDateGroupModified()).append("\">").append(TextUtils.htmlEncode(item.getTitle())).append("</H3>\r\n");
                sb.append("<DL><p>\r\n");
                appendFolderHtml(sb, item.getId());
                sb.append("</DL><p>\r\n");
            }
        }
    }

    /**
     * 重置为主页状态并保存
     */
    private void resetHomeState() {
        // Marks home as the current page and saves it, so the next show starts at home.
        pageMode = 0;
        saveLastState();
    }

    // ===== 检查书签 =====
    final void checkAllBookmarks() {
        // Checks every bookmark URL with BookmarkChecker and shows progress in whole percent. The
        // counters are one-element arrays so the anonymous callback can change them, and updates
        // are synchronized on count. The dialog text changes only when the integer percent
        // changes; for example, 7 bookmarks step through 14, 28, 42, 57, 71, 85 and 100. At 100
        // the dialog closes and a toast gives the success and failure counts. With no bookmarks,
        // the dialog just closes.
        WaitDialog.show((AppCompatActivity) getActivity(), getActivity().getString(R.string.bookmark_checking));
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<NewBookmarkBean> urlList = NewBookmarksProviderWrapper.getAllBookMark();
                final int total = urlList.size();
                if (total == 0) {
                    getActivity().runOnUiThread(TipDialog::dismiss);
                    return;
                }

                BookmarkChecker checker = new BookmarkChecker();
                int[] count = {0};
                int[] lastShowProgress = {-1};
                int[] success = {0};
                int[] fail = {0};
                checker.check(urlList, new BookmarkChecker.Callback() {



                    @Override
                    public void onResult(BookNetItem item) {
                        // saveNetItem stores and persists each result as it arrives, before the
                        // counters move.
                        saveNetItem(item);
                        synchronized (count) {
                            count[0]++;

                            // Status codes from 200 to 399 count as success; every other code,
                            // such as 404 or 0, counts as a failure.
                            if (item.getCode() >= 200 && item.getCode() < 400) {
                                success[0]++;
                            } else {
                                fail[0]++;
                            }
                            try {
                                int currentProgress = (count[0] * 100) / total;
                                if (currentProgress != lastShowProgress[0]) {
                                    lastShowProgress[0] = currentProgress;
                                    final int okCount = success[0];
                                    final int failCount = fail[0];
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                WaitDialog.show((AppCompatActivity) getActivity(),
                                                        getActivity().getString(R.string.bookmark_checking_progress, currentProgress));
                                                if (currentProgress == 100) {
                                                    TipDialog.dismiss();
                                                    ToastUtil.show(getActivity().getString(R.string.bookmark_check_complete, okCount, failCount));
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized because the checker callback calls it once per result. It updates arr and list
     * and rewrites the whole list as JSON under LIANTONGLVXINXI. Then, on the UI thread, it hands
     * arr again to the adapter and the top page. list grows by one entry per result, so checking
     * the same URL twice adds two list entries while arr keeps only the newer one.
     */
    private synchronized void saveNetItem(BookNetItem item) {
        try {
            arr.put(item.getUrl(), item);
            list.add(item);
            AppAllUseUtil appContainer = AppAllUseUtil.getInstance();
            Gson gson = appContainer.getGson();
            UserPreference.save("LIANTONGLVXINXI", gson.toJson(list));
            getActivity().runOnUiThread(() -> {
                if (adapter != null) {
                    adapter.setNetArr(arr);
                }
                if (!folderStack.isEmpty()) {
                    View top = folderStack.get(folderStack.size() - 1);
                    if (top instanceof FolderBookmarkView) {
                        ((FolderBookmarkView) top).setNetArr(arr);
                    } else if (top instanceof DesktopBookmarkView) {
                        ((DesktopBookmarkView) top).setNetArr(arr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // ===== 显示去重结果 =====
    private void showDedupResult(int beforeCount, int beforeCount2) {
        // Runs on the background pool after clearSame; the reported numbers are before minus
        // after. For example, 40 and 300 before and 38 and 290 after report 2 and 10. The toast
        // and refresh are posted to the main handler.
        ArrayList<NewBookmarkBean> after = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> afterList2 = NewBookmarksProviderWrapper.getAllBookMark();
        int afterCount = after.size();
        int afterCount2 = afterList2.size();
        BaseApplication.getAppContext().getHandler().post(() -> {
            Context ct = getActivity();
            if (ct == null) return;
            TipDialog.dismiss();
            ToastUtil.show(ct.getString(R.string.conbin_doc) + (beforeCount - afterCount) + ct.getString(R.string.delete_same_url) + (beforeCount2 - afterCount2));
            refreshCurrent();
        });
    }

    // ===== 显示重置状态 =====
    private void showResetState(NewBookmarkBean entity) {
        // Shown after a wrong password. It pushes the entity's folder without animation and, if a
        // folder page is on top, switches it to the restricted state whose action opens
        // resetPasswordDialog.
        if (getActivity() != null) {
            pushLayer(1, entity.getTitle(), entity.getId(), null, null, false);
            View top = folderStack.isEmpty() ? null : folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView) {
                FolderBookmarkView folderView = (FolderBookmarkView) top;
                folderView.showRestrictedResetState("", "", () -> {
                    resetPasswordDialog();
                });
            }
        }
    }

    // ===== 常用和最近保存 =====
    /**
     * 加载常用书签
     */
    private List<NewBookmarkBean> loadMostUsed() {
        // Keeps the stored most-used order. Ids that checkHave no longer resolves and anything
        // inside the encrypted folder are dropped.
        List<NewBookmarkBean> mostUsed = new ArrayList<>();
        ArrayList<String> frequentIds = UserPreference.getMostUsedIds();
        if (frequentIds != null) {
            for (String id : frequentIds) {
                NewBookmarkBean bookmark = NewBookmarksProviderWrapper.checkHave(id);
                if (bookmark != null && !isUnderProtectedFolder(bookmark)) {
                    mostUsed.add(bookmark);
                }
            }
        }
        return mostUsed;
    }

    final void reloadCloud() {
        // Once the confirm dialog reports back, the home list and the top page both reload,
        // whatever the result value is.
        new ConfirmDialog(getActivity())
                .setListener(result -> {
                    loadHomeContent();
                    if (!folderStack.isEmpty()) {
                        View top = folderStack.get(folderStack.size() - 1);
                        if (top instanceof FolderBookmarkView) {
                            ((FolderBookmarkView) top).reloadCurrentFolder();
                        } else if (top instanceof DesktopBookmarkView) {
                            ((DesktopBookmarkView) top).loadInitialData();
                        }
                    }
                })
                .show();
    }

    /**
     * Main-thread branch of flushPendingOps. saveOrder receives the whole list, and afterFlush
     * runs in finally, so the edit session still ends when saving throws.
     */
    public static void flushPendingOpsTask(ArrayList<NewBookmarkBean> opsList, long start, Runnable afterFlush) {
        try {
            NewBookmarksProviderWrapper.saveOrder(opsList);
            long end = System.currentTimeMillis();
        } finally {
            afterFlush.run();
        }
    }

    /**
     * Returns bookmarks added after the stored reset time (default 0), minus encrypted content,
     * capped at five. The cap counts only kept items; for example, if the first two are encrypted,
     * the list still fills from later entries.
     */
    private ArrayList<NewBookmarkBean> loadRecentSaved() {
        List<NewBookmarkBean> recentSaved = NewBookmarksProviderWrapper.getAddedAfter(UserPreference.read("BOOKMARK_RECENT_SAVED_RESET_TIME", 0L));
        ArrayList<NewBookmarkBean> filtered = new ArrayList<>();
        if (recentSaved != null) {
            for (NewBookmarkBean bookmark : recentSaved) {
                if (isUnderProtectedFolder(bookmark)) {
                    continue;
                }
                filtered.add(bookmark);
                if (filtered.size() >= 5) {
                    break;
                }
            }
        }
        return filtered;
    }

    private void showExtraMenu() {
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
        choiceDialog.setListener(new MoreMenuListener(this));
        choiceDialog.show();
    }

    /**
     * Returns the top page only when it is a folder page, which serves as a
     * PermissionUtils.FolderSource. Desktop pages and home give null.
     */
    final PermissionUtils.FolderSource currentFolderAsPicker() {
        if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);
            if (top instanceof FolderBookmarkView)
                return (FolderBookmarkView) top;
        }
        return null;
    }

    // ===== 重置密码对话框 =====
    private void resetPasswordDialog() {
        // Asks for confirmation, then calls verifyDeviceCredential. The old password is not needed
        // for this reset; only the device credential is, when one is set.
        Context context = getActivity();
        if (context == null) {
            return;
        }
        MessageDialog.show((AppCompatActivity) context, context.getString(R.string.tip),
                        "重置密码会清空加密书签，您确定这样做吗")
                .setOkButton(R.string.sure, (baseDialog, v) -> {
                    verifyDeviceCredential();
                    return false;
                })
                .setCancelButton(R.string.cancel);
    }

    // ===== 初始化列表 =====
    private void setupList() {
        // Creates the home adapter with a linear layout, shares arr with it, and hooks every
        // scroll to the star vibration check.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BookmarkAdapter();
        adapter.setNetArr(arr);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkStarHaptic();
            }
        });
        BookmarkItemList.Listener eventListener = new BookmarkItemList.Listener() {
            // ===== Adapter 监听 =====

            @Override
            public void onFolderClick(NewBookmarkBean bean) {
                // "-2" goes through the password gate; tapping any other folder pushes it as a
                // page.
                if (TextUtils.equals("-2", bean.getId())) {
                    openEncryptedBookmark(bean);
                } else {
                    // 点击进入子目录
                    openFolder2(1, bean.getTitle(), bean.getId());
                }
            }

            @Override
            public void onBookmarkClick(NewBookmarkBean bean) {
                // Opening a bookmark also closes the layer, which saves the current page first.
                BookmarkUtils.open(bean);
                dismissLayer();
            }



            @Override
            public void onSelectionChanged(int selectedCount) {
                updateSelectionCount();
            }

            @Override
            public void onStarClick(NewBookmarkBean bean) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // toggleStar changes the stored star, and onStarChanged2 updates the filter button
                // and the visible rows.
                BookmarkItemList.toggleStar(activity, bean);
                onStarChanged2();

            }

            @Override
            public void onMoreClick(View anchorView, NewBookmarkBean bean) {
                View contentView = layer.getContentView();
                Activity activity = getActivity();

                BookmarkMenuUtils.Callback callback = new BookmarkMenuUtils.Callback() {
                    @Override
                    public void onUpdated(NewBookmarkBean entity) {
                        // After a menu edit, only the home list or a top folder page reloads; a
                        // desktop page on top is left as it is.
                        if (pageMode == 0) {
                            loadHomeContent();
                        } else if (!folderStack.isEmpty()) {
                            View top = folderStack.get(folderStack.size() - 1);
                            if (top instanceof FolderBookmarkView) {
                                ((FolderBookmarkView) top).reloadCurrentFolder();
                            }
                        }
                    }

                    @Override
                    public void onDelete(NewBookmarkBean entity) {
                        deleteBookmark(entity);
                    }

                    @Override
                    public void onOpen(String url) {
                        IntentUtil.goHome(getActivity(), url);
                    }
                };

                Runnable dismissCallback = () -> dismissLayer();


                BookmarkMenuUtils.show(contentView, activity, bean, callback, false,
                        dismissCallback, (entity, pathIds) -> openBookmarkPath(entity, pathIds)
                );

            }
        };

        // ===== Adapter 监听 =====
        adapter.setListener(eventListener);

        // Quick-card taps are routed by id: "0" opens the mobile root, "-2" the password-gated
        // encrypted folder, "desktop" the desktop page in mode 2, and anything else a folder page.
        adapter.setFolderListener(entity -> {
            // 判断书签目录的id是0，则表示打开移动设备书签
            if ("0".equals(entity.getId())) {
                openFolder2(1, getActivity().getString(R.string.mobile_bookmarks), "0");
            }
            // 判断书签目录的id是-2，则表示打开加密书签
            else if ("-2".equals(entity.getId())) {
                openEncryptedBookmark(entity);
            }
            // 判断书签目录的id是desktop，则表示打开桌面书签
            else if ("desktop".equals(entity.getId())) {
                openFolder2(2, getActivity().getString(R.string.desktop_bookmarks), "desktop");
            } else {
                // 打开子文件夹
                openFolder2(1, entity.getTitle(), entity.getId());
            }
        });

        adapter.setDeleteListener(new BookmarkAdapter.DeleteListener() {
            @Override
            public void onResetRecentSaved() {
                // The current time becomes the cutoff, so loadRecentSaved shows only bookmarks
                // added after the reset.
                UserPreference.save("BOOKMARK_RECENT_SAVED_RESET_TIME", System.currentTimeMillis());
                loadHomeContent();
                ToastUtil.show(getActivity().getString(R.string.reset_recent_saved));
            }

            @Override
            public void onClearMostUsed() {
                UserPreference.clearMostUsed();
                loadHomeContent();
                ToastUtil.show(getActivity().getString(R.string.cleared_most_used));
            }
        });

        // Folder management starts from root "0" and refreshes the visible page when it finishes.
        adapter.setManageFoldersListener(() -> BookmarkUtils.editFolder(getActivity(), "0", null, this::refreshCurrent));
    }

    /**
     * Every text change reloads the list: an empty field brings back the card home list, and any
     * other text runs a search. This includes the field being cleared by goBack, openBookmarkPath
     * or onLayerShow.
     */
    private void bindSearch(View root) {
        View back = root.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(v -> dismissLayer());
        }
        if (searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        loadHomeContent();
                    } else {
                        searchBookmarks(s.toString());

                    }
                }
            });
        }
    }

    /**
     * Stores an empty string, which loadLastState reads as having no state.
     */
    private void clearLastState() {
        UserPreference.save("BOOKMARK_LAYER_LAST_STATE", "");
    }

    /**
     * After BookmarkUtils.delete completes, refreshes the home list or the top folder page, shows
     * a toast and calls openMenu.
     */
    private void deleteBookmark(NewBookmarkBean entity) {
        BookmarkUtils.delete(entity, () -> {
            Context context = getActivity();
            if (context == null) {
                return;
            }

            if (pageMode == 0) {
                loadHomeContent();
            } else if (!folderStack.isEmpty()) {
                View top2 = folderStack.get(folderStack.size() - 1);
                if (top2 instanceof FolderBookmarkView) {
                    ((FolderBookmarkView) top2).reloadCurrentFolder();
                }


            }
            ToastUtil.showShortToast(context, context.getString(R.string.delete_success));
            openMenu();

        });
    }

    // ===== 辅助方法 =====

    private boolean shouldShowHome() {
        // True only when the default-home preference is on and there is nothing to restore:
        // remembering off, no stored state, or mode 0. When it is true, onLayerShow skips the
        // early card-list load, because restoreDefaultState will push the mobile root instead.
        if (!isDefaultHomeBookmark()) {
            return false;
        }
        if (!isRememberLastPath()) {
            return true;
        }
        LayerState state = loadLastState();
        return state == null || state.mode == 0;
    }

    private boolean isRememberLastPath() {
        // Defaults to true when the preference has never been set.
        return UserPreference.read("REEMBERLASTPATH", true);
    }

    private void applyNightTheme(View root) {
        // Applies day or night colours to the layer background, panel, list, title, search bar and
        // icons. It then rebinds the adapter and asks every stacked page, not just the top one, to
        // apply night mode. It runs on each show, so a theme change made while the layer was
        // hidden is picked up.
        boolean darkMode = BaseApplication.getAppContext().getNightModeParent();
        int layerBg = isTabMode
                ? (darkMode ? ThemeColors.tabNightBackground : ThemeColors.tabDayBackground)
                : (darkMode ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
        if (layer != null) {
            layer.backgroundColorInt(layerBg);
        }
        View panelContent = root.findViewById(R.id.fl_bookmark_panel_content);
        if (isTabMode) {
            root.setBackgroundColor(Color.TRANSPARENT);
            if (panelContent != null) {
                panelContent.setBackgroundResource(darkMode
                        ? R.drawable.bg_collect_bottom_sheet_night_pad
                        : R.drawable.bg_collect_bottom_sheet_pad);
            }
        } else {
            root.setBackgroundColor(darkMode ? ThemeColors.nightBackground : Color.parseColor("#EEF2FF"));
        }
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(!isTabMode && darkMode ? ThemeColors.nightBackground : Color.TRANSPARENT);
        }
        TextView titleView = (TextView) root.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setTextColor(darkMode ? ThemeColors.nightText : Color.parseColor("#111827"));
        }
        View searchContainer = root.findViewById(R.id.ll_search_bar);
        if (searchContainer != null) {
            if (darkMode) {
                searchContainer.setBackground(ThemeColors.roundedBackground(ThemeColors.nightSurface, 24));
            } else {
                searchContainer.setBackgroundResource(R.drawable.shape_search_bar);
            }
        }
        ImageView searchIcon = (ImageView) root.findViewById(R.id.iv_search_icon);
        if (searchIcon != null) {
            if (darkMode) {
                searchIcon.setColorFilter(ThemeColors.nightHint);
            } else {
                searchIcon.clearColorFilter();
            }
        }
        if (searchInput != null) {
            searchInput.setTextColor(darkMode ? ThemeColors.nightText : Color.parseColor("#1F2937"));
            searchInput.setHintTextColor(darkMode ? ThemeColors.nightHint : Color.parseColor("#9CA3AF"));
        }
        applyIconTint((ImageView) root.findViewById(R.id.iv_back), darkMode);
        applyIconTint((ImageView) root.findViewById(R.id.iv_settings), darkMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!folderStack.isEmpty()) {
            for (View view : folderStack) {
                if (view instanceof FolderBookmarkView) {
                    ((FolderBookmarkView) view).applyNightMode();
                } else if (view instanceof DesktopBookmarkView) {
                    ((DesktopBookmarkView) view).applyNightMode();
                }
            }
        }
        updateStarFilterText();
    }

    private void applyIconTint(ImageView imageView, boolean darkMode) {
        // Night mode tints the icon and puts it on an accent-coloured circle. Day mode clears the
        // tint and uses one of two circle drawables, depending on tab mode.
        if (imageView == null) {
            return;
        }
        if (darkMode) {
            imageView.setColorFilter(ThemeColors.nightText);
            imageView
                    .setBackground(ThemeColors.circleBackground(ThemeColors.nightAccent));
            return;
        }
        imageView.clearColorFilter();
        imageView.setBackgroundResource(isTabMode
                ? R.drawable.shape_circle_gray_100
                : R.drawable.shape_circle_white);
    }

    // ===== 公共方法 =====

    public boolean goBack() {
        // 如果正在搜索（searchInput 不为空且不为空字符串），清空搜索框并收起键盘
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
            // Back is handled in this order: clear an active search, leave edit mode, let the top
            // page go up a level, then pop the page. When the mobile root is the home page and one
            // page is stacked, back at the root closes the layer, and back elsewhere reopens the
            // root. With nothing stacked and the layer visible, back closes the layer. Returns
            // true for these cases; the pop path ends with false.
            searchInput.setText("");
            InputTools.HideKeyboard(searchInput);
            return true;
        }
        if (editMode) {
            setEditMode2(false);
            return true;
        }
        if (!folderStack.isEmpty()) {
            View top = folderStack.get(folderStack.size() - 1);

            if (top instanceof FolderBookmarkView) {
                FolderBookmarkView folderView = (FolderBookmarkView) top;
                if (folderView.handleBack()) {
                    return true;
                }
                if (isDefaultHomeBookmark() && folderStack.size() == 1) {
                    if (isRootFolder(folderView)) {
                        clearStack();
                        dismissLayer();
                    } else {
                        openHomeRoot(false);
                    }
                    return true;
                }
            } else if (top instanceof DesktopBookmarkView) {
                if (((DesktopBookmarkView) top).handleBack()) {
                    return true;
                }
                if (isDefaultHomeBookmark() && folderStack.size() == 1) {
                    openHomeRoot(false);
                    return true;
                }
            }
            // The page leaves folderStack at once but stays in the container until its slide-out
            // ends.
            folderStack.remove(folderStack.size() - 1);
            animateRemoveView(top);

            // Popping the last page shows the card home list. The default-home case with one page
            // never reaches here, because it returned above.
            if (folderStack.isEmpty()) {
                pageMode = 0;
                setSwipeEnabled(true);
                loadHomeContent();
                resetHomeState();
            } else {
                saveLastState();
            }
        } else {
            if (isLayerShowing()) {
                resetHomeState();
                dismissLayer();
                return true;
            }
        }
        return false;
    }

    public boolean isLayerShowing() {
        return layer != null && layer.isShown();
    }

    public boolean isTabMode() {
        return isTabMode;
    }

    /**
     * Meant to receive the host activity's results. It returns true for IMPORT_REQUEST and 1102
     * even when the user cancelled, and false for any other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMPORT_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                importBookmarks(data.getData());
            }
            return true;
        }
        if (requestCode != 1102) return false;
        if (resultCode == Activity.RESULT_OK) {
            clearEncryptedPassword();
        }
        return true;
    }

    // ===== 生命周期 =====

    protected void onLayerShow() {

        // Registered for EventBus only while visible; onLayerDismiss unregisters. The isRegistered
        // check prevents a second registration on repeated shows.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // ===== 初始化 =====

        View root = layer.getContentView();
        if (root == null) return;
        boolean hasSavedPath = shouldShowHome();

        // Panel sizing runs on every show, including the early-return path for a reused root.
        layoutPanel(root);

        // Looked up and given a new listener on every show. Tapping flips onlyStar and loads
        // either the starred list or the card home.
        starFilterBtn = root.findViewById(R.id.fab_star_filter);
        if (starFilterBtn != null) {
            starFilterBtn.setOnClickListener(v -> {
                onlyStar = !onlyStar;
                if (onlyStar) {
                    loadStarredList();
                } else {
                    loadHomeContent();
                }
                updateStarFilterText();
            });
        }
        updateStarFilterVisibility();
        // Same root as the last show: views and listeners are already bound, so only the state is
        // reset. The stack is cleared, and leftover search text is cleared (its text watcher then
        // reloads home), or home is loaded when no root push will follow. After that comes theming
        // and restoring the last page.
        if (initialized && lastView == root) {
            clearStack();
            if (searchInput != null) {
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchInput.setText("");
                } else if (!hasSavedPath) {
                    loadHomeContent();
                }
            }

            applyNightTheme(root);
            restoreLastState(!hasSavedPath);

            return;
        }
        lastView = root;
        initialized = true;

        // First show for this root. The views are looked up before setupList and loadHomeContent,
        // which need the adapter, and before restoreLastState, which adds pages to the container.
        container = root.findViewById(R.id.folder_stack_container);
        recyclerView = root.findViewById(R.id.rv_main);
        searchInput = root.findViewById(R.id.et_search);

        // Runs once container is assigned, so old children are removed; it also resets pageMode
        // and turns swipe back on.
        clearStack();

        root.findViewById(R.id.iv_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goSetting(
                        activity);
            }
        });

        setupList();
        bindSearch(root);
        layoutPanel(root);

        if (!hasSavedPath) {
            loadHomeContent();
        }

        applyNightTheme(root);

        // Restoring runs last, after theming. With the card list already loaded, it may push a
        // saved page on top of it, without animation.
        restoreLastState(!hasSavedPath);
    }

    protected void onLayerDismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean handleBackPress() {
        // Same as goBack, for callers outside the layer's own key handling.
        return goBack();
    }

    // ===== 事件订阅 =====

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(AddLocalEvent event) {
        // Any AddLocalEvent drops all cached check results in memory; the stored JSON is left
        // unchanged. The emptied map is then handed again to the adapter and to every stacked
        // page, and the visible page refreshes. Delivery is already on the main thread, so
        // runOnUiThread runs the block immediately.
        if (arr != null) arr.clear();
        if (list != null) list.clear();
        getActivity().runOnUiThread(() -> {
            if (adapter != null) {
                adapter.setNetArr(arr);
            }
            if (!folderStack.isEmpty()) {
                for (View v : folderStack) {
                    if (v instanceof FolderBookmarkView) {
                        ((FolderBookmarkView) v).setNetArr(arr);
                    } else if (v instanceof DesktopBookmarkView) {
                        ((DesktopBookmarkView) v).setNetArr(arr);
                    }
                }
            }

            refreshCurrent();
        });
    }

    public void dismissLayer() {
        // Leaves edit mode first, so pending order changes are flushed, and saves the current page
        // before closing so the next show can restore it.
        if (layer != null) {
            if (editMode) {
                setEditMode2(false);
            }
            saveLastState();
            layer.dismiss();
        }
    }

    public void refreshLayer() {
        // Showing the layer triggers onShow, which runs onLayerShow.
        if (layer != null)
            layer.show();
    }

    private void saveLastState() {
        // With remembering off, the stored state is wiped instead. A snapshot is taken only when
        // pageMode and the top view agree: mode 1 needs a folder page on top, and mode 2 a desktop
        // page. Anything else is stored as home, mode 0. The snapshot is written as JSON on every
        // navigation step.
        if (!isRememberLastPath()) {
            clearLastState();
            return;
        }
        LayerState state = new LayerState();
        View top = folderStack.isEmpty() ? null : folderStack.get(folderStack.size() - 1);
        if (pageMode == 1 && top instanceof FolderBookmarkView) {
            FolderBookmarkView folderView = (FolderBookmarkView) top;
            state.mode = 1;
            state.pathIds = folderView.getFolderPathIds();
            state.scrollPosition = folderView.getSavedScrollPosition();
            state.scrollOffset = folderView.getSavedScrollOffset();
        } else if (pageMode == 2 && top instanceof DesktopBookmarkView) {
            DesktopBookmarkView desktopView = (DesktopBookmarkView) top;
            state.mode = 2;
            state.deviceMd5 = desktopView.getCurrentDeviceMd5();
            state.desktopPathIds = desktopView.getFolderPathIds();
            state.desktopScrollPosition = desktopView.getSavedScrollPosition();
            state.desktopScrollOffset = desktopView.getSavedScrollOffset();
        } else {
            state.mode = 0;
        }
        UserPreference.save("BOOKMARK_LAYER_LAST_STATE", AppAllUseUtil.getInstance().getGson().toJson(state));
    }


    public Activity getActivity() {
        // Returns the activity given at construction; the field is not reassigned anywhere else.
        return activity;
    }
}
