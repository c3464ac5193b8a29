package com.norvanex.modulemovie.ui.likedouyin;

/**
 * Told by ViewPagerLayoutManager about its pages.
 */
public interface OnViewPagerListener {
}
