/*
 * Builds the view for one folder node in a bookmark folder tree. The row holds a label, a folder
 * icon, an expand arrow, and add-folder and rename buttons. Tapping the icon or the arrow expands
 * or collapses the node through the tree view. The add and rename buttons open an InputDialog,
 * write the change through NewBookmarksProviderWrapper, then update the tree or the label in
 * place. Highlighting is stored per holder and applied to the row once createView has built it.
 * toggle, and the click handlers, use the arrowView and tvValue fields that createView assigns.
 */
package com.norvanex.moduleuser.beans;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.utils.ThemeColors;
import common.FeatureFlags;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;
import com.norvanex.moduleuser.utils.EventTracker;



public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    /**
     * Highlight modes for setHighlightMode. CURRENT wins over MATCH, and any other value gives the
     * default background.
     */
    public static final int HIGHLIGHT_NONE = 0;
    public static final int HIGHLIGHT_MATCH = 1;
    public static final int HIGHLIGHT_CURRENT = 2;

    /**
     * Kept separately from the base class's context. It is used only when showing the keyboard.
     */
    Context mContext;
    /**
     * Can be set before the row exists. createView applies it once mRowView is assigned.
     */
    private int mHighlightMode = HIGHLIGHT_NONE;
    private View mRowView;
    private int mDefaultBgRes;
    private TextView tvValue;
    private ImageView arrowView;

    public IconTreeItemHolder(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Needs createView to have run first, since arrowView is assigned there. 0 degrees means
     * expanded and -90 means collapsed.
     */
    @Override
    public void toggle(boolean expand) {
        arrowView.setImageResource(R.drawable.ic_collect_tree_arrow);
        arrowView.setRotation(expand ? 0 : -90);
    }

    @Override
    public View createView(final TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root layout params are not applied here.
        final View view = inflater.inflate(R.layout.layout_folder_node, null, false);
        boolean isNight = BaseApplication.getAppContext().getNightModeParent();

        mRowView = view;
        // The default background is chosen once, from the night flag at creation time.
        mDefaultBgRes = isNight ? R.drawable.bg_collect_folder_node_night : R.drawable.bg_collect_folder_node;
        applyHighlight();

        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_collect_tree_folder);
        icon.setColorFilter(isNight ? ThemeColors.accentColor : Color.parseColor("#F59E0B"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (node.isExpanded())
                    getTreeView().collapseNode(node);
                else getTreeView().expandNode(node);
            }
        });

        arrowView = (ImageView) view.findViewById(R.id.arrow_icon);
        arrowView.setColorFilter(isNight ? ThemeColors.iconColor : Color.parseColor("#9CA3AF"));
        // A node with no children gets a hidden arrow that still keeps its space.
        if (node.getChildren().size() == 0)
            arrowView.setVisibility(View.INVISIBLE);
        else
            arrowView.setVisibility(View.VISIBLE);

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (node.isExpanded())
                    getTreeView().collapseNode(node);
                else getTreeView().expandNode(node);
            }
        });

        ImageView btnAddFolder = (ImageView) view.findViewById(R.id.btn_addFolder);
        ImageView btnRename = (ImageView) view.findViewById(R.id.btn_renameFolder);
        int actionColor = isNight ? ThemeColors.iconColor : Color.parseColor("#9CA3AF");
        btnAddFolder.setColorFilter(actionColor);
        btnRename.setColorFilter(actionColor);

        btnAddFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.show((AppCompatActivity) context, context.getString(R.string.input_document_text), null)
                        .setOkButton(R.string.sure).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Empty input falls back to the default folder name.
                                if (TextUtils.isEmpty(inputStr)) inputStr = context.getString(R.string.newfolder);
                                // Creates the folder with a null URL under this node's id, and
                                // uses the returned id for the new tree node.
                                long id = NewBookmarksProviderWrapper.setAsBookmark(inputStr, null, ((IconTreeItem) node.getValue()).getId());
                                IconTreeItem item = new IconTreeItem(R.drawable.download_documnet, inputStr, id + "");
                                TreeNode newNode = new TreeNode(item);
                                getTreeView().addNode(node, newNode);
                                // The node now has a child, so its arrow must become visible even
                                // if it started hidden.
                                arrowView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .setInputText(context.getString(R.string.newfolder))
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        }).setCancelButton(R.string.cancel).setCancelable(false).setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        if (dialog instanceof InputDialog) {
                            final InputDialog inputDialog = (InputDialog) dialog;
                            // Shows the keyboard 500 ms after the dialog appears, posted on the
                            // app handler rather than called directly in onShow.
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputDialog.showKeyBord((AppCompatActivity) mContext);
                                }
                            }, 500);
                        }
                    }
                });
            }
        });

        tvValue.setTextColor(isNight ? ThemeColors.textColor : Color.parseColor("#1F2937"));

        // If the node value is null or not an IconTreeItem, the exception is printed and the id
        // stays "0".
        String id = "0";
        try {
            id = ((IconTreeItem) node.getValue()).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalId = id;

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.show((AppCompatActivity) context, context.getString(R.string.input_document_text), null)
                        .setOkButton(R.string.sure).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                if (TextUtils.isEmpty(inputStr)) inputStr = context.getString(R.string.newfolder);
                                // Takes the id from the node's current value at tap time, not the
                                // captured finalId.
                                IconTreeItem thisItem = (IconTreeItem) node.getValue();
                                if (FeatureFlags.useBookmarkManager())
                                    NewBookmarksProviderWrapper.UpdateBookmark(thisItem.getId(), inputStr, null, null);
                                else
                                    NewBookmarksProviderWrapper.UpdateBookmark(thisItem.getId(), inputStr, null, null);
                                EventTracker.trackEvent((AppCompatActivity) context, "folder_manager_rename");
                                // The label is updated directly, without rebuilding the node.
                                tvValue.setText(inputStr);
                                return false;
                            }
                        })
                        .setInputText(tvValue.getText().toString())
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        }).setCancelButton(R.string.cancel).setCancelable(false).setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        if (dialog instanceof InputDialog) {
                            final InputDialog inputDialog = (InputDialog) dialog;
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputDialog.showKeyBord((AppCompatActivity) mContext);
                                }
                            }, 500);
                        }
                    }
                });
            }
        });

        // Renaming is hidden on level-1 nodes and on the node whose id is "-2".
        if (node.getLevel() == 1 || TextUtils.equals(finalId, "-2"))
            btnRename.setVisibility(View.GONE);
        return view;
    }

    public void setHighlightMode(int highlightMode) {
        mHighlightMode = highlightMode;
        applyHighlight();
    }

    /**
     * Returns early until createView has stored the row view.
     */
    private void applyHighlight() {
        if (mRowView == null) return;
        if (mHighlightMode == HIGHLIGHT_CURRENT) {
            mRowView.setBackgroundResource(R.drawable.bg_collect_folder_node_current);
            return;
        }
        if (mHighlightMode == HIGHLIGHT_MATCH) {
            mRowView.setBackgroundResource(R.drawable.bg_collect_folder_node_match);
            return;
        }
        mRowView.setBackgroundResource(mDefaultBgRes);
    }

    /**
     * Value carried by each tree node. Its id is a string, and new folders build it from the
     * numeric id returned by setAsBookmark.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
        public String id;

        public IconTreeItem(int icon, String text, String id) {
            this.icon = icon;
            this.text = text;
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
