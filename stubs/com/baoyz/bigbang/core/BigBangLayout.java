// Stand-in for the BigBang library (not served): shows words as chips in wrapped rows; tapped
// chips are selected and a bar above them searches, shares or copies the selected text.
package com.baoyz.bigbang.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BigBangLayout extends ViewGroup {

    public List<String> lists = new ArrayList<>();
    private final float density;
    private int itemSpace, lineSpace, itemTextSize = 14;
    private ActionListener actionListener;
    private final LinearLayout actionBar;

    public BigBangLayout(Context context) {
        this(context, null);
    }

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        itemSpace = lineSpace = (int) (6 * density);
        actionBar = new LinearLayout(context);
        actionBar.addView(actionButton("搜索", 0));
        actionBar.addView(actionButton("分享", 1));
        actionBar.addView(actionButton("复制", 2));
        actionBar.setVisibility(GONE);
        addView(actionBar);
    }

    public interface ActionListener {
        void onSearch(String text);

        void onShare(String text);

        void onCopy(String text);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setItemSpace(int px) {
        itemSpace = px;
        requestLayout();
    }

    public void setLineSpace(int px) {
        lineSpace = px;
        requestLayout();
    }

    /** Text size of the chips in sp. */
    public void setItemTextSize(int sp) {
        itemTextSize = sp;
        for (int i = 1; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void addTextItem(String text) {
        lists.add(text);
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
        int p = (int) (6 * density);
        chip.setPadding(2 * p, p, 2 * p, p);
        chip.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            paint((TextView) v);
            actionBar.setVisibility(selectedText().isEmpty() ? GONE : VISIBLE);
        });
        paint(chip);
        addView(chip);
    }

    public void reset() {
        lists.clear();
        removeViews(1, getChildCount() - 1);
        actionBar.setVisibility(GONE);
    }

    private void paint(TextView chip) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        bg.setColor(chip.isSelected() ? 0xFF3F7EF7 : 0x1F888888);
        chip.setBackground(bg);
        chip.setTextColor(chip.isSelected() ? Color.WHITE : 0xFF444444);
    }

    private TextView actionButton(String label, int action) {
        TextView button = new TextView(getContext());
        button.setText(label);
        int p = (int) (8 * density);
        button.setPadding(2 * p, p, 2 * p, p);
        button.setTextColor(0xFF3F7EF7);
        button.setOnClickListener(v -> {
            String text = selectedText();
            if (actionListener == null || text.isEmpty()) return;
            if (action == 0) actionListener.onSearch(text);
            if (action == 1) actionListener.onShare(text);
            if (action == 2) actionListener.onCopy(text);
        });
        return button;
    }

    // Selected words in order; a space goes only between two Latin letters or digits
    private String selectedText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < getChildCount(); i++) {
            View chip = getChildAt(i);
            if (!chip.isSelected()) continue;
            String word = ((TextView) chip).getText().toString();
            if (sb.length() > 0 && isLatin(sb.charAt(sb.length() - 1)) && isLatin(word.charAt(0))) sb.append(' ');
            sb.append(word);
        }
        return sb.toString();
    }

    private static boolean isLatin(char c) {
        return c < 0x80 && Character.isLetterOrDigit(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = place(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    // Flows the children into rows; the action bar, when shown, takes the first row
    private int place(int width, boolean layout) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (!layout) {
                child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && (x + w > inner || i == 1)) {
                x = 0;
                y += rowHeight + lineSpace;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            }
            x += w + itemSpace;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
