/*
 * Declares an empty final class with no fields or methods.
 */
package com.norvanex.modulewebsys.view;

public final class SysWebViewClient$$ExternalSyntheticApiModelOutline1 {
}
