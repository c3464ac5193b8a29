package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Arrays;

/**
 * Sizes of the screen and small drawables built in code.
 */
public class ViewUtil {

    /**
     * Uses the system density, so no context is needed.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getSceenHeight(Activity activity) {
        return getScreenSize(activity).y;
    }

    /**
     * A filled rounded rectangle of the given corner radius (px) and colour.
     */
    public static ShapeDrawable createRadiuView(int radius, int color) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * A rounded frame: only a border of the given width (px) is drawn.
     */
    public static ShapeDrawable createRadiuLineView(int lineWidth, int radius, int color) {
        float[] outer = new float[8];
        Arrays.fill(outer, radius);
        float[] inner = new float[8];
        Arrays.fill(inner, Math.max(0, radius - lineWidth));
        RectF inset = new RectF(lineWidth, lineWidth, lineWidth, lineWidth);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outer, inset, inner));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Draws the activity's window into a new bitmap (a screenshot of the app).
     */
    public static Bitmap onCut(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
