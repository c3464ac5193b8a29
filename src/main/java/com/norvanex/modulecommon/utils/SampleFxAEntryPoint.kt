/*
 * FxAEntryPoint enum with a single constant, HomeMenu, whose entryName is "home-menu".
 */
package com.norvanex.modulecommon.utils

import mozilla.components.concept.sync.FxAEntryPoint

enum class SampleFxAEntryPoint(override val entryName: String): FxAEntryPoint {
    HomeMenu("home-menu")
}
