/*
 * Draws a high/low temperature chart with horizontal grid lines, dots, value labels and captions;
 * text and grid colors switch for night mode. The two line paints are reused for dots by switching
 * them to fill for each dot and back to stroke, so the final path drawing strokes. Values from
 * both lists share one scale based on their combined minimum and maximum, and both setData and
 * setNightMode trigger a redraw.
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
 * 天气温度图表视图
 */
public class WeatherChartView extends View {
    private final Paint highPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private List<Integer> highTemps = new ArrayList<>();
    private List<Integer> lowTemps = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    
    /**
     * Read only in initPaints and when the label color is reset, so it must be changed through
     * setNightMode for the paints to be rebuilt.
     */
    private boolean nightMode = false;
    
    public WeatherChartView(Context context) {
        super(context);
        initPaints();
    }
    
    public WeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    /**
     * Text and grid colors depend on nightMode; the constructors run this while it is still false.
     */
    private void initPaints() {
        // 高温折线（红色）
        highPaint.setColor(Color.parseColor("#FF6B6B"));
        highPaint.setStrokeWidth(4f);
        highPaint.setStyle(Paint.Style.STROKE);
        
        // 低温折线（蓝色）
        lowPaint.setColor(Color.parseColor("#4ECDC4"));
        lowPaint.setStrokeWidth(4f);
        lowPaint.setStyle(Paint.Style.STROKE);
        
        // 文字
        textPaint.setColor(nightMode ? Color.WHITE : Color.parseColor("#333333"));
        textPaint.setTextSize(30f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        // 网格线
        gridPaint.setColor(Color.parseColor(nightMode ? "#444444" : "#E0E0E0"));
        gridPaint.setStrokeWidth(2f);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (highTemps == null || highTemps.isEmpty() || 
            lowTemps == null || lowTemps.isEmpty()) {
            return;
        }
        
        int width = getWidth();
        int height = getHeight();
        int padding = 60;
        int chartWidth = width - padding * 2;
        // The band starts 20 px below the top padding. With a height of 400 it runs from y 80 to
        // 320, 240 px tall.
        int chartHeight = height - padding * 2 - 40; // 留空间给标签
        
        // 找到温度范围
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
        
        int range = maxTemp - minTemp;
        // A zero range would divide by zero, so 10 is used and equal values all sit on the bottom
        // grid line.
        if (range == 0) range = 10;
        
        // 计算每个点的位置
        int count = highTemps.size();
        float xStep = (float)chartWidth / Math.max(1, count - 1);
        
        // 绘制网格
        for (int i = 0; i < 5; i++) {
            float y = padding + 20 + (float)chartHeight * i / 4;
            canvas.drawLine(padding, y, width - padding, y, gridPaint);
        }
        
        // 绘制高低温折线
        Path highPath = new Path();
        Path lowPath = new Path();
        
        for (int i = 0; i < count; i++) {
            float x = padding + i * xStep;
            
            // 高温点
            int high = highTemps.get(i);
            // A value's share of the range is measured upward from the bottom of the band. With
            // minTemp 10, a range of 10 and a height of 400, a high of 15 plots at 320 - 120 =
            // 200.
            float highY = padding + 20 + chartHeight - ((high - minTemp) / (float)range) * chartHeight;
            if (i == 0) {
                highPath.moveTo(x, highY);
            } else {
                highPath.lineTo(x, highY);
            }
            
            // 低温点
            int low = lowTemps.get(i);
            float lowY = padding + 20 + chartHeight - ((low - minTemp) / (float)range) * chartHeight;
            if (i == 0) {
                lowPath.moveTo(x, lowY);
            } else {
                lowPath.lineTo(x, lowY);
            }
            
            // 绘制点
            highPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, highY, 8, highPaint);
            canvas.drawText(high + "°", x, highY - 20, textPaint);
            
            highPaint.setStyle(Paint.Style.STROKE);
            lowPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, lowY, 8, lowPaint);
            canvas.drawText(low + "°", x, lowY + 40, textPaint);
            lowPaint.setStyle(Paint.Style.STROKE);
            
            // 绘制标签
            if (i < labels.size()) {
                // Captions use a fixed grey, then the text color is restored for the next point's
                // value labels.
                textPaint.setColor(Color.parseColor("#666666"));
                canvas.drawText(labels.get(i), x, height - 20, textPaint);
                textPaint.setColor(nightMode ? Color.WHITE : Color.parseColor("#333333"));
            }
        }
        
        // 绘制折线
        canvas.drawPath(highPath, highPaint);
        canvas.drawPath(lowPath, lowPaint);
    }
    
    public void setData(List<Integer> highTemps, List<Integer> lowTemps, List<String> labels) {
        this.highTemps = highTemps;
        this.lowTemps = lowTemps;
        this.labels = labels;
        invalidate();
    }
    
    /**
     * Rebuilding the paints applies the new text and grid colors.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        initPaints();
        invalidate();
    }
}
