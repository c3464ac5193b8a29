/*
 * Callbacks that receive a tab position when tabs are added, removed or selected.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView.impl;

public interface PadTabCtroller {
    void onTabViewAdd(int position);

    void onTabViewRemove(int position);

    void onTabViewSelected(int position);

}
