package com.norvanex.modulebase.utils;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Night-mode palette of the redrawn screens, and the rounded backgrounds they build in code.
 * Several names are the same colour seen from different screens.
 */
public class ThemeColors {
    public static final int background = 0xFF1C1C1C;
    public static final int nightBackground = background;
    public static final int tabNightBackground = 0xFF141414;
    public static final int tabDayBackground = 0xFFF3F4F6;

    public static final int cardColor = 0xFF262626;
    public static final int cardBackground = cardColor;
    public static final int nightSurface = cardColor;
    public static final int shape = cardColor;
    public static final int agreeDialogNight = cardColor;
    public static final int agreeDialogDay = 0xFFFFFFFF;

    public static final int textPrimary = 0xFFE5E7EB;
    public static final int nightText = textPrimary;
    public static final int textColor = textPrimary;
    public static final int titleColor = textPrimary;
    public static final int iconTint = textPrimary;

    public static final int textSecondary = 0xFF9CA3AF;
    public static final int nightHint = textSecondary;
    public static final int iconColor = textSecondary;
    public static final int closeTint = textSecondary;

    public static final int accentSoft = 0xFF33373F;
    public static final int buttonBackground = accentSoft;
    public static final int nightAccent = accentSoft;
    public static final int buttonPrimary = 0xFF3B82F6;
    public static final int accentColor = 0xFFD97706;
    public static final int errorTint = 0xFFF87171;
    public static final int strokeColor = 0xFF3A3A3A;
    public static final int divider = strokeColor;

    private static float dp(int value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Fill with corners of radiusDp and an optional stroke (strokeDp 0 for none).
     */
    public static GradientDrawable createBackground(int color, int radiusDp, int strokeDp, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(radiusDp));
        if (strokeDp > 0) {
            d.setStroke(Math.round(dp(strokeDp)), strokeColor);
        }
        return d;
    }

    public static GradientDrawable roundedBackground(int color, int radiusDp) {
        return createBackground(color, radiusDp, 0, 0);
    }

    public static void setRoundedBackground(View view, int color, int radiusDp) {
        view.setBackground(roundedBackground(color, radiusDp));
    }

    public static GradientDrawable circleBackground(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
