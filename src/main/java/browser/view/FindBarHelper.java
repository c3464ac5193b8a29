package browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/** The find-in-page bar: a text field with previous, next and close, laid over the screen's bottom. */
public class FindBarHelper {

    public interface Listener {
        void last();

        void next();

        void dismiss();

        /** The text to find changed. */
        default void find(String text) {
        }
    }

    private static final WeakHashMap<Context, WeakReference<FindBarHelper>> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private LinearLayout bar;
    private EditText input;

    private FindBarHelper(Context context) {
        this.context = context;
    }

    public static synchronized FindBarHelper get(Context context) {
        WeakReference<FindBarHelper> ref = INSTANCES.get(context);
        FindBarHelper helper = ref == null ? null : ref.get();
        if (helper == null) {
            helper = new FindBarHelper(context);
            INSTANCES.put(context, new WeakReference<>(helper));
        }
        return helper;
    }

    public boolean isShowing() {
        return bar != null && bar.getParent() != null;
    }

    public String getText() {
        return input == null ? "" : input.getText().toString();
    }

    /** Shows the bar at the bottom of the screen's content (parent is used when it is a frame). */
    public void show(View parent, Listener listener) {
        hide();
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            listener.find(v.getText().toString());
            return true;
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton("\u2191", v -> listener.last());
        addButton("\u2193", v -> listener.next());
        addButton("\u2715", v -> {
            hide();
            listener.dismiss();
        });
        ViewGroup host = parent instanceof FrameLayout ? (ViewGroup) parent
                : ((Activity) context).findViewById(android.R.id.content);
        host.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        input.requestFocus();
    }

    private void addButton(String text, View.OnClickListener click) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(click);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hide() {
        if (bar != null && bar.getParent() != null) ((ViewGroup) bar.getParent()).removeView(bar);
    }
}
