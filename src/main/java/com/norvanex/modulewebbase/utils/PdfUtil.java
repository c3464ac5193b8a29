/*
 * Exports the page shown in a YjWebViewImpls to PDF, either through the system print dialog or by
 * writing a file directly. printPdf lets the user pick a path: the first runs the view's own PDF
 * creation and then, through a CallBack, webViewToPdf; the second goes from printPdfOld to
 * printPdfOld_, which hands the WebView's print adapter to PrintManager. webViewToPdf drives the
 * adapter itself with onStart and onLayout, and onLayoutSuccess follows with onWrite, using result
 * callbacks generated at runtime. printAdapter, descriptor, ranges and mCb carry state from
 * webViewToPdf to onLayoutSuccess, so webViewToPdf must run first on the same instance.
 */
package com.norvanex.modulewebbase.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.dx.stock.ProxyBuilder;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PdfUtil {
    /**
     * Kept for the life of the singleton; printPdf casts it to AppCompatActivity for its dialogs,
     * so the first caller of getInstance must pass an activity of that type.
     */
    final Context mContext;
    /**
     * Directory where ProxyBuilder caches the generated callback classes; set in webViewToPdf and
     * read again in onLayoutSuccess.
     */
    private File mDexCacheFile;
    /**
     * The adapter, descriptor and ranges are filled by webViewToPdf and consumed by
     * onLayoutSuccess when layout finishes; they always reflect the most recent webViewToPdf call.
     */
    private PrintDocumentAdapter printAdapter;
    private ParcelFileDescriptor descriptor;
    private PdfUtil.CallBack mMcb1;
    /**
     * Callback from the most recent webViewToPdf call, run when the PDF write finishes.
     */
    CallBack mCb;
    private PageRange[] ranges;

    private static PdfUtil mInstance = null;
    /**
     * Lazily creates one shared instance; the Context of the first call is kept and the Context
     * given to later calls is ignored.
     */
    public synchronized static PdfUtil getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new PdfUtil(c);
        }
        PdfUtil playUtil = mInstance;
        return playUtil;
    }

    public PdfUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Shows a notice and stops for a null view or for the home and search pages; otherwise it
     * offers a two-item bottom menu whose index 0 is the newpdf string and index 1 the oldpdf
     * string.
     */
    public void printPdf(YjWebViewImpls mCurrentWebView, CallBack mcb) {
        if (mCurrentWebView == null
                || mCurrentWebView.checkIsHomePage()
                || mCurrentWebView.checkIsYJsearch()
        ) {
            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.this_is_yjview2)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
            return;

        }
        String[] provices = new String[]{mContext.getResources().getString(R.string.newpdf), mContext.getResources().getString(R.string.oldpdf)};
        // Forces the root element to full width before either export path lays the page out.
        mCurrentWebView.loadJs("document.querySelector('html').style.width=\"100%\"");
        BottomMenu.show((AppCompatActivity) mContext, provices, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    mCurrentWebView.createPdfDownload(new YjWebViewImpls.CallbackPdfinterface() {
                        @Override
                        public void callbackfun(InputStream in) {
                            // Once the view reports its PDF stream, a sticky CHANGECORE event with
                            // value "9999" is posted, then printPdf is entered again on the
                            // singleton with a callback whose downloadSnackBar runs webViewToPdf
                            // with the caller's callback.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, "9999"));
                            PdfUtil.getInstance(mContext).printPdf(mCurrentWebView, new CallBack() {
                                @Override
                                public void downloadSnackBar() {
                                    webViewToPdf(mCurrentWebView, mcb);
                                }
                            });
                            return;
                        }
                    });
                } else {
                    printPdfOld(mCurrentWebView);

                }
            }
        });

    }

    /**
     * Asks the inner view for a print adapter and, when it arrives, names the job from the title
     * plus a suffix; for a title "My Page" the name becomes "MyPage_" followed by
     * month-day-hour-minute, since all spaces are removed after joining.
     */
    public void printPdfOld(YjWebViewImpls mCurrentWebView) {
        if (mCurrentWebView == null) return;
        mCurrentWebView.getCurrentChild().createPrintDocumentAdapter(mCurrentWebView.getUrl(), new YjInerWebview.PrintCallBack() {
            @Override
            public void res(PrintDocumentAdapter adapter) {
                String documentName = mCurrentWebView.getTitle();
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                documentName = (documentName + "_" + str).replaceAll(" ", "");
                printPdfOld_(documentName, adapter);
            }
        });
    }

    /**
     * Opens the system print dialog with preset attributes; the user can still change them there.
     */
    public void printPdfOld_(String documentName, PrintDocumentAdapter adapter) {
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        String jobName = documentName;
        // The list order fixes the meaning of the stored paper index: 79 sizes, so valid indices
        // are 0 to 78, and the default 4 selects ISO_A4.
        ArrayList<PrintAttributes.MediaSize> testloc = new ArrayList<>();
        testloc.add(PrintAttributes.MediaSize.ISO_A0);
        testloc.add(PrintAttributes.MediaSize.ISO_A1);
        testloc.add(PrintAttributes.MediaSize.ISO_A2);
        testloc.add(PrintAttributes.MediaSize.ISO_A3);
        testloc.add(PrintAttributes.MediaSize.ISO_A4);
        testloc.add(PrintAttributes.MediaSize.ISO_A5);
        testloc.add(PrintAttributes.MediaSize.ISO_A6);
        testloc.add(PrintAttributes.MediaSize.ISO_A7);
        testloc.add(PrintAttributes.MediaSize.ISO_A8);
        testloc.add(PrintAttributes.MediaSize.ISO_A9);
        testloc.add(PrintAttributes.MediaSize.ISO_A10);
        testloc.add(PrintAttributes.MediaSize.ISO_B0);
        testloc.add(PrintAttributes.MediaSize.ISO_B1);
        testloc.add(PrintAttributes.MediaSize.ISO_B2);
        testloc.add(PrintAttributes.MediaSize.ISO_B3);
        testloc.add(PrintAttributes.MediaSize.ISO_B4);
        testloc.add(PrintAttributes.MediaSize.ISO_B5);
        testloc.add(PrintAttributes.MediaSize.ISO_B6);
        testloc.add(PrintAttributes.MediaSize.ISO_B7);
        testloc.add(PrintAttributes.MediaSize.ISO_B8);
        testloc.add(PrintAttributes.MediaSize.ISO_B9);
        testloc.add(PrintAttributes.MediaSize.ISO_B10);
        testloc.add(PrintAttributes.MediaSize.ISO_C0);
        testloc.add(PrintAttributes.MediaSize.ISO_C1);
        testloc.add(PrintAttributes.MediaSize.ISO_C2);
        testloc.add(PrintAttributes.MediaSize.ISO_C3);
        testloc.add(PrintAttributes.MediaSize.ISO_C4);
        testloc.add(PrintAttributes.MediaSize.ISO_C5);
        testloc.add(PrintAttributes.MediaSize.ISO_C6);
        testloc.add(PrintAttributes.MediaSize.ISO_C7);
        testloc.add(PrintAttributes.MediaSize.ISO_C8);
        testloc.add(PrintAttributes.MediaSize.ISO_C9);
        testloc.add(PrintAttributes.MediaSize.ISO_C10);
        testloc.add(PrintAttributes.MediaSize.NA_LETTER);
        testloc.add(PrintAttributes.MediaSize.NA_LEGAL);
        testloc.add(PrintAttributes.MediaSize.NA_LEDGER);
        testloc.add(PrintAttributes.MediaSize.NA_TABLOID);
        testloc.add(PrintAttributes.MediaSize.NA_INDEX_3X5);
        testloc.add(PrintAttributes.MediaSize.NA_INDEX_4X6);
        testloc.add(PrintAttributes.MediaSize.NA_INDEX_5X8);
        testloc.add(PrintAttributes.MediaSize.NA_MONARCH);
        testloc.add(PrintAttributes.MediaSize.NA_QUARTO);
        testloc.add(PrintAttributes.MediaSize.NA_FOOLSCAP);
        testloc.add(PrintAttributes.MediaSize.ROC_8K);
        testloc.add(PrintAttributes.MediaSize.ROC_16K);
        testloc.add(PrintAttributes.MediaSize.PRC_1);
        testloc.add(PrintAttributes.MediaSize.PRC_2);
        testloc.add(PrintAttributes.MediaSize.PRC_3);
        testloc.add(PrintAttributes.MediaSize.PRC_4);
        testloc.add(PrintAttributes.MediaSize.PRC_5);
        testloc.add(PrintAttributes.MediaSize.PRC_6);
        testloc.add(PrintAttributes.MediaSize.PRC_7);
        testloc.add(PrintAttributes.MediaSize.PRC_8);
        testloc.add(PrintAttributes.MediaSize.PRC_9);
        testloc.add(PrintAttributes.MediaSize.PRC_10);
        testloc.add(PrintAttributes.MediaSize.PRC_16K);
        testloc.add(PrintAttributes.MediaSize.OM_PA_KAI);
        testloc.add(PrintAttributes.MediaSize.OM_DAI_PA_KAI);
        testloc.add(PrintAttributes.MediaSize.OM_JUURO_KU_KAI);
        testloc.add(PrintAttributes.MediaSize.JIS_B10);
        testloc.add(PrintAttributes.MediaSize.JIS_B9);
        testloc.add(PrintAttributes.MediaSize.JIS_B8);
        testloc.add(PrintAttributes.MediaSize.JIS_B7);
        testloc.add(PrintAttributes.MediaSize.JIS_B6);
        testloc.add(PrintAttributes.MediaSize.JIS_B5);
        testloc.add(PrintAttributes.MediaSize.JIS_B4);
        testloc.add(PrintAttributes.MediaSize.JIS_B3);
        testloc.add(PrintAttributes.MediaSize.JIS_B2);
        testloc.add(PrintAttributes.MediaSize.JIS_B1);
        testloc.add(PrintAttributes.MediaSize.JIS_B0);
        testloc.add(PrintAttributes.MediaSize.JIS_EXEC);
        testloc.add(PrintAttributes.MediaSize.JPN_CHOU4);
        testloc.add(PrintAttributes.MediaSize.JPN_CHOU3);
        testloc.add(PrintAttributes.MediaSize.JPN_CHOU2);
        testloc.add(PrintAttributes.MediaSize.JPN_HAGAKI);
        testloc.add(PrintAttributes.MediaSize.JPN_OUFUKU);
        testloc.add(PrintAttributes.MediaSize.JPN_KAHU);
        testloc.add(PrintAttributes.MediaSize.JPN_KAKU2);
        testloc.add(PrintAttributes.MediaSize.JPN_YOU4);
        // An index stored outside 0 to 78 makes testloc.get throw IndexOutOfBoundsException, which
        // propagates to the caller here.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(testloc.get(UserPreference.read("USERPREFERENCE_pdf_zhiv2", 4)))
                .setResolution(new PrintAttributes.Resolution("id", "print", 200, 200))
                .setColorMode(UserPreference.read("USERPREFERENCE_pdf_color", PrintAttributes.COLOR_MODE_COLOR))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        printManager.print(jobName, adapter, printAttributes);
    }

    /**
     * Writes the current page straight to a PDF file without a print dialog, records it as a
     * finished download, and calls mcb once the write ends; nothing happens for a null view.
     */
    public void webViewToPdf(YjWebViewImpls mCurrentWebView, CallBack mcb) {
        mCb = mcb;
        if (mCurrentWebView != null) {
            WebView webview = (WebView) mCurrentWebView.getCurrentChild();
            // getDir gives an app-private directory used only as the dex cache for the
            // runtime-generated callback classes.
            mDexCacheFile = mContext.getDir("dex", 0);
            if (!mDexCacheFile.exists()) {
                mDexCacheFile.mkdir();
            }
            String rootPath = FileUtil.getDownload();

            // The download record id is the current time in whole seconds, so two exports within
            // the same second get the same id.
            int id = Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000));
            String fileName = pdfFileName(mCurrentWebView.getTitle());
            // The record is stored with status "taskComplete" before any PDF bytes are written,
            // pointing at the download directory and the sanitised file name.
            DownloadV2Bean downloading = new DownloadV2Bean(-1, "-1",
                    "100", id,
                    mCurrentWebView.getUrl(), "",
                    "", rootPath,
                    "taskComplete", fileName, "",
                    mCurrentWebView.getUrl(), "");
            new DownloadV3ProviderWrapper(mContext).set(downloading);
            rootPath = rootPath + "/" + fileName;

            try {

                boolean output = false;
                // Outside the app's own storage the file is written to the cache first and copied afterwards
                if (!rootPath.startsWith("/storage/emulated/0/Android/data/" + mContext.getPackageName())) {
                    output = true;
                    rootPath = com.norvanex.modulebase.utils.FileUtil.getClearCache() + "/" + fileName;
                }
                // Deleting then creating leaves an empty file of that name, so a previous export
                // with the same title is replaced rather than appended to.
                File file = new File(rootPath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);

                // Same list and order as in printPdfOld_, so one stored index selects the same
                // paper for both export paths.
                ArrayList<PrintAttributes.MediaSize> testloc = new ArrayList<>();
                testloc.add(PrintAttributes.MediaSize.ISO_A0);
                testloc.add(PrintAttributes.MediaSize.ISO_A1);
                testloc.add(PrintAttributes.MediaSize.ISO_A2);
                testloc.add(PrintAttributes.MediaSize.ISO_A3);
                testloc.add(PrintAttributes.MediaSize.ISO_A4);
                testloc.add(PrintAttributes.MediaSize.ISO_A5);
                testloc.add(PrintAttributes.MediaSize.ISO_A6);
                testloc.add(PrintAttributes.MediaSize.ISO_A7);
                testloc.add(PrintAttributes.MediaSize.ISO_A8);
                testloc.add(PrintAttributes.MediaSize.ISO_A9);
                testloc.add(PrintAttributes.MediaSize.ISO_A10);
                testloc.add(PrintAttributes.MediaSize.ISO_B0);
                testloc.add(PrintAttributes.MediaSize.ISO_B1);
                testloc.add(PrintAttributes.MediaSize.ISO_B2);
                testloc.add(PrintAttributes.MediaSize.ISO_B3);
                testloc.add(PrintAttributes.MediaSize.ISO_B4);
                testloc.add(PrintAttributes.MediaSize.ISO_B5);
                testloc.add(PrintAttributes.MediaSize.ISO_B6);
                testloc.add(PrintAttributes.MediaSize.ISO_B7);
                testloc.add(PrintAttributes.MediaSize.ISO_B8);
                testloc.add(PrintAttributes.MediaSize.ISO_B9);
                testloc.add(PrintAttributes.MediaSize.ISO_B10);
                testloc.add(PrintAttributes.MediaSize.ISO_C0);
                testloc.add(PrintAttributes.MediaSize.ISO_C1);
                testloc.add(PrintAttributes.MediaSize.ISO_C2);
                testloc.add(PrintAttributes.MediaSize.ISO_C3);
                testloc.add(PrintAttributes.MediaSize.ISO_C4);
                testloc.add(PrintAttributes.MediaSize.ISO_C5);
                testloc.add(PrintAttributes.MediaSize.ISO_C6);
                testloc.add(PrintAttributes.MediaSize.ISO_C7);
                testloc.add(PrintAttributes.MediaSize.ISO_C8);
                testloc.add(PrintAttributes.MediaSize.ISO_C9);
                testloc.add(PrintAttributes.MediaSize.ISO_C10);
                testloc.add(PrintAttributes.MediaSize.NA_LETTER);
                testloc.add(PrintAttributes.MediaSize.NA_LEGAL);
                testloc.add(PrintAttributes.MediaSize.NA_LEDGER);
                testloc.add(PrintAttributes.MediaSize.NA_TABLOID);
                testloc.add(PrintAttributes.MediaSize.NA_INDEX_3X5);
                testloc.add(PrintAttributes.MediaSize.NA_INDEX_4X6);
                testloc.add(PrintAttributes.MediaSize.NA_INDEX_5X8);
                testloc.add(PrintAttributes.MediaSize.NA_MONARCH);
                testloc.add(PrintAttributes.MediaSize.NA_QUARTO);
                testloc.add(PrintAttributes.MediaSize.NA_FOOLSCAP);
                testloc.add(PrintAttributes.MediaSize.ROC_8K);
                testloc.add(PrintAttributes.MediaSize.ROC_16K);
                testloc.add(PrintAttributes.MediaSize.PRC_1);
                testloc.add(PrintAttributes.MediaSize.PRC_2);
                testloc.add(PrintAttributes.MediaSize.PRC_3);
                testloc.add(PrintAttributes.MediaSize.PRC_4);
                testloc.add(PrintAttributes.MediaSize.PRC_5);
                testloc.add(PrintAttributes.MediaSize.PRC_6);
                testloc.add(PrintAttributes.MediaSize.PRC_7);
                testloc.add(PrintAttributes.MediaSize.PRC_8);
                testloc.add(PrintAttributes.MediaSize.PRC_9);
                testloc.add(PrintAttributes.MediaSize.PRC_10);
                testloc.add(PrintAttributes.MediaSize.PRC_16K);
                testloc.add(PrintAttributes.MediaSize.OM_PA_KAI);
                testloc.add(PrintAttributes.MediaSize.OM_DAI_PA_KAI);
                testloc.add(PrintAttributes.MediaSize.OM_JUURO_KU_KAI);
                testloc.add(PrintAttributes.MediaSize.JIS_B10);
                testloc.add(PrintAttributes.MediaSize.JIS_B9);
                testloc.add(PrintAttributes.MediaSize.JIS_B8);
                testloc.add(PrintAttributes.MediaSize.JIS_B7);
                testloc.add(PrintAttributes.MediaSize.JIS_B6);
                testloc.add(PrintAttributes.MediaSize.JIS_B5);
                testloc.add(PrintAttributes.MediaSize.JIS_B4);
                testloc.add(PrintAttributes.MediaSize.JIS_B3);
                testloc.add(PrintAttributes.MediaSize.JIS_B2);
                testloc.add(PrintAttributes.MediaSize.JIS_B1);
                testloc.add(PrintAttributes.MediaSize.JIS_B0);
                testloc.add(PrintAttributes.MediaSize.JIS_EXEC);
                testloc.add(PrintAttributes.MediaSize.JPN_CHOU4);
                testloc.add(PrintAttributes.MediaSize.JPN_CHOU3);
                testloc.add(PrintAttributes.MediaSize.JPN_CHOU2);
                testloc.add(PrintAttributes.MediaSize.JPN_HAGAKI);
                testloc.add(PrintAttributes.MediaSize.JPN_OUFUKU);
                testloc.add(PrintAttributes.MediaSize.JPN_KAHU);
                testloc.add(PrintAttributes.MediaSize.JPN_KAKU2);
                testloc.add(PrintAttributes.MediaSize.JPN_YOU4);
                PrintAttributes pab = new PrintAttributes.Builder()
                        .setMediaSize(testloc.get(UserPreference.read("USERPREFERENCE_pdf_zhiv2", 4)))
                        .setResolution(new PrintAttributes.Resolution("id", "print", 200, 200))
                        .setColorMode(UserPreference.read("USERPREFERENCE_pdf_color", PrintAttributes.COLOR_MODE_COLOR))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                // Page count for the write range: content height times 240, divided by the paper
                // height in mils with integer division. For ISO_A4 (11690 mils) and a content
                // height of 5000, 5000 * 240 / 11690 gives 102, so pages 0 to 102 are requested.
                int length = mCurrentWebView.getContentHeight() * 240 / testloc.get(UserPreference.read("USERPREFERENCE_pdf_zhiv2", 4)).getHeightMils();
                ranges = new PageRange[]{new PageRange(0, length)};
                // The adapter comes from the inner WebView, and the lifecycle calls must run in
                // order: onStart, then onLayout, with onWrite only after layout has finished.
                printAdapter = webview.createPrintDocumentAdapter(mCurrentWebView.getUrl());
                printAdapter.onStart();
                // Copies of output and rootPath, which were reassigned above, so the anonymous
                // handler can capture them.
                boolean finalOutput = output;
                String finalRootPath = rootPath;
                // The same attributes serve as old and new layout; the proxy handler turns
                // onLayoutFinished into onLayoutSuccess, and every other callback method, such as
                // a failed or cancelled layout, shows the out_fail toast.
                printAdapter.onLayout(pab, pab,
                        new CancellationSignal(), getLayoutResultCallback(new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getName().equals("onLayoutFinished")) {
                                    onLayoutSuccess(finalOutput, finalRootPath);
                                } else {
                                    Toast.makeText(mContext, R.string.out_fail, Toast.LENGTH_SHORT).show();
                                }
                                return null;
                            }
                        }, mDexCacheFile.getAbsoluteFile()), new Bundle());
            } catch (Exception ee) {

            }
        }
    }

    /**
     * Second stage of webViewToPdf, run from the layout callback: it writes the ranges to the open
     * descriptor, and on onWriteFinished runs mCb and mMcb1 and, when output is true, copies the
     * file from the cache into the directory the user picked.
     */
    private void onLayoutSuccess(boolean output, String rootPath) throws IOException {
        PrintDocumentAdapter.WriteResultCallback callback = getWriteResultCallback(new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                // Any other callback method, such as a failed or cancelled write, falls through
                // and returns null without notifying anyone.
                if (method.getName().equals("onWriteFinished")) {
                    if (mCb != null) {
                        mCb.downloadSnackBar();
                    }
                    if (mMcb1 != null) {
                        mMcb1.downloadSnackBar();
                    }
                    if (output) {
                        String filename = new File(rootPath).getName();
                        // Rebuilds the cache path from the name alone, which matches the path
                        // webViewToPdf wrote to whenever output is true.
                        File f = new File(com.norvanex.modulebase.utils.FileUtil.getClearCache() + "/" + filename);
                        // The target is the document-tree Uri saved under UP_DOWNLOAD_URL; it is
                        // read when the write finishes, not when the export started.
                        String relDir = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
                        com.norvanex.modulebase.utils.FileUtil.copyFileToSelectedDirectory(Uri.parse(relDir), f, mContext, filename);
                    }

                }
                return null;
            }
        }, mDexCacheFile.getAbsoluteFile());

        printAdapter.onWrite(ranges, descriptor, new CancellationSignal(), callback);
    }

    /**
     * Appends ".pdf" and swaps path separators for underscores so the title cannot create
     * subdirectories; "a/b\c" gives "a_b_c.pdf", and a null title gives "null.pdf" through
     * String.valueOf.
     */
    private static String pdfFileName(String title) {
        return (String.valueOf(title) + ".pdf").replace('/', '_').replace('\\', '_');
    }

    // The result callbacks cannot be subclassed directly, so a proxy class is generated at runtime
    public static PrintDocumentAdapter.LayoutResultCallback
    getLayoutResultCallback(InvocationHandler invocationHandler, File dexCacheDir) throws IOException {
        // ProxyBuilder generates a subclass in dexCacheDir that sends every overridable call to
        // invocationHandler, so the handler must check method names itself.
        return (PrintDocumentAdapter.LayoutResultCallback)
                ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class)
                        .dexCache(dexCacheDir).handler(invocationHandler).build();
    }

    /**
     * Same runtime proxy mechanism as getLayoutResultCallback, for the write stage; callers pass
     * the same cache directory.
     */
    public static PrintDocumentAdapter.WriteResultCallback
    getWriteResultCallback(InvocationHandler invocationHandler, File dexCacheDir) throws IOException {
        return (PrintDocumentAdapter.WriteResultCallback)
                ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class)
                        .dexCache(dexCacheDir).handler(invocationHandler).build();
    }


    /**
     * Completion hook with a single method; webViewToPdf and onLayoutSuccess call it after the PDF
     * write finishes, and printPdf uses it to start webViewToPdf.
     */
    public interface CallBack {

        void downloadSnackBar();
    }

}
