package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

/**
 * 自定义颜色接口
 *
 */
public interface BackgroundColorSetter {

    /**
     * 设置背景色
     *
     * @param backgroundColor 背景色的值
     */
    void setmBackgroundColor(int backgroundColor);
}
