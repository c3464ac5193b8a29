/*
 * Binds a list of SettleActivityBean rows to a settings list view, choosing for each row which
 * widgets show from its SettleItemType, which icon shows from the application's night mode, and
 * which text colours apply from the SettleAdapterControl dark-theme answer. The adapter keeps its
 * own copy of the beans, made in the constructor, and notifyDataSetChanged(ArrayList) replaces
 * that copy's contents before the list redraws. getView builds every row from scratch, sets
 * defaults, then applies type, intro, theme, disabled and highlight rules in that order, so later
 * steps override earlier colours.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

public class SettleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own copy of the rows; changes to the caller's list don't reach it, while
     * getSettleActivityBeans() exposes this copy directly.
     */
    ArrayList<SettleActivityBean> settleActivityBeans;
    SettleAdapterControl settleAdapterCtrol;
    /**
     * Compared with each bean's getPos(), not its list position; with the default -1 no title
     * turns red unless a bean's getPos() is -1. For example, checkone 3 paints red the title of
     * the bean whose getPos() is 3, wherever it sits in the list.
     */
    private int mCheckOne = -1;

    public SettleAdapter(ArrayList<SettleActivityBean> settleActivityBeans, Context context, SettleAdapterControl sControl) {
        // Copies the given list, which must not be null, since the ArrayList copy constructor
        // throws NullPointerException on null.
        this.settleActivityBeans = new ArrayList<>(settleActivityBeans);

        this.mContext = context;
        settleAdapterCtrol = sControl;
    }

    public SettleAdapter(ArrayList<SettleActivityBean> settleActivityBeans, Context context, SettleAdapterControl sControl, int checkone) {
        this.settleActivityBeans = new ArrayList<>(settleActivityBeans);
        this.mContext = context;
        settleAdapterCtrol = sControl;
        mCheckOne = checkone;
    }

    @Override
    public int getCount() {
        return settleActivityBeans.size();
    }

    @Override
    public SettleActivityBean getItem(int position) {
        return settleActivityBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place and changes when rows are
        // inserted or removed.
        return position;
    }


    /**
     * getView handles BUTTOM, SELECT, SBLIT and MAINTITLE explicitly; SWITCH, NONE and a null type
     * all fall through to the last branch, which shows the switch.
     */
    public enum SettleItemType {
        //按钮
        BUTTOM,
        //选择
        SELECT,
        //切换
        SWITCH,
        //段落标题
        SBLIT,
        //标题
        MAINTITLE,
        //无
        NONE
    }

    public ArrayList<SettleActivityBean> getSettleActivityBeans() {

        return settleActivityBeans;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 加载布局文件
        View view = View.inflate(mContext, R.layout.item_settle_bean, null);
        ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.statusView = (TextView) view.findViewById(R.id.tv_status);
        holder.statusSwitch = (SwitchCompat) view.findViewById(R.id.sc_status);
        holder.goIcon = (ImageView) view.findViewById(R.id.iv_go);
        holder.subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
        holder.intoView = (TextView) view.findViewById(R.id.tv_into);
        holder.mainView = (TextView) view.findViewById(R.id.tv_main);
        holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.dividerView = view.findViewById(R.id.dv);
        holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
        holder.titleRoomLayout = (LinearLayout) view.findViewById(R.id.ll_titleroom);
        // Any exception while binding is printed and the row is still returned, bound only as far
        // as it got.
        try {
            SettleActivityBean settleActivityBean = settleActivityBeans.get(position);

            // A null bean returns the freshly inflated layout with nothing bound.
            if (settleActivityBean != null) {
                SettleAdapter.SettleItemType settleItemType = settleActivityBean.getType();
                int imageid = settleActivityBean.getIcon();
                // -1 in getIcon() means the row has no icon; in night mode getIconNight() is tried first and -1
                // there falls back to getIcon().
                if (imageid != -1) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    // Night mode comes from the application object, read for every row; the
                    // application context must be a BaseApplication or the cast throws and the
                    // catch below takes over.
                    if (((BaseApplication) BaseApplication.getAppContext()).nightMode) {
                        //选择夜间图标
                        if (settleActivityBean.getIconNight() != -1) {
                            //图标
                            holder.iconView.setImageResource(settleActivityBean.getIconNight());
                        } else {
                            holder.iconView.setImageResource(imageid);
                        }
                    } else {
                        holder.iconView.setImageResource(imageid);
                    }
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                // Hidden by default and shown only when getSmallIntro() is not -1 or getSmallIntroStr() is not empty, with
                // getSmallIntro() taking precedence.
                holder.intoView.setVisibility(View.GONE);

                // The divider shows by default; SBLIT here and MAINTITLE further down hide it.
                holder.dividerView.setVisibility(View.VISIBLE);
                if (settleItemType == SettleItemType.BUTTOM) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.statusSwitch.setVisibility(View.GONE);
                    holder.goIcon.setVisibility(View.VISIBLE);
                } else if (settleItemType == SettleItemType.SELECT) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusSwitch.setVisibility(View.GONE);
                    holder.goIcon.setVisibility(View.VISIBLE);
                } else if (settleItemType == SettleItemType.SBLIT) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.statusSwitch.setVisibility(View.GONE);
                    holder.goIcon.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                    holder.titleView.setGravity(Gravity.CENTER);
                } else if (settleItemType == SettleItemType.MAINTITLE) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.statusSwitch.setVisibility(View.GONE);
                    holder.goIcon.setVisibility(View.GONE);
                    holder.titleView.setGravity(Gravity.CENTER);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                    holder.statusSwitch.setVisibility(View.VISIBLE);
                    holder.goIcon.setVisibility(View.GONE);
                }

                // getSmallIntro() is passed to setText(int), so it is a string resource id rather than literal
                // text.
                if (settleActivityBean.getSmallIntro() != -1) {
                    holder.intoView.setVisibility(View.VISIBLE);
                    holder.intoView.setText(settleActivityBean.getSmallIntro());
                } else if (!TextUtils.isEmpty(settleActivityBean.getSmallIntroStr())) {
                    holder.intoView.setVisibility(View.VISIBLE);
                    holder.intoView.setText(settleActivityBean.getSmallIntroStr());
                }

                /***
                 * 设置颜色
                 */
                if (settleAdapterCtrol != null && settleAdapterCtrol.isDarkTheme()) {
                    holder.titleView.setTextColor(Color.WHITE);
                    holder.mainView.setTextColor(Color.WHITE);
                    holder.statusView.setTextColor(Color.parseColor("#9CA3AF"));
                    holder.intoView.setTextColor(Color.parseColor("#9CA3AF"));
                    holder.subtitleView.setTextColor(Color.parseColor("#9CA3AF"));
                    if (holder.goIcon != null)
                        holder.goIcon.setColorFilter(Color.WHITE);
                    if (holder.dividerView != null)
                        holder.dividerView.setBackgroundColor(Color.parseColor("#374151"));
                } else {
                    holder.titleView.setTextColor(Color.BLACK);
                    holder.mainView.setTextColor(Color.BLACK);
                    holder.statusView.setTextColor(Color.parseColor("#6B7280"));
                }

                // When isEnable() is false the title is grayed and the arrow hidden; this runs after the
                // theme colors so it overrides them.
                if (!settleActivityBean.isEnable()) {
                    holder.titleView.setTextColor(Color.LTGRAY);
                    holder.goIcon.setVisibility(View.GONE);
                }
                // Runs after the disabled check, so a disabled row whose getPos() equals mCheckOne
                // ends with a red title and no arrow.
                if (settleActivityBeans.get(position).getPos() == mCheckOne) {
                    holder.titleView.setTextColor(Color.RED);
                }
                // Shown by default; only SBLIT hides it below.
                holder.titleRoomLayout.setVisibility(View.VISIBLE);
                // SBLIT rows show only the subtitle; MAINTITLE rows hide rootLayout and show getName()
                // in mainView.
                if (settleActivityBeans.get(position).getType() == SettleItemType.SBLIT) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(settleActivityBeans.get(position).getName());
                    holder.titleView.setVisibility(View.GONE);
                    holder.mainView.setVisibility(View.GONE);
                    holder.titleRoomLayout.setVisibility(View.GONE);

                } else if (settleActivityBeans.get(position).getType() == SettleItemType.MAINTITLE) {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.mainView.setText(settleActivityBeans.get(position).getName());
                    holder.titleView.setVisibility(View.GONE);
                    holder.mainView.setVisibility(View.VISIBLE);
                    // Only MAINTITLE hides rootLayout; other types leave it as inflated.
                    holder.rootLayout.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.mainView.setVisibility(View.GONE);
                }
                // Status text is set from getIntro() for every type, though statusView is visible
                // only for SELECT rows.
                holder.statusView.setText(settleActivityBeans.get(position).getIntro());
                holder.titleView.setText(settleActivityBeans.get(position).getName());
                //兼容0的情况
                holder.statusSwitch.setChecked(TextUtils.equals(settleActivityBeans.get(position).getIntro(), "0"));
                return view;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Clears the copy before adding, so files must be a different list from
     * getSettleActivityBeans(); passing that same list would empty it and leave the adapter with
     * no rows.
     */
    public void notifyDataSetChanged(ArrayList<SettleActivityBean> files) {
        settleActivityBeans.clear();
        settleActivityBeans.addAll(files);
        // Asks the attached list to redraw, which calls getView again for the visible rows.
        super.notifyDataSetChanged();
    }


    /**
     * Plain holder for one row's views, filled and used only within a single getView call.
     */
    class ViewHolder {
        TextView titleView;
        TextView mainView;
        TextView statusView;
        TextView intoView;
        SwitchCompat statusSwitch;
        ImageView goIcon;
        ImageView iconView;
        TextView subtitleView;
        LinearLayout rootLayout;
        LinearLayout titleRoomLayout;
        View dividerView;
    }


    /**
     * Asked once per row in getView, so a theme change shows on the next redraw.
     */
    public interface SettleAdapterControl {
        boolean isDarkTheme();
    }
}
