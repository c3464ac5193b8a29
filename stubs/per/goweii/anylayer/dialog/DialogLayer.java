// Stand-in for the AnyLayer library (not served): a dialog layer puts a dim or blurred background
// and the content view, placed by gravity, over the activity.
package per.goweii.anylayer.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.utils.AnimatorHelper;
import per.goweii.anylayer.widget.SwipeLayout;

public class DialogLayer extends Layer<DialogLayer> {

    private View content;
    private int contentId;
    private AnimatorCreator contentAnimator;
    private int gravity = Gravity.CENTER;
    private int backgroundColor;
    private float blurPercent;
    private boolean avoidStatusBar;
    private boolean compatSoftInput;
    private boolean cancelableOnTouchOutside = true;
    private boolean outsideInterceptTouchEvent = true;
    private int swipeDirection;
    private ImageView background;
    private SwipeLayout wrapper;

    public DialogLayer(Context context) {
        super(context);
    }

    public DialogLayer contentView(int layoutId) {
        contentId = layoutId;
        return this;
    }

    public DialogLayer contentView(View view) {
        content = view;
        if (wrapper != null) addContent();
        return this;
    }

    public DialogLayer contentAnimator(AnimatorCreator creator) {
        contentAnimator = creator;
        return this;
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer backgroundColorInt(int color) {
        backgroundColor = color;
        if (background != null && blurPercent <= 0) background.setImageDrawable(new ColorDrawable(color));
        return this;
    }

    public DialogLayer backgroundDimDefault() {
        return backgroundColorInt(0x99000000);
    }

    /** Blur radius as a share of the shorter screen side. */
    public DialogLayer backgroundBlurPercent(float percent) {
        blurPercent = percent;
        return this;
    }

    public DialogLayer avoidStatusBar(boolean avoid) {
        avoidStatusBar = avoid;
        return this;
    }

    public DialogLayer compatSoftInput(boolean compat) {
        compatSoftInput = compat;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer outsideInterceptTouchEvent(boolean intercept) {
        outsideInterceptTouchEvent = intercept;
        return this;
    }

    /** Direction flags of SwipeLayout; 0 turns swiping off. */
    public DialogLayer swipeDismiss(int direction) {
        swipeDirection = direction;
        if (wrapper != null) wrapper.setSwipeDirection(direction);
        return this;
    }

    public ImageView getBackground() {
        root();
        return background;
    }

    public View getContentView() {
        root();
        return content;
    }

    public ViewHolder getViewHolder() {
        root();
        return new ViewHolder();
    }

    public class ViewHolder {
        public SwipeLayout getContentWrapper() {
            return wrapper;
        }
    }

    @Override
    protected void onCreate(FrameLayout root) {
        background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dismiss();
        });
        root.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        wrapper = new SwipeLayout(activity);
        wrapper.setOnSwipedListener(this::dismiss);
        // Lifts the content above the soft keyboard
        wrapper.setOnApplyWindowInsetsListener((v, insets) -> {
            if (compatSoftInput && Build.VERSION.SDK_INT >= 30) {
                v.setPadding(0, 0, 0, insets.getInsets(WindowInsets.Type.ime()).bottom);
            }
            return insets;
        });
        root.addView(wrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (content == null && contentId != 0) {
            content = LayoutInflater.from(activity).inflate(contentId, wrapper, false);
        }
        addContent();
    }

    private void addContent() {
        if (content == null) return;
        if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        FrameLayout.LayoutParams params = lp == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
                : lp instanceof ViewGroup.MarginLayoutParams ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new FrameLayout.LayoutParams(lp);
        params.gravity = gravity;
        if ((gravity & Gravity.FILL) == Gravity.FILL) params.width = params.height = -1;
        wrapper.addView(content, params);
    }

    @Override
    protected void onAttach() {
        Bitmap blur = blurPercent > 0 ? blur() : null;
        if (blur != null) {
            background.setImageBitmap(blur);
            background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            background.setImageDrawable(new ColorDrawable(backgroundColor));
        }
        background.setClickable(cancelableOnTouchOutside || outsideInterceptTouchEvent);
        wrapper.setSwipeDirection(swipeDirection);
        if (content != null) {
            content.setTranslationX(0);
            content.setTranslationY(0);
            content.setAlpha(1f);
        }
    }

    // A small snapshot of the window, stretched back to full size, reads as a blur
    private Bitmap blur() {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) return null;
        float scale = 1f / Math.max(2f, blurPercent * Math.min(w, h));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        decor.draw(canvas);
        return bitmap;
    }

    @Override
    protected ViewGroup parent() {
        return avoidStatusBar ? (ViewGroup) activity.findViewById(android.R.id.content) : super.parent();
    }

    @Override
    protected boolean takesFocus() {
        return true;
    }

    @Override
    protected Animator onCreateInAnimator() {
        Animator c = content == null ? null : contentAnimator != null
                ? contentAnimator.createInAnimator(content) : AnimatorHelper.createAlphaInAnim(content);
        return together(ObjectAnimator.ofFloat(background, View.ALPHA, 0f, 1f), c);
    }

    @Override
    protected Animator onCreateOutAnimator() {
        Animator c = content == null ? null : contentAnimator != null
                ? contentAnimator.createOutAnimator(content) : AnimatorHelper.createAlphaOutAnim(content);
        return together(ObjectAnimator.ofFloat(background, View.ALPHA, background.getAlpha(), 0f), c);
    }

    private static Animator together(Animator background, Animator content) {
        background.setDuration(220);
        if (content == null) return background;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(background, content);
        return set;
    }
}
