/*
 * A fragment that shows a grouped, expandable list of HistoryGroupBean entries with their
 * HistoryChildBean links, above a row of action buttons in mRv_settle. onCreateView inflates the
 * layout and wires the buttons through initView, but the list is only built when a caller passes
 * data to initAdapter. That method may be called from any thread, because every view change it
 * makes is posted through mContext.runOnUiThread. The first call with data creates the adapter,
 * its empty view and its click handling; later calls compare the new data with what is shown and
 * redraw only when they differ. Clicks leave the fragment either by posting sticky
 * HomeActivityEvent messages or by calling FireFoxAccountHelper, and onShow refreshes the empty
 * view after the login state changes.
 */
package com.norvanex.modulefunc.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.modulebase.views.expandablerecycleradapter.ViewProducer;
import com.norvanex.modulecommon.utils.AccountManagerUtil;
import com.norvanex.modulecommon.utils.FireFoxAccountHelper;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.adapters.HulianDeviceAdapter;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabOtherFragment extends Fragment {


    /**
     * Host activity, used for UI-thread posting, for the casts to HomeActivityImpl and
     * AppCompatActivity, and for helper lookups. It is set by the Activity constructor or, failing
     * that, by onAttach.
     */
    private Activity mContext;


    /**
     * Created once, by the first initAdapter call with a non-null list, and null until then. That
     * is why notifyDataSetChanged checks it and why getMsimpleAdapter can return null.
     */
    HulianDeviceAdapter mMsimpleAdapter;


    public RecyclerView mRcvPc;


    /**
     * The adapter's empty view, kept once the adapter inflates it so onShow can update its text
     * and backgrounds later. It is null until the empty view holder is first created.
     */
    private View mEmptyView;
    private MutiCtrolRecycleView mRv_settle;

    /**
     * Spins the refresh icon during a sync. startRotation replaces it on every call and
     * stopRotation cancels it.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Android recreates fragments through the public no-argument constructor; in that case
     * mContext is filled in by onAttach instead.
     */
    public TabOtherFragment() {
    }

    public TabOtherFragment(Activity context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is only filled here when the other constructor left it null, so an activity
        // given at construction takes precedence. The cast assumes the host is an Activity.
        if (mContext == null)
            mContext = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself. initView must run before initAdapter's list step, since that step uses
        // mRcvPc.
        View rootView = inflater.inflate(R.layout.layout_other_tabs, container, false);
        initView(rootView);
        initData();
        return rootView;

    }


    private void initData() {

    }

    public HulianDeviceAdapter getMsimpleAdapter() {
        return mMsimpleAdapter;
    }

    /**
     * Requires a non-null mContext, and a created view by the time the posted list step runs.
     * mRv_settle is shown when the stored "FIREFOXCODE" preference is non-empty and hidden
     * otherwise, and this happens even when list is null.
     */
    public void initAdapter(ArrayList<HistoryGroupBean> list) {
        String read = UserPreference.read("FIREFOXCODE", "");
        if (!TextUtils.isEmpty(read)) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRv_settle != null)
                        mRv_settle.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRv_settle != null)
                        mRv_settle.setVisibility(View.GONE);
                }
            });
        }
        // A null list leaves the adapter and its data untouched. An empty list still continues,
        // and on the first call it creates an adapter with no groups.
        if (list == null) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh layout manager is set on every call, replacing the previous one.
                WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                mRcvPc.setLayoutManager(manager);
                if (mMsimpleAdapter == null) {
                    mMsimpleAdapter = new HulianDeviceAdapter(list);
                    mRcvPc.setAdapter(mMsimpleAdapter);
                    for (HistoryGroupBean item : list)
                        mMsimpleAdapter.getExpandGroupSet().add(item);
                    mMsimpleAdapter.setEmptyViewProducer(new ViewProducer() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                            // The inflated view is stored in mEmptyView so onShow can reach it
                            // after binding.
                            mEmptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_muti_empty, parent, false);
                            return new DefaultEmptyViewHolder(mEmptyView);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                            View itemView = holder.itemView;
                            TextView tv_intro = itemView.findViewById(R.id.tv_intro);
                            // Text colour follows night mode: white at night, black otherwise.
                            if (BaseApplication.getAppContext().isNightMode()) {
                                tv_intro.setTextColor(Color.WHITE);
                            } else {
                                tv_intro.setTextColor(Color.BLACK);
                            }
                            itemView.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The login button hands off to the activity through a sticky
                                    // event, which remains available to subscribers that register
                                    // later, and then closes through dismiss.
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXLOGIN));
                                    dismiss();
                                }
                            });
                            itemView.findViewById(R.id.tv_login_vellanex).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the fixed string to the clipboard and confirms with a
                                    // toast.
                                    ClipeBoardUtil.setClipeBoardContent(mContext, "sync.example");
                                    ToastUtil.showEventBus(mContext.getResources().getString(R.string.hulian_copy));
                                }
                            });
                            // The login state picks the intro text and the visibility of the two
                            // background views. With login data the text is login_wait and both
                            // backgrounds are hidden; without it the text is no_other_device and
                            // both are shown. onShow repeats this logic. Any exception, such as a
                            // view id not found in the layout, is printed and ignored.
                            try {
                                View real_bg1 = itemView.findViewById(R.id.real_bg1);
                                View real_bg = itemView.findViewById(R.id.real_bg);
                                boolean haveLoginData = FireFoxAccountHelper.isHaveLoginData();
                                if (haveLoginData) {
                                    tv_intro.setText(R.string.login_wait);
                                    real_bg1.setVisibility(View.GONE);
                                    real_bg.setVisibility(View.GONE);

                                } else {
                                    tv_intro.setText(R.string.no_other_device);
                                    real_bg1.setVisibility(View.VISIBLE);
                                    real_bg.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Long-clicking a group returns true and long-clicking a child returns false.
                    // Group expansion is never intercepted, and group clicks do nothing.
                    mMsimpleAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<HistoryGroupBean, HistoryChildBean>() {
                        @Override
                        public boolean onGroupLongClicked(HistoryGroupBean groupItem) {
                            return true;
                        }

                        @Override
                        public boolean onChildLongClicked(HistoryGroupBean groupItem, HistoryChildBean item) {
                            return false;
                        }

                        @Override
                        public boolean onInterceptGroupExpandEvent(HistoryGroupBean groupItem, boolean isExpand) {
                            return false;
                        }

                        @Override
                        public void onGroupClicked(HistoryGroupBean groupItem, boolean check) {

                        }

                        @Override
                        public void onChildClicked(HistoryGroupBean groupItem, HistoryChildBean childItem) {
                            // Opening a child posts its URL in a sticky TOURLADDTAB event, then
                            // closes.
                            String url = childItem.getUrl();
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
                            dismiss();
                        }
                    });

                } else {
                    // Decides whether the new data differs from the shown data. The group counts
                    // must match; at each index the group names must match, the child counts must
                    // match, and the child URLs must match in order. For example, shown [A: u1,
                    // u2] and new [A: u1, u3] have equal sizes and names, but the URL at index 1
                    // differs, so same becomes false and the list is replaced. Because comparison
                    // is by position, the same groups in a different order also count as
                    // different.
                    boolean same = true;
                    List<HistoryGroupBean> data = mMsimpleAdapter.getList();
                    if (data.size() == list.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            HistoryGroupBean historyGroupBean = list.get(i);
                            HistoryGroupBean historyGroupBean1 = data.get(i);
                            if (!TextUtils.equals(historyGroupBean.getName(), historyGroupBean1.getName())) {
                                same = false;
                                break;
                            }
                            List<HistoryChildBean> list1 = historyGroupBean.getList();
                            List<HistoryChildBean> list2 = historyGroupBean1.getList();
                            if (list1.size() != list2.size()) {
                                same = false;
                                break;
                            }
                            for (int j = 0; j < list1.size(); j++) {
                                HistoryChildBean historyChildBean = list1.get(j);
                                HistoryChildBean historyChildBean1 = list2.get(j);
                                if (!TextUtils.equals(historyChildBean.getUrl(), historyChildBean1.getUrl())) {
                                    same = false;
                                    break;
                                }
                                if (!same) break;
                            }
                        }
                    } else {
                        same = false;
                    }
                    // When the data differs, the new groups are added to the expand group set, the
                    // list from getList is cleared and refilled, and the whole list is redrawn.
                    // Identical data causes no redraw.
                    if (!same) {
                        for (HistoryGroupBean item : list)
                            mMsimpleAdapter.getExpandGroupSet().add(item);
                        data.clear();
                        data.addAll(list);
                        mMsimpleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }


    /**
     * Delegates closing to the MutiUtil instance for mContext; called after the login click and
     * after child clicks.
     */
    private void dismiss() {

        MutiUtil.getInstance(mContext).dismiss();

    }


    /**
     * The icon is found by position: the first child of mRv_settle, cast to ViewGroup, and then
     * that group's first child. If mRv_settle has no children or the cast fails, the exception is
     * printed and no animation starts. One turn takes 2000 ms at constant speed and repeats until
     * cancelled.
     */
    private void startRotation() {
        try {
            ViewGroup childAt = (ViewGroup) mRv_settle.getChildAt(0);
            View mIv_fresh = childAt.getChildAt(0);
            if (mIv_fresh != null) {
                rotationAnimator = ObjectAnimator.ofFloat(mIv_fresh, "rotation", 0f, 360f);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setDuration(2000);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限重复
                rotationAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling leaves the icon at whatever angle it had reached; nothing resets its rotation to
     * 0.
     */
    private void stopRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }


    private void initView(View mMDrawercontentView) {


        mRcvPc = (RecyclerView) mMDrawercontentView.findViewById(R.id.rcv_pc);
        // mRv_settle comes from MutiCtrolRecycleView.replace applied to the rv_settle view. It
        // must be assigned before initOtherTabData and the position callback are set on it.
        mRv_settle = MutiCtrolRecycleView.replace(mMDrawercontentView.findViewById(R.id.rv_settle));
        mRv_settle.initOtherTabData();
        mRv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
            @Override
            public void clickOn(int pos) {
                // Position 0 first asks for confirmation. It then spins the icon, tells the
                // activity to sync, and 1200 ms later calls syncNow and refreshDevices and
                // registers a status callback. At 2000 ms per turn, the icon has turned 216
                // degrees by the time those calls run. The callback stops the spin and calls
                // fillData only when onFunction reports "syncTab", and it does so through
                // runOnUiThread because it changes the view and the animator.
                if (pos == 0) {
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip,
                            R.string.sync_tip, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    startRotation();
                                    ((HomeActivityImpl) mContext).syncTabMessage(true);
                                    mRv_settle.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).syncNow();
                                            FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).refreshDevices();
                                            FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).addStatusCallBack(new AccountManagerUtil.MyCallback() {
                                                @Override
                                                public void onSuccess(String result) {

                                                }

                                                @Override
                                                public void onFunction(String error) {
                                                    if (TextUtils.equals("syncTab", error)) {
                                                        mContext.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                stopRotation();
                                                                MutiUtil.getInstance(mContext).fillData();
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onProfileUpdated(String profile, String email, String displayName) {

                                                }

                                                @Override
                                                public AppCompatActivity getContext() {
                                                    return (AppCompatActivity) mContext;
                                                }
                                            });
                                        }
                                    }, 1200);

                                    return false;
                                }
                            });

                } else if (pos == 1) {
                    // Position 1 shows a toast, reads the current URL from the activity and passes
                    // it to sendTab. Any other position posts a sticky SHOWFIREFOXSETTLE event.
                    ToastUtil.showEventBus(getString(R.string.send_firefox_msg));
                    String currenturl = ((HomeActivityImpl) mContext).getCurrenturl();
                    FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).sendTab(currenturl);
                } else {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXSETTLE));
                }

            }
        });

    }


    /**
     * Does nothing until initAdapter has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mMsimpleAdapter != null) mMsimpleAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the button row's data, but only once initView has run.
     */
    public void rvReinit() {
        if (mRv_settle != null)
            mRv_settle.initOtherTabData();
    }

    /**
     * Updates the empty view to the current login state using the same rules as its bind step, and
     * does nothing before the empty view exists. It is needed because the bind step only runs when
     * the adapter binds the holder.
     */
    public void onShow() {
        try {
            if (mEmptyView != null) {
                TextView tv_intro = mEmptyView.findViewById(R.id.tv_intro);
                boolean haveLoginData = FireFoxAccountHelper.isHaveLoginData();
                View real_bg1 = mEmptyView.findViewById(R.id.real_bg1);
                View real_bg = mEmptyView.findViewById(R.id.real_bg);
                if (haveLoginData) {
                    tv_intro.setText(R.string.login_wait);
                    real_bg1.setVisibility(View.GONE);
                    real_bg.setVisibility(View.GONE);

                } else {
                    tv_intro.setText(R.string.no_other_device);
                    real_bg1.setVisibility(View.VISIBLE);
                    real_bg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
