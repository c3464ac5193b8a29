/*
 * Interface with two no-argument hooks, showLeftSpeed and showRightSpeed, for implementers to fill
 * in.
 */
package com.norvanex.moduleplayer.videocontroller.impl;

public interface IGestureComponentExt {

    void showLeftSpeed();

    void showRightSpeed();

}
