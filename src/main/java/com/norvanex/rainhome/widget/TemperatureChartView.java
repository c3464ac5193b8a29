/*
 * Draws a two-line chart of high and low temperatures, with a dot, a value label and an optional
 * caption for each point. setData swaps in the lists and invalidates the view. onDraw scales every
 * value against the combined minimum and maximum of both lists, so the two lines share one
 * vertical scale, and spaces the points evenly across the width. Dots and labels are drawn inside
 * the loop and both paths last.
 */
package com.norvanex.rainhome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 高低温折线图视图
 */
public class TemperatureChartView extends View {
    private Paint highLinePaint;
    private Paint lowLinePaint;
    private Paint textPaint;
    private Paint gridPaint;
    private Paint highDotPaint;
    private Paint lowDotPaint;
    
    private List<Integer> highTemps = new ArrayList<>();
    private List<Integer> lowTemps = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    
    public TemperatureChartView(Context context) {
        super(context);
        initPaints();
    }

    public TemperatureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Paints are built once per view. Line paints stroke and dot paints fill, each pair in the
     * same color.
     */
    private void initPaints() {
        // 高温线画笔
        highLinePaint = new Paint();
        highLinePaint.setColor(Color.parseColor("#FF6B6B")); // 红色
        highLinePaint.setStrokeWidth(5);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setAntiAlias(true);

        // 低温线画笔
        lowLinePaint = new Paint();
        lowLinePaint.setColor(Color.parseColor("#4ECDC4")); // 青色
        lowLinePaint.setStrokeWidth(5);
        lowLinePaint.setStyle(Paint.Style.STROKE);
        lowLinePaint.setAntiAlias(true);


        // 文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        // 网格画笔
        gridPaint = new Paint();
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.STROKE);

        // 高温点画笔 (与高温线颜色一致)
        highDotPaint = new Paint();
        highDotPaint.setColor(Color.parseColor("#FF6B6B"));
        highDotPaint.setStyle(Paint.Style.FILL);
        highDotPaint.setAntiAlias(true);

        // 低温点画笔 (与低温线颜色一致)
        lowDotPaint = new Paint();
        lowDotPaint.setColor(Color.parseColor("#4ECDC4"));
        lowDotPaint.setStyle(Paint.Style.FILL);
        lowDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both lists hold data; the number of points then follows
        // highTemps.
        if (highTemps == null || highTemps.isEmpty() || lowTemps == null || lowTemps.isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int padding = 50;
        int chartWidth = width - padding * 2;
        // Four paddings are taken from the height, so with a height of 400 the plotted band is 200
        // px tall.
        int chartHeight = height - padding * 4; // 增加上下内边距

        // 找到最大最小值
        int maxTemp = Integer.MIN_VALUE;
        int minTemp = Integer.MAX_VALUE;
        
        for (int temp : highTemps) {
            maxTemp = Math.max(maxTemp, temp);
            minTemp = Math.min(minTemp, temp);
        }
        
        for (int temp : lowTemps) {
            maxTemp = Math.max(maxTemp, temp);
            minTemp = Math.min(minTemp, temp);
        }

        int tempRange = maxTemp - minTemp;
        // Equal values would divide by zero, so a fallback range of 10 puts every point at the
        // bottom of the band.
        if (tempRange == 0) tempRange = 10;

        int numPoints = highTemps.size();
        // Points span the chart width starting at the left padding. With one point the divisor is
        // clamped to 1 and the point sits at x = 50.
        float xStep = chartWidth / (float)Math.max(1, numPoints - 1);

        // 绘制折线
        Path highPath = new Path();
        Path lowPath = new Path();
        
        for (int i = 0; i < numPoints; i++) {
            float x = padding + i * xStep;
            // Padding is subtracted twice, so the lowest value lands at height - 100 and the
            // highest at height - 100 - chartHeight. With a height of 400 these are 300 and 100.
            float highY = (height - padding) - ((highTemps.get(i) - minTemp) / (float)tempRange) * chartHeight - padding;
            float lowY = (height - padding) - ((lowTemps.get(i) - minTemp) / (float)tempRange) * chartHeight - padding;

            if (i == 0) {
                highPath.moveTo(x, highY);
                lowPath.moveTo(x, lowY);
            } else {
                highPath.lineTo(x, highY);
                lowPath.lineTo(x, lowY);
            }
            
            // 绘制点
            canvas.drawCircle(x, highY, 8, highDotPaint);
            canvas.drawCircle(x, lowY, 8, lowDotPaint);
            
            // 绘制温度标签（上下错开放置）
            canvas.drawText(highTemps.get(i) + "°", x, highY - 20, textPaint);
            // Baselines 20 px above the high dot and 40 px below the low dot keep the text clear
            // of the 8 px dots.
            canvas.drawText(lowTemps.get(i) + "°", x, lowY + 40, textPaint);
            
            // 绘制日期标签
            if (labels != null && i < labels.size()) {
                // Captions sit 10 px above the bottom edge; a missing or short label list just
                // leaves points without captions.
                canvas.drawText(labels.get(i), x, height - 10, textPaint);
            }
        }

        // Paths are drawn after the loop, so the lines lie over the dots and labels.
        canvas.drawPath(highPath, highLinePaint);
        canvas.drawPath(lowPath, lowLinePaint);
    }

    /**
     * The lists are kept as given, not copied, so later changes to them appear at the next redraw.
     */
    public void setData(List<Integer> highTemps, List<Integer> lowTemps, List<String> labels) {
        this.highTemps = highTemps;
        this.lowTemps = lowTemps;
        this.labels = labels;
        invalidate();
    }
}
