package com.norvanex.modulebase.views.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter of groups with child rows: a group row is followed by its children while
 * it is expanded (it is in getExpandGroupSet()); a click on a group row expands or collapses it.
 * With no groups, the empty view producer's view is shown.
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final Set<G> expandGroupSet = new HashSet<>();
    private ViewProducer emptyViewProducer;
    protected ExpandableRecyclerViewOnClickListener<G, C> listener;

    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChild(int childIndex);

        /** False for a group that never shows children. */
        boolean isExpandable();
    }

    public interface ExpandableRecyclerViewOnClickListener<G, C> {
        boolean onGroupLongClicked(G groupItem);

        /** True stops the group from expanding or collapsing. */
        boolean onInterceptGroupExpandEvent(G groupItem, boolean isExpand);

        void onGroupClicked(G groupItem, boolean isExpand);

        boolean onChildLongClicked(G groupItem, C childItem);

        void onChildClicked(G groupItem, C childItem);
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GVH holder, G groupBean, boolean isExpand);

    public abstract void onBindChildViewHolder(CVH holder, G groupBean, C childBean);

    public Set<G> getExpandGroupSet() {
        return expandGroupSet;
    }

    public void setEmptyViewProducer(ViewProducer producer) {
        emptyViewProducer = producer;
        notifyDataSetChanged();
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<G, C> listener) {
        this.listener = listener;
    }

    private boolean showsEmpty() {
        return getGroupCount() == 0 && emptyViewProducer != null;
    }

    private int shownChildren(G group) {
        return group.isExpandable() && expandGroupSet.contains(group) ? group.getChildCount() : 0;
    }

    /** {group index, child index or -1 for the group row} of a row. */
    private int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) return new int[]{g, -1};
            int children = shownChildren(getGroupItem(g));
            if (position <= children) return new int[]{g, position - 1};
            position -= children + 1;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) return 1;
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) count += 1 + shownChildren(getGroupItem(g));
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return TYPE_EMPTY;
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) return emptyViewProducer.onCreateViewHolder(parent);
        if (viewType == TYPE_GROUP) return onCreateGroupViewHolder(parent, 0);
        return onCreateChildViewHolder(parent, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (showsEmpty()) {
            emptyViewProducer.onBindViewHolder(holder);
            return;
        }
        int[] at = locate(position);
        G group = getGroupItem(at[0]);
        if (at[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, expandGroupSet.contains(group));
            holder.itemView.setOnClickListener(v -> toggle(group, groupHolder));
            holder.itemView.setOnLongClickListener(v -> listener != null && listener.onGroupLongClicked(group));
        } else {
            C child = group.getChild(at[1]);
            onBindChildViewHolder((CVH) holder, group, child);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onChildClicked(group, child);
            });
            holder.itemView.setOnLongClickListener(v -> listener != null && listener.onChildLongClicked(group, child));
        }
    }

    private void toggle(G group, GVH holder) {
        boolean expand = !expandGroupSet.contains(group);
        if (listener != null) {
            if (listener.onInterceptGroupExpandEvent(group, expand)) return;
            listener.onGroupClicked(group, expand);
        }
        if (!group.isExpandable()) return;
        if (expand) expandGroupSet.add(group);
        else expandGroupSet.remove(group);
        holder.onExpandStatusChanged(this, expand);
        notifyDataSetChanged();
    }
}
