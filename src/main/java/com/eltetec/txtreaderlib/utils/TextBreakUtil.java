/*
 * Measures how many leading characters of a string fit in a width or a height, adding the padding
 * for each character. Horizontal breaking measures each character with Paint, and vertical
 * breaking gives every character the paint's text size. The public String overloads return {0,0}
 * for null or empty input; otherwise they call the private char[] versions. These return an array
 * holding the count, a flag (1 when text remains, 0 otherwise) and then the size of each fitted
 * character.
 */
package com.eltetec.txtreaderlib.utils;

import android.graphics.Paint;

/**
 * Text Break Tool
 */

public class TextBreakUtil {
    /**
     * 文本折行
     *
     * @param str          文本
     * @param measureWidth 测量的宽度
     * @return 索引0为能放下的字符个数，索引1为1表示文本没有放完，其后依次为各字符的宽度
     */
    private static float[] BreakText(char[] str, float measureWidth, float textPadding, Paint paint) {
        int count = 0;
        float size = 0;
        int next = 0;
        float width[] = new float[str.length + 2];
        for (char c : str) {
            String cStr = String.valueOf(c);
            float textWidth = paint.measureText(cStr);
            // The padding is counted before the character, and >= means an exact fill does not
            // fit: with width 100, padding 2 and 30 px characters, the total goes 32, 64, 96, then
            // 128 stops, giving count 3 and flag 1.
            if (size + textPadding + textWidth >= measureWidth) {
                width[0] = count;
                width[1] = 1;//1代表文本没有放完
                break;
            }
            width[next + 2] = textWidth;
            size += textWidth + textPadding;
            next++;
            count++;

        }

        // Only when every character fits is the flag 0; otherwise the slots after the fitted sizes
        // stay zero.
        if (count == str.length) {
            width[0] = str.length;
            width[1] = 0;//0代表文本全部放完
        }
        return width;
    }

    /**
     * 竖排文本折行
     *
     * @param str           文本
     * @param measureHeight 测量的高度
     * @return 索引0为能放下的字符个数，索引1为1表示文本没有放完，其后依次为各字符的高度
     */
    private static float[] BreakTextVertical(char[] str, float measureHeight, float textPadding, Paint paint) {
        int count = 0;
        float size = 0;
        int next = 0;
        float width[] = new float[str.length + 2];
        for (char c : str) {
            // Every character takes the text size, whatever its glyph.
            float textWidth = paint.getTextSize();
            if (size + textPadding + textWidth >= measureHeight) {
                width[0] = count;
                width[1] = 1;//1代表文本没有放完
                break;
            }
            width[next + 2] = textWidth;
            size += textWidth + textPadding;
            next++;
            count++;

        }

        if (count == str.length) {
            width[0] = str.length;
            width[1] = 0;//0代表文本全部放完
        }
        return width;
    }

    public static float[] BreakTextVertical(String str, float measureHeight, float textPadding, Paint paint) {
        if (str == null || str.length() == 0) {
            return new float[]{0, 0};
        }
        return BreakTextVertical(str.toCharArray(), measureHeight, textPadding, paint);
    }

    public static float[] BreakText(String str, float measureWidth, float textPadding, Paint paint) {
        if (str == null || str.length() == 0) {
            return new float[]{0, 0};
        }
        return BreakText(str.toCharArray(), measureWidth, textPadding, paint);
    }
}
