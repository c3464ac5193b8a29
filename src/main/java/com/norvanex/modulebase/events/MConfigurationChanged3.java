/*
 * Holds one package-private boolean, hengping, false unless assigned.
 */
package com.norvanex.modulebase.events;

public class MConfigurationChanged3 {
    boolean hengping;
}
