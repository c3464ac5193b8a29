/*
 * Quintic ease-out, (x−1)^5 + 1: fast at first, settling at 1.
 */
package com.norvanex.moduleuser.ui.view.flowingdrawer;

import android.view.animation.Interpolator;

class SmoothInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		float f = input - 1.0f;
		return f * f * f * f * f + 1.0f;
	}
}
