// Stand-in for the AnyLayer library (not served): a floating view over the activity that can be
// dragged, snaps to edges and fades to a low profile when left alone.
package per.goweii.anylayer.floats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.widget.DragLayout;

public class FloatLayer extends Layer<FloatLayer> {

    private View floatView;
    private int snapEdge;
    private boolean outside;
    private float defPercentX, defPercentY;
    private float defAlpha = 1f, defScale = 1f, normalAlpha = 1f, normalScale = 1f;
    private float pivotX = 0.5f, pivotY = 0.5f;
    private long lowProfileDelay;
    private float lowProfileAlpha = 1f, lowProfileScale = 1f, lowProfileIndent;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];
    private OnClickListener onFloatClick;
    private DragLayout drag;
    private final Runnable lowProfile = () -> {
        View v = floatView;
        int side = v.getLeft() + v.getWidth() / 2 < drag.getWidth() / 2 ? -1 : 1;
        v.animate().alpha(lowProfileAlpha).scaleX(lowProfileScale).scaleY(lowProfileScale)
                .translationX(side * lowProfileIndent * v.getWidth()).setDuration(200).start();
    };

    public FloatLayer(Context context) {
        super(context);
    }

    public FloatLayer floatView(View view) {
        floatView = view;
        return this;
    }

    /** Edge flags of DragLayout: 1 left, 2 top, 4 right, 8 bottom. */
    public FloatLayer snapEdge(int edges) {
        snapEdge = edges;
        return this;
    }

    public FloatLayer outside(boolean outside) {
        this.outside = outside;
        return this;
    }

    public FloatLayer defPercentX(float percent) {
        defPercentX = percent;
        return this;
    }

    public FloatLayer defPercentY(float percent) {
        defPercentY = percent;
        return this;
    }

    public FloatLayer defAlpha(float alpha) {
        defAlpha = alpha;
        return this;
    }

    public FloatLayer defScale(float scale) {
        defScale = scale;
        return this;
    }

    public FloatLayer normalAlpha(float alpha) {
        normalAlpha = alpha;
        return this;
    }

    public FloatLayer normalScale(float scale) {
        normalScale = scale;
        return this;
    }

    public FloatLayer pivotX(float pivot) {
        pivotX = pivot;
        return this;
    }

    public FloatLayer pivotY(float pivot) {
        pivotY = pivot;
        return this;
    }

    public FloatLayer lowProfileDelay(long delay) {
        lowProfileDelay = delay;
        return this;
    }

    public FloatLayer lowProfileAlpha(float alpha) {
        lowProfileAlpha = alpha;
        return this;
    }

    public FloatLayer lowProfileScale(float scale) {
        lowProfileScale = scale;
        return this;
    }

    /** Share of the view's width tucked past the edge. */
    public FloatLayer lowProfileIndent(float indent) {
        lowProfileIndent = indent;
        return this;
    }

    public FloatLayer paddingLeft(int px) {
        padding[0] = px;
        return this;
    }

    public FloatLayer paddingTop(int px) {
        padding[1] = px;
        return this;
    }

    public FloatLayer paddingRight(int px) {
        padding[2] = px;
        return this;
    }

    public FloatLayer paddingBottom(int px) {
        padding[3] = px;
        return this;
    }

    public FloatLayer marginLeft(int px) {
        margin[0] = px;
        return this;
    }

    public FloatLayer marginTop(int px) {
        margin[1] = px;
        return this;
    }

    public FloatLayer marginRight(int px) {
        margin[2] = px;
        return this;
    }

    public FloatLayer marginBottom(int px) {
        margin[3] = px;
        return this;
    }

    public FloatLayer onFloatClick(OnClickListener listener) {
        onFloatClick = listener;
        return this;
    }

    public ViewHolder getViewHolder() {
        root();
        return new ViewHolder();
    }

    public class ViewHolder {
        public DragLayout getChild() {
            return drag;
        }

        public View getFloat() {
            return floatView;
        }
    }

    @Override
    protected void onCreate(FrameLayout root) {
        drag = new DragLayout(activity);
        drag.setPadding(padding[0], padding[1], padding[2], padding[3]);
        drag.setSnapEdge(snapEdge);
        drag.setOutside(outside);
        drag.setStartPercent(defPercentX, defPercentY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin[0], margin[1], margin[2], margin[3]);
        root.addView(drag, lp);
        if (floatView.getParent() != null) ((ViewGroup) floatView.getParent()).removeView(floatView);
        ViewGroup.LayoutParams flp = floatView.getLayoutParams();
        drag.addView(floatView, flp == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(flp));
        floatView.setOnClickListener(v -> {
            if (onFloatClick != null) onFloatClick.onClick(this, v);
        });
        drag.setOnDragListener(new DragLayout.OnDragListener() {
            @Override
            public void onDragStart(View child) {
                child.removeCallbacks(lowProfile);
                child.animate().alpha(normalAlpha).scaleX(normalScale).scaleY(normalScale)
                        .translationX(0).setDuration(150).start();
            }

            @Override
            public void onDragging(View child) {
            }

            @Override
            public void onDragRelease(View child) {
            }

            @Override
            public void onDragEnd(View child) {
                child.postDelayed(lowProfile, lowProfileDelay);
            }
        });
    }

    @Override
    protected Animator onCreateInAnimator() {
        floatView.setPivotX(pivotX * floatView.getWidth());
        floatView.setPivotY(pivotY * floatView.getHeight());
        floatView.setTranslationX(0);
        Animator in = fade(defAlpha, normalAlpha, defScale, normalScale);
        in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                floatView.postDelayed(lowProfile, lowProfileDelay);
            }
        });
        return in;
    }

    @Override
    protected Animator onCreateOutAnimator() {
        floatView.removeCallbacks(lowProfile);
        return fade(floatView.getAlpha(), defAlpha, floatView.getScaleX(), defScale);
    }

    private Animator fade(float fromAlpha, float toAlpha, float fromScale, float toScale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(floatView, View.ALPHA, fromAlpha, toAlpha),
                ObjectAnimator.ofFloat(floatView, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(floatView, View.SCALE_Y, fromScale, toScale));
        set.setDuration(200);
        return set;
    }
}
