/*
 * Builds and shows a dimmed dialog that holds a scrollable tree menu of FruitVegetableBean
 * entries, using AnyLayer for the dialog and AndroidTreeView for the nested rows. items() replaces
 * menuItemList and calls generateLayout, which turns the list into TreeNodes and records an MD5 of
 * the list's JSON. The first build creates the view hierarchy, and later builds only swap the tree
 * inside it. reloadPlug stores a plugin list; its task merges that list into menuItemList and
 * rebuilds only when the hash changes. Leaf clicks go to OnItemClickListener, and dismissals go to
 * a PopupWindow.OnDismissListener.
 */
package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.moduleuser.beans.IconTreeItemMenuHolder;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;
import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * 悬浮菜单
 */
public class FloatWebMenu {

    private Context context;

    /**
     * Set to 180dp in the constructor and passed to generateLayout by items().
     */
    private final int DEFAULT_MENU_WIDTH;

    /**
     * Flat list of top-level entries that each build is made from; child entries hang off each
     * bean through getChilds().
     */
    private List<FruitVegetableBean> menuItemList;
    private LinearLayout mLinearLayout;
    private OnItemClickListener onItemClickListener;

    /**
     * Recreated by every generateLayout call, so addItem only works after items() or a reload has
     * built a tree.
     */
    private AndroidTreeView mTView;

    private PopupWindow.OnDismissListener mOnDismissListener;
    private DebounceTask mTask;
    /**
     * Written under the reloadPlug lock and read later by the task's runnable, so the runnable
     * sees the list from the latest call.
     */
    private volatile ArrayList<FruitVegetableBean> mPlugMenuBeans;

    /**
     * Hash of menuItemList's JSON at the last build; reloadPlug compares against it to skip
     * rebuilds when nothing changed.
     */
    private String mOriginmd5;

    private ShapeDrawable mBlackRadiuView;
    private ShapeDrawable mWhiteRadiuView;

    private ScrollView mScrollView;

    /**
     * Reports false until the dialog layer exists and is on screen; reloadPlug's task uses this to
     * do nothing while hidden.
     */
    public boolean isShow() {
        if (mDialogLayer != null) {
            return mDialogLayer.isShown();
        }
        return false;
    }

    private DialogLayer mDialogLayer;

    /**
     * The entry is appended to the list and to the live tree's root, but mOriginmd5 is not
     * updated, so the next reload compares against the older hash.
     */
    public void addItem(FruitVegetableBean item) {
        menuItemList.add(item);
        TreeNode treeNode = new TreeNode(new IconTreeItemMenuHolder.IconTreeItem(-1, item.getTitle(), item.getPos() + ""));
        mTView.addNode(mTView.getRoot(), treeNode);
    }


    public interface OnItemClickListener {
        void onClick(View view, int position, String menuId) throws MalformedURLException;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }


    public FloatWebMenu(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * The dismiss callback is registered once here and reads mOnDismissListener at dismissal time,
     * so a listener set later is still called.
     */
    public FloatWebMenu(Context context, View rootView) {
        mDialogLayer = AnyLayer.dialog(context)
                .backgroundColorInt(Color.parseColor("#5C0C0C0C"))
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true);
        mDialogLayer.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                // Only the finished dismissal is forwarded, and it is adapted to the PopupWindow
                // listener type that callers supply.
                if (mOnDismissListener !=null){
                    mOnDismissListener.onDismiss();
                }
            }
        });

        this.context = context;
        this.DEFAULT_MENU_WIDTH = ViewUtil.dp2px(180);
        menuItemList = new ArrayList<>();
    }


    /**
     * Replaces all current entries rather than appending, then rebuilds the tree from the new
     * list.
     */
    public <T extends FruitVegetableBean> void items(List<T> itemList) {
        menuItemList.clear();
        menuItemList.addAll(itemList);
        generateLayout(DEFAULT_MENU_WIDTH);
    }

    /**
     * Every call runs the debounced task, which applies the plugin list from the most recent call.
     */
    public synchronized void reloadPlug(ArrayList<FruitVegetableBean> plugMenuBeans) {
        // Only the field is replaced here; the runnable reads it when it runs, so later calls
        // change what it merges without building a new task.
        mPlugMenuBeans = plugMenuBeans;
        // The task is built only on the first call and reused afterwards, with 500 passed to
        // DebounceTask.build.
        if (mTask == null) {
            mTask = DebounceTask.build(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isShow())
                            return;
                        // The ENABLEPLUGMENNU preference, false by default, must be on for plugin
                        // entries to be merged.
                        if (!UserPreference.read("ENABLEPLUGMENNU", false)) {
                            return;
                        }
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        Iterator<FruitVegetableBean> iterator = menuItemList.iterator();
                        while (iterator.hasNext()) {
                            FruitVegetableBean entry = iterator.next();
                            // Entries with pos -1 are dropped before the plugin list is appended;
                            // other entries keep their order ahead of the plugin entries.
                            if (entry.getPos() == -1) {
                                iterator.remove();
                            }
                        }
                        menuItemList.addAll(mPlugMenuBeans);
                        String now = Md5Util.MD5(gson.toJson(menuItemList));
                        // A rebuild happens only when the merged list serializes differently from
                        // the last build; generateLayout then stores the new hash.
                        if (!TextUtils.equals(now, mOriginmd5)) {
                            generateLayout(0);
                        }
                    } catch (Exception e) {

                    }
                }
            }, 500);
        }
        mTask.run();
    }

    /**
     * Recursive and depth first: each child's own subtree is filled before the child is attached
     * to file1, so the whole branch is built before it joins the tree.
     */
    void fillChild(TreeNode file1, ArrayList<FruitVegetableBean> allDocument) {
        for (FruitVegetableBean item : allDocument) {
            TreeNode f = new TreeNode(new IconTreeItemMenuHolder.IconTreeItem(item.getTitle(), item.getPos() + "", item.getIcon(), item.getMenuId()));
            if (item.getChilds().size() > 0) fillChild(f, item.getChilds());
            file1.addChildren(f);
        }
    }

    private void generateLayout(int itemWidth) {
        TreeNode root = TreeNode.root();

        Gson gson = AppAllUseUtil.getInstance().getGson();
        // The hash is taken before the nodes are built, so it always matches the list this layout
        // shows.
        mOriginmd5 = Md5Util.MD5(gson.toJson(menuItemList));

        for (FruitVegetableBean item : menuItemList) {
            TreeNode computerRoot = new TreeNode(new IconTreeItemMenuHolder.IconTreeItem(item.getTitle(), item.getPos() + "", item.getIcon(), item.getMenuId()));
            root.addChildren(computerRoot);
            if (item.getChilds().size() > 0)
                fillChild(computerRoot, item.getChilds());
        }
        mTView = new AndroidTreeView(context, root);
        mTView.setDefaultAnimation(true);
        mTView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTView.setUseAutoToggle(false);
        mTView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // Nodes with children only expand or collapse; auto-toggle is off above, so this
                // handler does the toggling itself.
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    if (!node.isExpanded()) {
                        mTView.expandNode(node);
                    } else {
                        mTView.collapseNode(node);
                    }
                } else {
                    IconTreeItemMenuHolder.IconTreeItem t = (IconTreeItemMenuHolder.IconTreeItem) node.getValue();
                    String pid = t.getId();
                    String menuId = t.getMenuId();
                    if (onItemClickListener != null) {
                        try {
                            // The id is pos converted to text, so parsing gives pos back, e.g. pos
                            // 3 becomes "3" and then 3; any exception from the parse or the
                            // listener is caught and dropped.
                            onItemClickListener.onClick(null, Integer.parseInt(pid), menuId);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mTView.setDefaultNodeLongClickListener(new TreeNode.TreeNodeLongClickListener() {
            @Override
            public boolean onLongClick(TreeNode node, Object value) {
                return false;
            }
        });

        // The height estimate counts only top-level rows at 38dp each, not expanded children. At
        // density 3, 10 rows give 1140px; on a 2400px screen the cap is 1600px, so the menu wraps,
        // while 15 rows (1710px) get the fixed 1600px.
        int itemHieght = ViewUtil.dp2px(38);
        int size = root.getChildren().size();
        int aimHeight = itemHieght * size;
        // The cast requires the context given to the constructor to be an Activity.
        int maxHeight = ViewUtil.getSceenHeight((Activity) context) * 2 / 3;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Tablets get a fixed 300dp width; other devices fill the parent minus the margins set
        // below.
        if (MyUtils.isTablet(context)) {
            width = ViewUtil.dp2px(300);
        }

        if (mScrollView == null) {

            mScrollView = new ScrollView(context);
            mLinearLayout = new LinearLayout(this.context);
            mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            View view = new View(context);
            // A one-pixel-high spacer at the top of the vertical container.
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mLinearLayout.addView(view, LayoutParams);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);


            if (aimHeight >= maxHeight) {
                layoutParams =
                        new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.height = ViewUtil.getSceenHeight((Activity) context) * 2 / 3;
            }

            int margin = ViewUtil.dp2px(45);
            layoutParams.setMargins(margin, margin, margin, margin);
            mLinearLayout.addView(mScrollView, layoutParams);
            LinearLayout linearLayout = new LinearLayout(context);
            // The outer layout fills the area around the card, so a tap outside the scroll view
            // dismisses the menu.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            linearLayout.addView(mLinearLayout);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            // The content view is set only on the first build; later builds change mScrollView
            // inside it.
            mDialogLayer.contentView(linearLayout);
        } else {
            // On reuse the old tree view is removed and only the height is recalculated; width and
            // margins keep the values from the first build.
            mScrollView.removeAllViews();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
            if (aimHeight >= maxHeight) {
                layoutParams.height = ViewUtil.getSceenHeight((Activity) context) * 2 / 3;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
        mScrollView.addView(mTView.getView());

        if (mScrollView != null) {
            int radiu = ViewUtil.dp2px(10);
            // The rounded background follows night mode at each build; each color's drawable is
            // created once and cached in its field.
            boolean dark = BaseApplication.getAppContext().getNightModeParent();
            if (dark) {
                if (mBlackRadiuView == null)
                    mBlackRadiuView = ViewUtil.createRadiuView(radiu, Color.BLACK);
                mScrollView.setBackgroundDrawable(mBlackRadiuView);
            } else {
                if (mWhiteRadiuView == null)
                    mWhiteRadiuView = ViewUtil.createRadiuView(radiu, Color.WHITE);
                mScrollView.setBackgroundDrawable(mWhiteRadiuView);
            }

        }

    }

    /**
     * The point is not used; this shows the dialog the same way as show().
     */
    public void show(Point point) {
        show();
    }

    public void dismiss() {
        if (mDialogLayer != null) {
            mDialogLayer.dismiss();
        }
    }

    /**
     * Nothing is shown until a layout has been built, because the dialog content is set only in
     * generateLayout.
     */
    public void show() {
        if (mDialogLayer != null) {
            mDialogLayer.show();
        }
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
