/*
 * Runs a NanoHTTPD web server whose behaviour depends on its listening port: port 21061 answers
 * every file request with the app's font file, and other ports below the random threshold `port`
 * serve files under the shared file's folder. Ports at or above the threshold serve files from one
 * entry of the application's crx list, or from the Android/data storage area. Each instance
 * registers itself with the application when built so it can later be stopped through close().
 * serve() sends the root path to a one-item index page and everything else to serveFile().
 * serveFile() resolves a path, checks that it stays inside its allowed base and streams the file
 * with a type chosen by extension; any failure gives the not-found page.
 */
package com.norvanex.modulecomom.elonen;

import com.norvanex.modulebase.utils.FileUtil;
import android.text.TextUtils;

import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.norvanex.modulebase.impls.FileServerImpl;

import fi.iki.elonen.NanoHTTPD;

public class FileShareHandler extends NanoHTTPD implements FileServerImpl {

    private File sharedFile;

    /**
     * Picked once per process: 22012 plus a random value from 0 up to below 1000, truncated, so
     * 22012 to 23011. Every instance uses it to split its roles: below it is a shared-file or font
     * server, and at or above it is a crx server.
     */
    public static final int port = (int) (22012 + Math.random() * 1000);

    /**
     * Static, so the font path is resolved on the first font request and then reused by every
     * instance in the process.
     */
    public static String fontPath = null;

    /**
     * Registers itself with the application so it can be closed later through FileServerImpl.
     */
    public FileShareHandler(int port, File file) {
        super(port);
        this.sharedFile = file;
        BaseApplication.getAppContext().addFileList(this);
    }

    @Override
    public void close() {
        stop();
    }

    /***
     * 您请求的文件不存在！
     */
    public Response buildNotFound(IHTTPSession session, String file) {
        String tip = "Sorry,Can't Found" + file + " !";
        return newFixedLengthResponse("<!DOCTYPE html><html>" + "<body>" + tip + "</body></html>\n");
    }

    /**
     * The branch decides the path; after that the stream, MIME type and headers are chosen, and
     * any exception ends at the not-found page.
     */
    public Response serveFile(IHTTPSession session) {
        String path = "";
        try {
            String uri = session.getUri();
            if (getListeningPort() < port) {
                if (getListeningPort() == 21061) {
                    try {
                        if (TextUtils.isEmpty(fontPath)) {
                            // Prefers a .woff file next to the .ttf one, e.g. fonts/a.ttf becomes
                            // fonts/a.woff when that file exists, and otherwise falls back to the
                            // .ttf path.
                            File file = new File(FileUtil.getFontPath().replace(".ttf", ".woff"));
                            if (file.exists()) {
                                fontPath = FileUtil.getFontPath().replace(".ttf", ".woff");
                            } else
                                fontPath = FileUtil.getFontPath();
                            path = fontPath;
                        } else {
                            path = fontPath;
                        }
                    } catch (Exception e) {
                        path = FileUtil.getFontPath();
                    }
                } else {
                    path = uri;
                    // The allowed base is the shared file itself when it is a folder, or else the
                    // folder that holds it; the request URI is checked against that base.
                    File base = sharedFile.isDirectory() ? sharedFile : sharedFile.getAbsoluteFile().getParentFile();
                    if (base == null || !isInside(base, path)) {
                        return buildNotFound(session, null);
                    }
                }
            } else {
                if (!uri.contains("storage/emulated/0/Android/data")) {
                    // The port offset picks the crx entry: a server on threshold+3 reads entry 3
                    // of the list, and an offset past the list's end throws and falls through to
                    // not found.
                    int index = getListeningPort() - port;
                    String crxBase = ((VellaNexCrxBean) BaseApplication.getAppContext().getCrxList().get(index)).getPath();
                    // The URI already starts with "/", so the joined path has a double slash;
                    // canonicalisation in isInside resolves it before the prefix check.
                    path = crxBase + "/" + uri;
                    if (!isInside(new File(crxBase), path)) {
                        return buildNotFound(session, null);
                    }

                } else {
                    path = uri;
                    if (!isInside(new File("/storage/emulated/0/Android/data"), path)) {
                        return buildNotFound(session, null);
                    }
                }
            }

            // Opening the stream throws for a missing or unreadable path, and the catch below
            // turns that into the not-found response.
            FileInputStream fileInputStream = new FileInputStream(path);
            // crx servers take the type from FileUtil and allow any origin; the other ports choose
            // the type by the path's extension.
            if (getListeningPort() >= port) {
                Response response = newFixedLengthResponse(Response.Status.OK, FileUtil.getTypeByAPP(path), fileInputStream, fileInputStream.available());
                response.addHeader("access-control-allow-origin", "*");
                return response;
            } else if (path.contains(".mp4")) {
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", fileInputStream, fileInputStream.available());
            } else if (path.contains(".m3u8")) {
                return newFixedLengthResponse(Response.Status.OK, "application/x-mpegURL", fileInputStream, fileInputStream.available());
            } else if (path.contains(".ttf") || path.contains(".woff")) {

                Response response = newFixedLengthResponse(Response.Status.OK, "application/x-font-ttf", fileInputStream, fileInputStream.available());
                response.addHeader("access-control-allow-origin", "*");
                return response;
            } else
                return newFixedLengthResponse(Response.Status.OK, FileUtil.getTypeByAPP(path), fileInputStream, fileInputStream.available());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildNotFound(session, null);
    }

    /**
     * Compares canonical paths, which resolves "..", links and repeated slashes. The separator is
     * added so a sibling with a shared prefix fails: with base /data/a, the target /data/ab/x does
     * not start with /data/a/, while /data/a/x does.
     */
    private static boolean isInside(File base, String path) throws IOException {
        String basePath = base.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }


    @Override
    public Response serve(IHTTPSession session) {
        // Only the root URI or an empty URI gets the index; every other URI goes to serveFile.
        if ("/".equals(session.getUri()) || session.getUri().equals("")) {
            return serveIndex(session);
        } else
            return serveFile(session);
    }

    /**
     * Lists at most one link, whose href is the shared file's own path, HTML-encoded. The link is
     * left out when the file no longer exists.
     */
    public Response serveIndex(IHTTPSession session) {
        StringBuilder sb = new StringBuilder();
        File file = sharedFile;
        String r = "<!DOCTYPER html><html>" + "<body>";
        sb.append(r);
        sb.append("<ol>");
        if (file.exists()) {
            sb.append("<li> <a href=\"" + TextUtils.htmlEncode(file.getPath()) + "\">" + TextUtils.htmlEncode(file.getName()) + "</a></li>");
        }
        sb.append("<li>分享文件数量：1</li>");
        sb.append("</ol>");
        sb.append("</body></html>\n");
        r = sb.toString();
        return newFixedLengthResponse(r);
    }


}
