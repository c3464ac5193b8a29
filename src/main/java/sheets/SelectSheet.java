package sheets;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select sheet: a titled list of checkable items and one button that hands the items,
 * with their checked state, to the listener.
 */
public class SelectSheet {

    public interface OnSelectListener {
        void onItemsSelected(List<SelectItem> items);
    }

    public static class SelectItem {
        private final String key;
        private final String text;
        private boolean checked;

        public SelectItem(String key, String text, boolean checked) {
            this.key = key;
            this.text = text;
            this.checked = checked;
        }

        public String getKey() {
            return key;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    private final Activity activity;
    private String title, subtitle, button;
    private int icon;
    private List<SelectItem> items = new ArrayList<>();
    private OnSelectListener listener;

    public SelectSheet(Activity activity) {
        this.activity = activity;
    }

    public SelectSheet setTexts(String title, String subtitle, String button) {
        this.title = title;
        this.subtitle = subtitle;
        this.button = button;
        return this;
    }

    public SelectSheet setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public SelectSheet setItems(List<SelectItem> items) {
        this.items = items;
        return this;
    }

    public SelectSheet setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        String[] texts = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
            checked[i] = items.get(i).checked;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(subtitle == null ? title : title + "\n" + subtitle)
                .setIcon(icon)
                .setMultiChoiceItems(texts, checked, (d, which, isChecked) -> items.get(which).checked = isChecked)
                .setPositiveButton(button, (d, w) -> listener.onItemsSelected(items))
                .show();
    }
}
