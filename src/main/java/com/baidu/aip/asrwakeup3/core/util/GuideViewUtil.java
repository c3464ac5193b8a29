/*
 * Adds a voice-guide overlay on top of an activity's content view and removes it again.
 * getInstance keeps one shared helper and replaces it when called with a different activity;
 * construction attaches the overlay at once, and its close button calls dismiss().
 */
package com.baidu.aip.asrwakeup3.core.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.aip.asrwakeup3.core.R;

public class GuideViewUtil {

    private Activity mActivity;
    private View mInflate;
    private static GuideViewUtil mInstance = null;

    public GuideViewUtil(Activity activity) {
        this.mActivity = activity;
        setGuideView();
    }

    /**
     * The shared instance is rebuilt when a different activity is passed, so the overlay is
     * attached to the caller's activity.
     */
    public static synchronized GuideViewUtil getInstance(  Activity activity) {

        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new GuideViewUtil(activity);
        }
        return mInstance;
    }

    /**
     * 获得rootView
     */
    public ViewGroup getRootView() {
        return ((ViewGroup) mActivity.findViewById(android.R.id.content));

    }

    /**
     * 设置引导语音的 View
     *
     */
    public void setGuideView() {
        ViewGroup view = getRootView();
        // Returns early when the activity has no content view yet or the overlay is already
        // attached, so repeated calls never stack a second copy.
        if(view==null || mInflate!=null){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mInflate = inflater.inflate(R.layout.layout_yuyin_yindao, null);
        view.addView(mInflate);
        mInflate.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * 移除引导语音的 View
     */
    public void dismiss() {
        ViewGroup view = getRootView();
        // Clearing mInflate lets a later setGuideView() attach a fresh overlay; when nothing is
        // attached the call does nothing.
        if(mInflate!=null){
            view.removeView(mInflate);
            mInflate=null;
        }

    }


}
