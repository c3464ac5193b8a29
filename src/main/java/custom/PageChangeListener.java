/*
 * Pager listener owned by PlugActivity that moves the tab indicator while swiping and reacts when
 * a page settles. Selecting the store page (index 1) shows the agreement dialog, loads the store
 * lazily and stops swipe-back from taking the touch. Any other page hands touches back to
 * swipe-back and refreshes the installed list if a refresh was requested.
 */
package custom;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.jude.swipbackhelper.SwipeBackHelper;

import plugins.InstalledFragment;
import plugins.StoreFragment;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PlugActivity plugActivity;

    PageChangeListener(final PlugActivity plugActivity) {
        this.plugActivity = plugActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        // The indicator slides half the pager width per page. With a 1080 px pager, page 0
        // half-scrolled (i=0, f=0.5) gives 0.5 × 540 = 270 px, and page 1 at rest gives 540 px.
        float offset = (i + f) * (this.plugActivity.viewPager.getWidth() / 2.0f);
        this.plugActivity.navIndicator.setTranslationX(offset);
    }

    @Override
    public void onPageSelected(int i) {
        this.plugActivity.updateTabColors(i);
        if (i == 1) {
            this.plugActivity.showAgreementDialog();
            // The load runs 300 ms after selection, and only if the store fragment exists and has
            // not loaded, so selecting the store page again does not reload it.
            this.plugActivity.viewPager.postDelayed(() -> {
                StoreFragment storeFragment = this.plugActivity.getStoreFragment();
                if (storeFragment != null && !storeFragment.isLoaded()) {
                    storeFragment.load();
                }
            }, 300L);
            // While the store page is shown, swipe-back must not intercept touches; the other
            // branch turns interception back on.
            SwipeBackHelper.getCurrentPage((Activity) this.plugActivity.hostContext).setDisallowInterceptTouchEvent(true);
            return;
        }
        SwipeBackHelper.getCurrentPage((Activity) this.plugActivity.hostContext).setDisallowInterceptTouchEvent(false);
        // needsRefresh is set by PlugActivity.requestInstalledRefresh and is not cleared here, so
        // once set, each later selection of page 0 schedules another refresh.
        if (this.plugActivity.needsRefresh) {
            this.plugActivity.viewPager.postDelayed(() -> {
                InstalledFragment installedFragment = this.plugActivity.getInstalledFragment();
                if (installedFragment != null) {
                    installedFragment.refresh();
                }
            }, 300L);
        }
    }
}
