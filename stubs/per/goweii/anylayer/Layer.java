// Stand-in for the AnyLayer library (not served): a layer is a FrameLayout put over the
// activity's window, shown and dismissed with animators, with its listeners fired on the way.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Layer<T extends Layer<T>> {

    protected final Activity activity;
    private FrameLayout root;
    private boolean shown;
    private boolean cancelableOnClickKeyBack = true;
    private KeyBackCallback keyBack;
    private EnterCallback enter;
    private Animator animator;
    private final List<Object> listeners = new ArrayList<>();

    public Layer(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** Builds the views inside the root once. */
    protected void onCreate(FrameLayout root) {
    }

    /** Runs on every show, before the root is attached. */
    protected void onAttach() {
    }

    protected ViewGroup parent() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    protected boolean takesFocus() {
        return false;
    }

    protected Animator onCreateInAnimator() {
        return null;
    }

    protected Animator onCreateOutAnimator() {
        return null;
    }

    protected FrameLayout root() {
        if (root == null) {
            root = new Root(activity);
            onCreate(root);
        }
        return root;
    }

    public void show() {
        if (shown) return;
        shown = true;
        if (animator != null) animator.cancel();
        final FrameLayout root = root();
        onAttach();
        if (root.getParent() == null) {
            parent().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (takesFocus()) {
            root.setFocusableInTouchMode(true);
            root.requestFocus();
        }
        fire(0);
        // Sizes are known only at the first draw, so the in-animation starts there
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!shown) return true;
                animator = onCreateInAnimator();
                if (animator == null) {
                    fire(1);
                    return true;
                }
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator a) {
                        if (shown) fire(1);
                    }
                });
                animator.start();
                return true;
            }
        });
    }

    public void dismiss() {
        if (!shown) return;
        shown = false;
        fire(2);
        if (animator != null) animator.cancel();
        animator = onCreateOutAnimator();
        if (animator == null) {
            detach();
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (!shown) detach();
            }
        });
        animator.start();
    }

    private void detach() {
        animator = null;
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
        fire(3);
    }

    public boolean isShown() {
        return shown;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) root().findViewById(id);
    }

    public T cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return self();
    }

    public T bindData(DataBinder binder) {
        listeners.add(binder);
        return self();
    }

    public T onDismissListener(OnDismissListener listener) {
        listeners.add(listener);
        return self();
    }

    public T onShowListener(OnShowListener listener) {
        listeners.add(listener);
        return self();
    }

    public T onVisibleChangeListener(OnVisibleChangeListener listener) {
        listeners.add(listener);
        return self();
    }

    /** The callback handles the back key first; returning true keeps the layer open. */
    public void setOnKeyBack(KeyBackCallback callback) {
        keyBack = callback;
    }

    public void setOnKeyEnter(EnterCallback callback) {
        enter = callback;
    }

    // 0 show, 1 shown, 2 dismissing, 3 dismissed
    private void fire(int stage) {
        for (Object l : listeners.toArray()) {
            if (stage == 0) {
                if (l instanceof DataBinder) ((DataBinder) l).bindData(this);
                if (l instanceof OnVisibleChangeListener) ((OnVisibleChangeListener) l).onShow(this);
                if (l instanceof OnShowListener) ((OnShowListener) l).onShowing(this);
            } else if (stage == 1) {
                if (l instanceof OnShowListener) ((OnShowListener) l).onShown(this);
            } else if (stage == 2) {
                if (l instanceof OnDismissListener) ((OnDismissListener) l).onDismissing(this);
            } else {
                if (l instanceof OnVisibleChangeListener) ((OnVisibleChangeListener) l).onDismiss(this);
                if (l instanceof OnDismissListener) ((OnDismissListener) l).onDismissed(this);
            }
        }
    }

    private class Root extends FrameLayout {
        Root(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_BACK || (code == KeyEvent.KEYCODE_ENTER && enter != null)) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (code == KeyEvent.KEYCODE_ENTER) {
                        enter.done();
                    } else if ((keyBack == null || !keyBack.onKeyBack()) && cancelableOnClickKeyBack) {
                        dismiss();
                    }
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    public interface DataBinder {
        void bindData(Layer layer);
    }

    public interface KeyBackCallback {
        boolean onKeyBack();
    }

    public interface EnterCallback {
        void done();
    }

    public interface OnClickListener {
        void onClick(Layer layer, View v);
    }

    public interface OnDismissListener {
        void onDismissing(Layer layer);

        void onDismissed(Layer layer);
    }

    public interface OnShowListener {
        void onShowing(Layer layer);

        void onShown(Layer layer);
    }

    public interface OnVisibleChangeListener {
        void onShow(Layer layer);

        void onDismiss(Layer layer);
    }
}
