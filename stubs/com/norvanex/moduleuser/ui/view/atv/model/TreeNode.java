// Stand-in for the AndroidTreeView library (not served): a node of the tree, holding a value, its
// children and whether it is expanded.
package com.norvanex.moduleuser.ui.view.atv.model;

import android.content.Context;
import android.view.View;

import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChildren(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The root is level 0, its children level 1. */
    public int getLevel() {
        int level = 0;
        for (TreeNode n = parent; n != null; n = n.parent) level++;
        return level;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    /** Builds the row view of a node. */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        private AndroidTreeView treeView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createView(TreeNode node, E value);

        public void toggle(boolean expand) {
        }

        public AndroidTreeView getTreeView() {
            return treeView;
        }

        public void setTreeView(AndroidTreeView treeView) {
            this.treeView = treeView;
        }
    }
}
