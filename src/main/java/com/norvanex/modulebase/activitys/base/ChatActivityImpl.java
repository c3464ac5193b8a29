/*
 * Declares an empty interface, so implementing it adds no methods to provide.
 */
package com.norvanex.modulebase.activitys.base;

public interface ChatActivityImpl {
}
