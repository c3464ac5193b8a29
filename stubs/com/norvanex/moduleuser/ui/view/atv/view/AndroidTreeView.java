// Stand-in for the AndroidTreeView library (not served): lays a tree out as nested vertical
// lists, each node a row with its children below, shown while the node is expanded.
package com.norvanex.moduleuser.ui.view.atv.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class AndroidTreeView {

    private final Context context;
    private final TreeNode root;
    private boolean animate;
    private int containerStyle;
    private boolean autoToggle = true;
    private TreeNode.TreeNodeClickListener clickListener;
    private TreeNode.TreeNodeLongClickListener longClickListener;
    // Child container and row holder of each node built so far
    private final Map<TreeNode, LinearLayout> containers = new HashMap<>();
    private final Map<TreeNode, TreeNode.BaseNodeViewHolder<Object>> holders = new HashMap<>();

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean animate) {
        this.animate = animate;
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setUseAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        clickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        longClickListener = listener;
    }

    public TreeNode getRoot() {
        return root;
    }

    public View getView() {
        containers.clear();
        holders.clear();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        containers.put(root, view);
        root.setExpanded(true);
        for (TreeNode child : root.getChildren()) view.addView(nodeView(child));
        return view;
    }

    public void addNode(TreeNode parent, TreeNode node) {
        parent.addChildren(node);
        LinearLayout container = containers.get(parent);
        if (container != null && parent.isExpanded()) container.addView(nodeView(node));
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        LinearLayout container = containers.get(node);
        if (container == null) return;
        if (container.getChildCount() == 0) {
            for (TreeNode child : node.getChildren()) container.addView(nodeView(child));
        }
        container.setVisibility(View.VISIBLE);
        holders.get(node).toggle(true);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        LinearLayout container = containers.get(node);
        if (container == null) return;
        container.setVisibility(View.GONE);
        holders.get(node).toggle(false);
    }

    private View nodeView(TreeNode node) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TreeNode.BaseNodeViewHolder<Object> holder = new TextHolder(context);
        holder.setTreeView(this);
        holders.put(node, holder);
        View row = holder.createView(node, node.getValue());
        row.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClick(node, node.getValue());
            if (autoToggle) toggle(node);
        });
        row.setOnLongClickListener(v -> longClickListener != null && longClickListener.onLongClick(node, node.getValue()));
        box.addView(row);
        // Children are built on first expand, inside a container styled by the default style
        LinearLayout container = new LinearLayout(context, null, 0, containerStyle);
        container.setOrientation(LinearLayout.VERTICAL);
        if (animate) container.setLayoutTransition(new LayoutTransition());
        containers.put(node, container);
        box.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (node.isExpanded()) {
            expandNode(node);
        } else {
            container.setVisibility(View.GONE);
        }
        return box;
    }

    private void toggle(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    // Default row: the value's text
    private static class TextHolder extends TreeNode.BaseNodeViewHolder<Object> {
        TextHolder(Context context) {
            super(context);
        }

        @Override
        public View createView(TreeNode node, Object value) {
            TextView text = new TextView(context);
            text.setText(String.valueOf(value));
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            return text;
        }
    }
}
