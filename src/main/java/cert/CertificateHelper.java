package cert;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslCertificate;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.text.DateFormat;

/**
 * Shows who the current page's certificate was issued to and by, and how long it is valid.
 */
public class CertificateHelper {

    public static void showCertificate(Context context, YjWebViewImpls tab) {
        SslCertificate cert = tab == null ? null : tab.getSslCertificate();
        if (cert == null) {
            ToastUtil.show(context.getString(R.string.safe_ident_unencrypted_connection));
            return;
        }
        DateFormat format = DateFormat.getDateInstance();
        String text = cert.getIssuedTo().getCName() + "\n"
                + cert.getIssuedBy().getCName() + "\n"
                + format.format(cert.getValidNotBeforeDate()) + " - " + format.format(cert.getValidNotAfterDate());
        new AlertDialog.Builder(context)
                .setTitle(R.string.safe_act_cert)
                .setMessage(text)
                .setPositiveButton(R.string.sure, null)
                .show();
    }
}
