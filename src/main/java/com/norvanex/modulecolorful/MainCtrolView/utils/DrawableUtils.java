package com.norvanex.modulecolorful.MainCtrolView.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Images drawn in code for the bars.
 */
public class DrawableUtils {

    /**
     * The tab count: the number inside a rounded square outline, both in color. Counts above 99
     * show as ":D".
     */
    public static Bitmap getRoundedNumberImage(int number, int width, int height, int color, int stroke) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float half = stroke / 2f;
        canvas.drawRoundRect(new RectF(half, half, width - half, height - half), width / 4f, height / 4f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        String text = number > 99 ? ":D" : String.valueOf(number);
        paint.setTextSize(height * (text.length() > 1 ? 0.45f : 0.55f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
