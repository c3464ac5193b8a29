package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.norvanex.rainhome.widget.OfflinePanelDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-ins of libraries no registry serves, driven through the project's own callers.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    @Test
    public void qrCodeDecodesThroughQrScanHelper() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BitMatrix m = new QRCodeWriter().encode("https://qr.test/page", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://qr.test/page", QrScanHelper.decodeQrBitmap(activity, bitmap));
    }

    @Test
    public void anyLayerDialogShowsThePanelAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfflinePanelDialog.showOfflinePanel(activity, false, 0, true, "E1", "lost", 0, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        TextView code = root.findViewById(com.norvanex.modulemain.R.id.tv_offline_error_code);
        assertNotNull(code);
        assertEquals(View.VISIBLE, code.getVisibility());
        root.findViewById(com.norvanex.modulemain.R.id.btn_offline_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getDecorView().findViewById(com.norvanex.modulemain.R.id.tv_offline_error_code) == null);
    }

    @Test
    public void kongzueInputDialogRefusesEmptyInput() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new TousuUtil(activity, "page").show();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShowToastMessageEvent toast = EventBus.getDefault().getStickyEvent(ShowToastMessageEvent.class);
        assertNotNull(toast);
        assertEquals(activity.getString(com.norvanex.modulebase.R.string.cannotnull), toast.getMessage());
        assertFalse(dialog.isShowing());
    }
}
