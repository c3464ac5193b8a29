// Stand-in for the AnyLayer library (not served): a short message in a coloured box, shown with
// android.widget.Toast.
package per.goweii.anylayer.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastLayer {

    private final Context context;
    private CharSequence message;
    private int textColor = Color.WHITE;
    private int backgroundColor = 0xCC000000;
    private int gravity = Gravity.BOTTOM;

    public ToastLayer() {
        context = application();
    }

    // AnyLayer.toast() takes no context, so the running application is used
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public ToastLayer message(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastLayer textColorInt(int color) {
        textColor = color;
        return this;
    }

    public ToastLayer backgroundColorRes(int colorRes) {
        backgroundColor = context.getResources().getColor(colorRes);
        return this;
    }

    public ToastLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show() {
        float dp = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        GradientDrawable box = new GradientDrawable();
        box.setColor(backgroundColor);
        box.setCornerRadius(8 * dp);
        text.setBackground(box);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
