/*
 * Interpolates each edge of a Rect linearly between a start and an end rectangle for property
 * animations.
 */
package com.baoyz.bigbang.core;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

	private Rect mRect;

	@Override
	public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
		// Each edge moves start + (end - start) * fraction, truncated toward zero: left 10 to 13
		// at fraction 0.5 gives 10 + (int) 1.5 = 11.
		int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
		int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
		int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
		int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);
		// With mRect null a new Rect is returned on every frame; otherwise the same instance is
		// mutated and returned.
		if (mRect == null) {
			return new Rect(left, top, right, bottom);
		}
		mRect.set(left, top, right, bottom);
		return mRect;
	}

}
