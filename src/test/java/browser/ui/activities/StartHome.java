package browser.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts HomeActivity as Android would, types the text given as
 * -Dinput=... into the address bar and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String input = System.getProperty("input", "");
        if (!input.isEmpty()) {
            EditText box = a.findViewById(com.norvanex.modulemain.R.id.et_url);
            box.setText(input);
            box.onEditorAction(EditorInfo.IME_ACTION_GO);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("HomeActivity started; input: " + input);
        System.out.println("  current URL: " + a.getCurrentUrl());
        System.out.println("  title:       " + a.getPageTitle());
        System.out.println("  tabs:        " + a.getTabManager().size());
    }
}
