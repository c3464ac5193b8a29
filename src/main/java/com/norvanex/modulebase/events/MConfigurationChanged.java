/*
 * Holds a single package-private boolean, hengping, which defaults to false.
 */
package com.norvanex.modulebase.events;

//主要屏幕显示变化
public class MConfigurationChanged {
    boolean hengping;
}
