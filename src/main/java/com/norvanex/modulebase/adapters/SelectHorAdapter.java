/*
 * Shows a row of icon-and-text items from a list of IntStringBean and keeps one position
 * highlighted as selected. Binding paints the row at selectIndex with a blue drawable and a color
 * resource, and paints every other row gray with no background. A tap asks the CallBack whether
 * that position may be selected. Only when it returns true does selectIndex move and the whole
 * list redraw. setRecyView should receive the hosting RecyclerView so that a redraw requested
 * during layout is posted instead of run at once; without it the redraw runs immediately. The list
 * is kept by reference, so later edits to it show after a notify.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.IntStringBean;

import java.util.ArrayList;

public class SelectHorAdapter extends RecyclerView.Adapter<SelectHorAdapter.ViewHoler> {
    private final ArrayList<IntStringBean> mYjSearchResultBeans;
    private final Context mContext;
    private RecyclerView mSelectHorzView;
    private final CallBack mMcb;

    public SelectHorAdapter(ArrayList<IntStringBean> data_list, Context mct,
                            CallBack mcb) {
        mYjSearchResultBeans = data_list;
        mContext = mct;
        mMcb = mcb;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_png_txt, parent, false);
        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    /**
     * Moves the highlight without notifying, so the caller must notify the adapter for rows to
     * repaint.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Starts at 0, so the first row is highlighted before any tap; a value outside 0..size-1
     * leaves no row highlighted.
     */
    int selectIndex = 0;

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, final int position) {
        final IntStringBean twoStringBean = mYjSearchResultBeans.get(position);
        if (position == selectIndex) {
            holder.tv_icon.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            holder.tv_txt.setTextColor(mContext.getResources().getColor(R.color.mainyujian));
        } else {
            // Resource 0 clears the background so a recycled holder that showed the highlight does
            // not keep it.
            holder.tv_icon.setBackgroundResource(0);
            holder.tv_txt.setTextColor(Color.GRAY);
        }
        holder.tv_icon.setImageResource(twoStringBean.getKey());
        holder.tv_txt.setText(twoStringBean.getValue());
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    {
                        // A false answer leaves selectIndex and every row unchanged.
                        boolean allow = mMcb.select(position);
                        if (allow) {
                            selectIndex = position;
                            // notifyDataSetChanged may not be called while the RecyclerView is computing its layout
                            if (mSelectHorzView != null && mSelectHorzView.isComputingLayout()) {
                                // Posting defers the notify until the RecyclerView has finished
                                // the current layout pass.
                                mSelectHorzView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the callback or from the notify is printed and dropped,
                    // so the tap does not propagate it.
                    e.printStackTrace();
                }
            }

        });
    }

    public interface CallBack {
        boolean select(int position);
    }

    @Override
    public int getItemCount() {
        return (mYjSearchResultBeans.size());
    }

    public void setRecyView(RecyclerView selectHorzView) {
        mSelectHorzView = selectHorzView;
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView tv_icon;
        TextView tv_txt;
        View ll_root;

        public ViewHoler(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            tv_icon = itemView.findViewById(R.id.tv_icon);
            tv_txt = itemView.findViewById(R.id.tv_txt);

        }


    }
}
