/*
 * Declares a single setter for a layout's background color, given as an int color.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

public interface ParentNoDragBaseLinerlayout {
    void  setmBackgroundColor (int color);
}
