/*
 * Bottom dialog whose no-argument show() uses the night background when night mode is on or when
 * isOpenIncognitog() returns anything other than 0. Only show() is overridden, so show(true) still
 * runs the base logic without the incognito check.
 */
package com.norvanex.modulecommon;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

public abstract class BaseIncoBottomDialog extends BaseBottomDialog {
    @Override
    public void show() {
        try {
            if (((HomeActivityImpl)mContext).getActionMode()!=null)
                ((HomeActivityImpl)mContext).getActionMode().finish();
        }catch (Exception e){

        }
        if (mBuild==null)
            init();
        mMDrawercontentView.setBackgroundResource((!BaseApplication.getAppContext().isNightMode() && BaseApplication.getAppContext().isOpenIncognitog() == 0) ? R.drawable.ignore_addpage : R.drawable.ignore_addpage_night);
        mBuild.show();
    }
}
