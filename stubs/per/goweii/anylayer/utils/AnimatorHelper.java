// Stand-in for the AnyLayer library (not served): ready-made enter and exit animators for a view.
package per.goweii.anylayer.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimatorHelper {

    private static final long DURATION = 220;

    private AnimatorHelper() {
    }

    public static Animator createAlphaInAnim(View target) {
        return alpha(target, 0f, 1f);
    }

    public static Animator createAlphaOutAnim(View target) {
        return alpha(target, target.getAlpha(), 0f);
    }

    public static Animator createBottomInAnim(View target) {
        return move(target, View.TRANSLATION_Y, toParentBottom(target), 0f);
    }

    public static Animator createBottomOutAnim(View target) {
        return move(target, View.TRANSLATION_Y, target.getTranslationY(), toParentBottom(target));
    }

    public static Animator createBottomAlphaInAnim(View target) {
        return createBottomAlphaInAnim(target, 0.3f);
    }

    /** Slides up by the given share of the view's height while fading in. */
    public static Animator createBottomAlphaInAnim(View target, float percent) {
        return together(move(target, View.TRANSLATION_Y, target.getHeight() * percent, 0f), alpha(target, 0f, 1f));
    }

    public static Animator createBottomAlphaOutAnim(View target) {
        return together(move(target, View.TRANSLATION_Y, target.getTranslationY(), target.getHeight() * 0.3f),
                alpha(target, target.getAlpha(), 0f));
    }

    public static Animator createTopAlphaInAnim(View target) {
        return together(move(target, View.TRANSLATION_Y, -target.getHeight() * 0.3f, 0f), alpha(target, 0f, 1f));
    }

    public static Animator createTopAlphaOutAnim(View target) {
        return together(move(target, View.TRANSLATION_Y, target.getTranslationY(), -target.getHeight() * 0.3f),
                alpha(target, target.getAlpha(), 0f));
    }

    public static Animator createLeftInAnim(View target) {
        return move(target, View.TRANSLATION_X, -target.getRight(), 0f);
    }

    private static float toParentBottom(View target) {
        View parent = (View) target.getParent();
        return parent == null ? target.getHeight() : parent.getHeight() - target.getTop();
    }

    private static Animator alpha(View target, float from, float to) {
        return move(target, View.ALPHA, from, to);
    }

    private static Animator move(View target, android.util.Property<View, Float> property, float from, float to) {
        return ObjectAnimator.ofFloat(target, property, from, to).setDuration(DURATION);
    }

    private static Animator together(Animator a, Animator b) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(a, b);
        set.setDuration(DURATION);
        return set;
    }
}
