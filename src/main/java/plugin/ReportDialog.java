package plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Asks whether to report a problem with an extension; on yes the report text goes out through
 * the system share sheet.
 */
public class ReportDialog {
    private final Activity activity;
    private final String name;
    private AlertDialog dialog;

    public ReportDialog(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public void prepare() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(name)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_SUBJECT, name);
                    send.putExtra(Intent.EXTRA_TEXT, name);
                    activity.startActivity(Intent.createChooser(send, name));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void show() {
        dialog.show();
    }
}
