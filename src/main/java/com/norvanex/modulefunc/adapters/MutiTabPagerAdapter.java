/*
 * Supplies a two-page fragment pager: page 0 is a TabLocalFragment and page 1 is a
 * TabOtherFragment, both built with the stored activity. Each getItem call creates a new fragment
 * and saves it, so each getter returns the most recently created instance. Each getter returns
 * null until the pager has requested that page. Any position other than 0 or 1 gives null.
 */
package com.norvanex.modulefunc.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvanex.modulefunc.fragment.TabLocalFragment;
import com.norvanex.modulefunc.fragment.TabOtherFragment;

public class MutiTabPagerAdapter extends FragmentPagerAdapter {

    private final Activity mContext;

    // MARK: - VARIABLES.

    private TabLocalFragment mTabLocalFragment;
    private TabOtherFragment mTabOtherFragment;

    public TabOtherFragment getTabOtherFragment() {
        return mTabOtherFragment;
    }

    public TabLocalFragment getTabLocalFragment() {
        return mTabLocalFragment;
    }

    // MARK: - CONSTRUCTORS.

    public MutiTabPagerAdapter(FragmentManager fm, Activity context) {
        super(fm);
        mContext = context;
    }

    // MARK: - METHODS.

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                mTabLocalFragment = new TabLocalFragment(mContext);
                return mTabLocalFragment;
            case 1:
                mTabOtherFragment = new TabOtherFragment(mContext);
                return mTabOtherFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
