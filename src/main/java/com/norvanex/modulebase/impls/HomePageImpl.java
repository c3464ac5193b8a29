/*
 * Declares setDownAnim and getDownAnim for a float offset, plus the boolean query isDownAnim.
 */
package com.norvanex.modulebase.impls;

public interface HomePageImpl {
    void setDownAnim(float offset);
    float getDownAnim();
    boolean isDownAnim();
}
