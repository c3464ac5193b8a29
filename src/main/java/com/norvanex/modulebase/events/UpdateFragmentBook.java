/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.norvanex.modulebase.events;

public class UpdateFragmentBook {
}
