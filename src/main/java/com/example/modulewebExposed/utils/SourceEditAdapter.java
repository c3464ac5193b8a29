/*
 * Backs a RecyclerView of NewsV2Bean titles that has two modes: a normal mode where a tap reports
 * the row, and an edit mode where a tap removes the row. Removals change the list the caller
 * passed in directly. The touch helper can also remove rows through onItemRemove, and items
 * already held locally are shown in gray.
 */
package com.example.modulewebExposed.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulewebbase.R;
import com.norvanex.modulebase.impls.ItemTouchMoveListener;
import com.norvanex.modulefunc.beans.NewsV2Bean;

import java.util.ArrayList;

public class SourceEditAdapter extends RecyclerView.Adapter<SourceEditAdapter.ViewHoler> implements ItemTouchMoveListener {
    /**
     * This is the caller's own list object, not a copy, so every removal here changes the caller's
     * data too.
     */
    private final ArrayList<NewsV2Bean> mYjSearchResultBeans;
    private final Context mContext;
    int left_fonts_color;

    public SourceEditAdapter(ArrayList<NewsV2Bean> data_list, Context mct, CallBack2 cb) {
        this.mYjSearchResultBeans = data_list;
        this.mContext = mct;
        this.mCb1 = cb;
        left_fonts_color = mct.getResources().getColor(R.color.left_fonts_color);
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_edit, parent, false);
        ViewHoler holder = new ViewHoler(item_view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, @SuppressLint("RecyclerView") int position) {

        NewsV2Bean newsV2Bean = mYjSearchResultBeans.get(position);
        holder.tv_title.setText(newsV2Bean.getTitle());
        // The close icon is shown only in edit mode, as read at bind time.
        holder.iv_colse.setVisibility(inedit ? View.VISIBLE : View.GONE);
        holder.ml_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, because the position passed to
                // onBindViewHolder goes stale after rows are removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                if (inedit){
                    // onRemove is told the position before the item is removed, so the callback
                    // can still read that item from the shared list.
                    if (mCb1 != null)
                        mCb1.onRemove(pos);
                    mYjSearchResultBeans.remove(pos);
                    // A full refresh renumbers every row after the removal.
                    notifyDataSetChanged();
                }else {
                    if (mCb1 != null)
                        mCb1.onClick(pos);
                }
            }
        });
        // Items already held locally show gray titles; all others show black.
        if (newsV2Bean.isLocalHave())
            holder.tv_title.setTextColor(Color.GRAY);
        else
            holder.tv_title.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mYjSearchResultBeans != null ? mYjSearchResultBeans.size() : 0;
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_colse;
        View ml_root;

        public ViewHoler(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_colse = itemView.findViewById(R.id.iv_close);
            ml_root = itemView.findViewById(R.id.ml_root);

        }
    }

    /**
     * Removal requested through ItemTouchMoveListener. It animates only this row and does not call
     * mCb1.onRemove.
     */
    @Override
    public void onItemRemove(int pos) {
        mYjSearchResultBeans.remove(pos);
        notifyItemRemoved(pos);
    }

    boolean inedit = false;
    private final CallBack2 mCb1;

    /**
     * Does not refresh the list, so the caller must notify the adapter before close icons appear
     * or disappear.
     */
    public void setInEidt(boolean isInEidt) {
        this.inedit = isInEidt;
    }

    public boolean isInedit() {
        return inedit;
    }

    public interface CallBack2 {
        void onClick(int position);
        void onRemove(int pos);
    }
}
