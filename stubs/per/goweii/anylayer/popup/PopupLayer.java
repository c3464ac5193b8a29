// Stand-in for the AnyLayer library (not served): a dialog layer whose content sits next to a
// target view, below it unless asked otherwise.
package per.goweii.anylayer.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import per.goweii.anylayer.dialog.DialogLayer;

public class PopupLayer extends DialogLayer {

    private final View target;
    private Align.Horizontal horizontal = Align.Horizontal.CENTER;
    private Align.Vertical vertical = Align.Vertical.BELOW;

    public PopupLayer(View target) {
        super(target.getContext());
        this.target = target;
        gravity(Gravity.LEFT | Gravity.TOP);
    }

    public PopupLayer horizontal(Align.Horizontal horizontal) {
        this.horizontal = horizontal;
        return this;
    }

    public PopupLayer vertical(Align.Vertical vertical) {
        this.vertical = vertical;
        return this;
    }

    @Override
    protected void onCreate(FrameLayout root) {
        super.onCreate(root);
        // Moves the content to the target on every frame where either has moved
        root.getViewTreeObserver().addOnPreDrawListener(() -> {
            View c = getContentView();
            if (c == null || c.getParent() == null || !(c.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                return true;
            }
            View parent = (View) c.getParent();
            int[] t = new int[2];
            int[] p = new int[2];
            target.getLocationInWindow(t);
            parent.getLocationInWindow(p);
            int x = t[0] - p[0];
            int y = t[1] - p[1];
            if (horizontal == Align.Horizontal.TO_LEFT) {
                x -= c.getWidth();
            } else if (horizontal == Align.Horizontal.ALIGN_RIGHT) {
                x += target.getWidth() - c.getWidth();
            } else {
                x += (target.getWidth() - c.getWidth()) / 2;
            }
            y += vertical == Align.Vertical.ABOVE ? -c.getHeight() : target.getHeight();
            x = Math.max(0, Math.min(x, parent.getWidth() - c.getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - c.getHeight()));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) c.getLayoutParams();
            if (lp.leftMargin == x && lp.topMargin == y) return true;
            lp.leftMargin = x;
            lp.topMargin = y;
            c.requestLayout();
            return false;
        });
    }

    public static class Align {
        public enum Horizontal {
            CENTER, TO_LEFT, ALIGN_RIGHT
        }

        public enum Vertical {
            BELOW, ABOVE
        }
    }
}
