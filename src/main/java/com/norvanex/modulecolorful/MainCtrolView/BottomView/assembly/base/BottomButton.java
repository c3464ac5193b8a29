/*
 * Contract for a bottom-bar button: it gets its CustomBottom parent, is laid out after being
 * added, is set active with an index, is switched between day and night, and is identified by tag.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;

public interface BottomButton {

    void setParent(CustomBottom v);

    void setVisibility(int visibility);

    void afterAddParent();

    void setActive(boolean active, int index);

    void changeToDay();

    void changeToNight();

    String getTagName();

    int getTagId();

}
