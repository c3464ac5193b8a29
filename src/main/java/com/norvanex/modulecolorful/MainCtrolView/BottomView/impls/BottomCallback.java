/*
 * Declares no-argument callbacks for bottom-bar button actions, including one for a long press.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.impls;

public interface BottomCallback  {
    void onIbVideoButton();

    void onIbMenu();
    void onBackButton();

     void onmSearchButtom();
     void Left();

    void onmNewTabButton();
    void onBookButton();

    void onLongReturnHomeTabBtn();

}
