/*
 * Backs up to and restores from a WebDAV server over OkHttp, with the server URL and Basic
 * credentials stored in private SharedPreferences. Each public operation first loads the stored
 * Config, then resolveUrl turns the base URL into a ResolvedUrl that says whether it names a
 * directory or one file. Uploads create any missing sub-collection, PUT the file, then prune old
 * backups. Listing uses a Depth 1 PROPFIND parsed with regular expressions, falling back to a HEAD
 * request. Every request is synchronous through execute(), so callers must run these methods off
 * Android's main thread, where network access throws.
 */
package browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class WebDAVUtil {

    /**
     * Preference keys inside PREF_NAME; loadSettings and saveSettings must use the same three keys
     * or saved settings read back as empty strings.
     */
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    public static final String PREF_NAME = "webdav_prefs";
    /**
     * Sub-collection that resolveUrl appends only for the host matched by isJianguoyunUrl;
     * createParentDirectories then MKCOLs it before use.
     */
    public static final String DEFAULT_BACKUP_DIR_NAME = "YjBrowser";
    /**
     * Remote name used when the local file does not end in .back, and the name HEAD-probed when a
     * directory listing finds no backups.
     */
    public static final String DEFAULT_BACKUP_FILE_NAME = "yjbrowser_backup.back";
    /**
     * pruneOldBackups keeps this many of the newest listed backups and deletes the rest.
     */
    public static final int MAX_BACKUP_COUNT = 10;

    /**
     * Asks only for size and modification time, the two values parseListing reads back out of each
     * response element.
     */
    private static final String PROPFIND_BODY =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<d:propfind xmlns:d=\"DAV:\">"
                    + "<d:prop>"
                    + "<d:getcontentlength/>"
                    + "<d:getlastmodified/>"
                    + "</d:prop>"
                    + "</d:propfind>";

    /**
     * Both flags matter: i matches any namespace prefix or case (d:response, D:response), s lets
     * .*? span line breaks inside an element; the lazy group stops at the first closing tag, so
     * each match is one response element.
     */
    private static final Pattern RESPONSE_PATTERN =
            Pattern.compile("(?is)<[^>]*response[^>]*>(.*?)</[^>]*response>");
    private static final Pattern HREF_PATTERN =
            Pattern.compile("(?is)<[^>]*href[^>]*>(.*?)</[^>]*href>");
    private static final Pattern CONTENT_LENGTH_PATTERN =
            Pattern.compile("(?is)<[^>]*getcontentlength[^>]*>(.*?)</[^>]*getcontentlength>");
    private static final Pattern LAST_MODIFIED_PATTERN =
            Pattern.compile("(?is)<[^>]*getlastmodified[^>]*>(.*?)</[^>]*getlastmodified>");
    /**
     * Tried in order by parseHttpDate, in Locale.US and GMT; the first takes a zone name, the
     * second only a literal GMT suffix.
     */
    private static final String[] HTTP_DATE_PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
    };

    /**
     * One client per instance, shared by every request this class sends.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * total is the local file length on upload; on download it is the body's content length, which
     * is -1 when the server sends none.
     */
    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Thrown only by downloadFile on HTTP 404, so callers can tell a missing backup from other I/O
     * failures.
     */
    public static class BackupNotFoundException extends IOException {
        public BackupNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * size is -1 when the server gave no length; lastModified is epoch milliseconds, or 0 when the
     * date was missing or unparseable.
     */
    public static class RemoteFile {
        private final String name;
        private final String url;
        private final long size;
        private final long lastModified;

        public RemoteFile(String name, String url, long size, long lastModified) {
            this.name = name;
            this.url = url;
            this.size = size;
            this.lastModified = lastModified;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    public static class Config {
        private final String baseUrl;
        private final String username;
        private final String password;

        public Config(String baseUrl, String username, String password) {
            this.baseUrl = baseUrl;
            this.username = username;
            this.password = password;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Missing keys come back as empty strings, never null, which is what isConfigured and
     * resolveUrl test for.
     */
    public Config loadSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return new Config(
                sharedPreferences.getString(KEY_BASE_URL, ""),
                sharedPreferences.getString(KEY_USERNAME, ""),
                sharedPreferences.getString(KEY_PASSWORD, "")
        );
    }

    /**
     * Values are trimmed and null becomes "", so the stored base URL is already the form
     * resolveUrl expects; apply() writes in the background.
     */
    public void saveSettings(Context context, String baseUrl, String username, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_BASE_URL, trimUrl(baseUrl));
        editor.putString(KEY_USERNAME, trimUrl(username));
        editor.putString(KEY_PASSWORD, password == null ? "" : password.trim());
        editor.apply();
    }

    /**
     * Only the base URL decides this; empty credentials are allowed and simply send no
     * Authorization header.
     */
    public boolean isConfigured(Context context) {
        return !TextUtils.isEmpty(loadSettings(context).getBaseUrl());
    }

    /**
     * Uses the given values instead of stored ones, so settings can be checked before
     * saveSettings. An empty URL throws IllegalStateException from resolveUrl, not IOException.
     */
    public void testConnection(String baseUrl, String username, String password) throws IOException {
        verifyConfig(new Config(baseUrl, username, password));
    }

    /**
     * Returns the URL written to. For a directory setting the target is that directory plus the
     * local file name (or the default name); for a file setting it is the file URL, which is
     * overwritten.
     */
    public String uploadBackup(Context context, File file, final ProgressListener progressListener)
            throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("Backup file not found");
        }
        Config config = loadSettings(context);
        ResolvedUrl resolvedUrl = resolveUrl(config.getBaseUrl());
        // Must run before the PUT: many servers reject a PUT into a collection that does not exist
        // yet.
        createParentDirectories(resolvedUrl, config);
        String target = resolvedUrl.directoryInput
                ? childUrl(resolvedUrl.directoryUrl, backupFileName(file))
                : resolvedUrl.fileUrl;
        uploadFile(config, target, file, progressListener);
        // Pruning runs only for directory settings; a file setting holds one backup, so there is
        // nothing to rotate.
        if (resolvedUrl.directoryInput) {
            pruneOldBackups(resolvedUrl.directoryUrl, config);
        }
        return target;
    }

    /**
     * Fetches the given URL with GET into outputFile and returns that same URL; the URL comes from
     * the caller, usually a RemoteFile from listBackups, not from settings.
     */
    public String downloadBackup(Context context, File outputFile, String directoryUrl,
                                 ProgressListener progressListener) throws IOException {
        if (outputFile == null) {
            throw new IOException("Backup file target is empty");
        }
        File parentFile = outputFile.getParentFile();
        // Local parent folders are made first so FileOutputStream can open the target; a failed
        // mkdirs surfaces later as that open failing.
        if (parentFile != null && !parentFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parentFile.mkdirs();
        }
        Config config = loadSettings(context);
        downloadFile(config, directoryUrl, outputFile, progressListener);
        return directoryUrl;
    }

    public List<RemoteFile> listBackups(Context context) throws IOException {
        Config config = loadSettings(context);
        List<RemoteFile> remoteFiles = listRemoteBackups(config);
        return remoteFiles;
    }

    /**
     * Returns backups newest first. A file setting yields at most the one matching file: first
     * looked up in the parent listing by URL without query or fragment, then by a HEAD request if
     * the listing lacked it.
     */
    private List<RemoteFile> listRemoteBackups(Config config) throws IOException {
        ResolvedUrl resolvedUrl = resolveUrl(config.getBaseUrl());
        List<RemoteFile> remoteFiles = new ArrayList<>(listDirectory(resolvedUrl.directoryUrl, config));
        if (!resolvedUrl.directoryInput) {
            List<RemoteFile> filtered = new ArrayList<>();
            String target = stripQueryAndFragment(resolvedUrl.fileUrl);
            for (RemoteFile file : remoteFiles) {
                if (TextUtils.equals(stripQueryAndFragment(file.getUrl()), target)) {
                    filtered.add(file);
                }
            }
            if (filtered.isEmpty()) {
                RemoteFile fileInfo = fetchFileInfo(resolvedUrl.fileUrl, config);
                if (fileInfo != null) {
                    filtered.add(fileInfo);
                }
            }
            return filtered;
        }
        // An empty listing (404, no body, or no .back entries) falls back to probing the default
        // backup name directly.
        if (remoteFiles.isEmpty()) {
            RemoteFile fileInfo = fetchFileInfo(childUrl(resolvedUrl.directoryUrl, DEFAULT_BACKUP_FILE_NAME), config);
            if (fileInfo != null) {
                remoteFiles.add(fileInfo);
                sortByTimeDesc(remoteFiles);
            }
        }
        return remoteFiles;
    }

    /**
     * Checks, in order, that the entered directory answers PROPFIND, that any extra sub-collection
     * exists, and that a probe file can be written and deleted; any failure throws with the HTTP
     * status.
     */
    private void verifyConfig(Config config) throws IOException {
        ResolvedUrl resolvedUrl = resolveUrl(config.getBaseUrl());
        // inputDirectoryUrl is the directory as entered, so the check targets what the user typed
        // before the sub-collection is created.
        checkDirectoryExists(TextUtils.isEmpty(resolvedUrl.inputDirectoryUrl)
                ? resolvedUrl.directoryUrl
                : resolvedUrl.inputDirectoryUrl, config);
        createParentDirectories(resolvedUrl, config);
        if (TextUtils.isEmpty(resolvedUrl.directoryUrl)) {
            return;
        }
        checkWritable(resolvedUrl.directoryUrl, config);
    }

    /**
     * Depth 1 lists the collection and its direct children only. A 404 gives an empty list rather
     * than an error, so a backup folder not yet created reads as having no backups.
     */
    private List<RemoteFile> listDirectory(String directoryUrl, Config config) throws IOException {
        if (TextUtils.isEmpty(directoryUrl)) {
            return Collections.emptyList();
        }
        Request request = addAuthHeader(new Request.Builder().url(directoryUrl), config)
                .header("Depth", "1")
                .method("PROPFIND", RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), PROPFIND_BODY))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 404) {
                return Collections.emptyList();
            }
            if (!response.isSuccessful() && response.code() != 207) {
                throw httpError(response);
            }
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return Collections.emptyList();
            }
            List<RemoteFile> remoteFiles = parseListing(directoryUrl, responseBody.string());
            sortByTimeDesc(remoteFiles);
            return remoteFiles;
        }
    }

    /**
     * Returns null for 404 and for names not ending in .back; other failures throw. Size and date
     * come from the HEAD response headers.
     */
    private RemoteFile fetchFileInfo(String fileUrl, Config config) throws IOException {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        Request request = addAuthHeader(new Request.Builder().url(fileUrl), config)
                .head()
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw httpError(response);
            }
            String name = fileNameFromUrl(fileUrl);
            if (TextUtils.isEmpty(name) || !name.toLowerCase(Locale.US).endsWith(".back")) {
                return null;
            }
            return new RemoteFile(
                    name,
                    fileUrl,
                    parseLongOr(response.header("Content-Length"), -1),
                    parseHttpDate(response.header("Last-Modified"))
            );
        }
    }

    /**
     * Each response element's href is resolved against directoryUrl, so relative hrefs become
     * absolute. Hrefs ending in / are collections, including the listed directory itself, and are
     * skipped, as are non-.back names. Duplicates by URL without query or fragment keep the first
     * entry.
     */
    private ArrayList<RemoteFile> parseListing(String directoryUrl, String xml) {
        ArrayList<RemoteFile> result = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return result;
        }
        HashSet<String> positions = new HashSet<>();
        Matcher responseMatcher = RESPONSE_PATTERN.matcher(xml);
        while (responseMatcher.find()) {
            String item = responseMatcher.group(1);
            String href = resolveHref(directoryUrl, unescapeXml(firstGroup(HREF_PATTERN, item)));
            if (TextUtils.isEmpty(href) || href.endsWith("/")) {
                continue;
            }
            String name = fileNameFromUrl(href);
            if (TextUtils.isEmpty(name) || !name.toLowerCase(Locale.US).endsWith(".back")) {
                continue;
            }
            String key = stripQueryAndFragment(href);
            if (!positions.contains(key)) {
                positions.add(key);
                result.add(new RemoteFile(
                        name,
                        href,
                        parseLongOr(firstGroup(CONTENT_LENGTH_PATTERN, item), -1),
                        parseHttpDate(firstGroup(LAST_MODIFIED_PATTERN, item))
                ));
            }
        }
        return result;
    }

    /**
     * Fallback time for entries with no usable date. For yjdata_0315_1420.back the part 0315_1420
     * is read as month 03, day 15, 14:20, with the current year prefixed and the default time
     * zone; names not in this form give 0.
     */
    private long parseTimeFromBackupName(String fileName) {
        if (TextUtils.isEmpty(fileName) || !fileName.startsWith("yjdata_") || !fileName.endsWith(".back")) {
            return 0L;
        }
        // 7 is the length of yjdata_ and 5 the length of .back.
        String timeValue = fileName.substring(7, fileName.length() - 5);
        if (TextUtils.isEmpty(timeValue)) {
            return 0L;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_HHmm", Locale.getDefault());
        try {
            Date date = dateFormat.parse(Calendar.getInstance().get(Calendar.YEAR) + "_" + timeValue);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    private long parseLongOr(String value, long fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Returns epoch milliseconds, or 0 when empty or when no pattern parses; the format is built
     * per call because SimpleDateFormat holds mutable state.
     */
    private long parseHttpDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        for (String pattern : HTTP_DATE_PATTERNS) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = dateFormat.parse(value.trim());
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }

    private String firstGroup(Pattern pattern, String text) {
        if (pattern == null || TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Only &amp; is decoded; hrefs are expected to hold just that entity, since percent-encoding
     * is left to fileNameFromUrl.
     */
    private String unescapeXml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("&amp;", "&");
    }

    /**
     * Orders newest first: comparing o2's time against o1's reverses the natural order. Equal
     * times fall back to names, also reversed and case-insensitive, so pruneOldBackups can treat
     * every index from MAX_BACKUP_COUNT on as older.
     */
    private void sortByTimeDesc(List<RemoteFile> remoteFiles) {
        Collections.sort(remoteFiles, new Comparator<RemoteFile>() {
            @Override
            public int compare(RemoteFile o1, RemoteFile o2) {
                long t1 = timeOf(o2);
                long t2 = timeOf(o1);
                if (t1 != t2) {
                    return Long.compare(t1, t2);
                }
                return o2.getName().compareToIgnoreCase(o1.getName());
            }
        });
    }

    /**
     * Server time wins when positive; otherwise the time is derived from the file name, and 0 puts
     * the entry last.
     */
    private long timeOf(RemoteFile file) {
        if (file == null) {
            return 0L;
        }
        if (file.getLastModified() > 0) {
            return file.getLastModified();
        }
        return parseTimeFromBackupName(file.getName());
    }

    /**
     * The body streams from disk with progress; any non-2xx reply throws, and the remote file is
     * left as the server left it.
     */
    private void uploadFile(final Config config, String fileUrl, File localFile, final ProgressListener progressListener)
            throws IOException {
        RequestBody requestBody = fileRequestBody(localFile, progressListener);
        Request request = addAuthHeader(new Request.Builder().url(fileUrl), config)
                .put(requestBody)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw httpError(response);
            }
        }
    }

    private void downloadFile(Config config, String directoryUrl, File target,
                              ProgressListener progressListener) throws IOException {
        Request request = addAuthHeader(new Request.Builder().url(directoryUrl), config).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 404) {
                throw new BackupNotFoundException("HTTP 404");
            }
            if (!response.isSuccessful()) {
                throw httpError(response);
            }
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody == null) {
                throw new IOException("Empty response body");
            }
            // Read once up front; -1 when the length is unknown, and passed through to the
            // listener unchanged.
            long total = responseBody.contentLength();
            try (InputStream inputStream = responseBody.byteStream();
                 FileOutputStream outputStream = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int readCount;
                long current = 0;
                if (progressListener != null) {
                    // An initial 0 lets the listener reset before the first chunk arrives.
                    progressListener.onProgress(0, total);
                }
                while ((readCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readCount);
                    current += readCount;
                    reportProgress(progressListener, current, total);
                }
                outputStream.flush();
                // Reported again after flush so the last call comes once all bytes are written;
                // the listener may receive the final value twice.
                reportProgress(progressListener, current, total);
            }
        }
    }

    /**
     * Depth 0 asks only about the collection itself. Redirects 301 and 302 also count as existing.
     */
    private void checkDirectoryExists(String directoryUrl, Config config) throws IOException {
        if (TextUtils.isEmpty(directoryUrl)) {
            throw new IOException("WebDAV url is empty");
        }
        Request request = addAuthHeader(new Request.Builder().url(directoryUrl), config)
                .header("Depth", "0")
                .method("PROPFIND", RequestBody.create(
                        MediaType.parse("text/xml; charset=utf-8"), PROPFIND_BODY))
                .build();
        try (Response response = client.newCall(request).execute()) {
            int code = response.code();
            if (code != 200 && code != 207 && code != 301 && code != 302) {
                throw httpError(response);
            }
        }
    }

    /**
     * Creates each path segment lying between the entered directory and the real backup directory.
     * Example: entered path /dav/ and real path /dav/Backups/ leave Backups/, so one MKCOL is sent
     * for /dav/Backups/. Returns without requests when the two are equal or either URL fails to
     * parse.
     */
    private void createParentDirectories(ResolvedUrl resolvedUrl, Config config) throws IOException {
        if (resolvedUrl == null
                || TextUtils.isEmpty(resolvedUrl.directoryUrl)
                || TextUtils.isEmpty(resolvedUrl.inputDirectoryUrl)
                || TextUtils.equals(resolvedUrl.inputDirectoryUrl, resolvedUrl.directoryUrl)) {
            return;
        }
        HttpUrl inputUrl = HttpUrl.parse(resolvedUrl.inputDirectoryUrl);
        HttpUrl realUrl = HttpUrl.parse(resolvedUrl.directoryUrl);
        if (inputUrl == null || realUrl == null) {
            return;
        }
        String basePath = inputUrl.encodedPath();
        String realPath = realUrl.encodedPath();
        if (TextUtils.isEmpty(basePath) || TextUtils.isEmpty(realPath) || !realPath.startsWith(basePath)) {
            return;
        }
        String relativePath = realPath.substring(basePath.length());
        if (TextUtils.isEmpty(relativePath)) {
            return;
        }
        String[] segments = relativePath.split("/");
        String current = resolvedUrl.inputDirectoryUrl;
        // Parents are created before children, because MKCOL needs an existing parent collection.
        for (String segment : segments) {
            if (TextUtils.isEmpty(segment)) {
                continue;
            }
            current = appendDirectory(current, segment);
            createDirectory(current, config);
        }
    }

    /**
     * 405 is accepted because WebDAV servers return it for MKCOL on a collection that already
     * exists, which makes repeated calls harmless.
     */
    private void createDirectory(String directoryUrl, Config config) throws IOException {
        Request request = addAuthHeader(new Request.Builder().url(directoryUrl), config)
                .method("MKCOL", RequestBody.create(null, new byte[0]))
                .build();
        try (Response response = client.newCall(request).execute()) {
            int code = response.code();
            if (code != 200
                    && code != 201
                    && code != 204
                    && code != 301
                    && code != 302
                    && code != 405) {
                throw httpError(response);
            }
        }
    }

    /**
     * Proves write access by PUTting a small uniquely named temporary file, then deleting it; the
     * timestamp keeps repeated checks from colliding.
     */
    private void checkWritable(String directoryUrl, Config config) throws IOException {
        String probeUrl = childUrl(directoryUrl, ".yjbrowser_webdav_check_" + System.currentTimeMillis() + ".tmp");
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), "ok");
        Request request = addAuthHeader(new Request.Builder().url(probeUrl), config)
                .put(requestBody)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw httpError(response);
            }
        }
        deleteRemote(probeUrl, config);
    }

    /**
     * 404 counts as success, so deleting something already gone does not fail a prune or probe
     * cleanup.
     */
    private void deleteRemote(String url, Config config) throws IOException {
        Request request = addAuthHeader(new Request.Builder().url(url), config)
                .delete()
                .build();
        try (Response ignored = client.newCall(request).execute()) {
            int code = ignored.code();
            if (code != 200 && code != 202 && code != 204 && code != 404) {
                throw httpError(ignored);
            }
        }
    }

    /**
     * Relies on listDirectory's newest-first order. Example: 13 backups leave indices 10 to 12,
     * the three oldest, to be deleted. A failed delete throws and stops the remaining deletes.
     */
    private void pruneOldBackups(String directoryUrl, Config config) throws IOException {
        List<RemoteFile> backups = listDirectory(directoryUrl, config);
        if (backups.size() <= MAX_BACKUP_COUNT) {
            return;
        }
        for (int i = MAX_BACKUP_COUNT; i < backups.size(); i++) {
            deleteRemote(backups.get(i).getUrl(), config);
        }
    }

    /**
     * Streams the file in 8 KiB chunks rather than loading it whole; the length is taken from the
     * file, so it must not change while uploading.
     */
    private RequestBody fileRequestBody(final File localFile, final ProgressListener progressListener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return localFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                byte[] buffer = new byte[8192];
                long current = 0;
                reportProgress(progressListener, 0, total);
                try (FileInputStream fileInputStream = new FileInputStream(localFile)) {
                    int readCount;
                    while ((readCount = fileInputStream.read(buffer)) != -1) {
                        sink.write(buffer, 0, readCount);
                        current += readCount;
                        reportProgress(progressListener, current, total);
                    }
                }
            }
        };
    }

    private void reportProgress(ProgressListener progressListener, long current, long total) {
        if (progressListener != null) {
            progressListener.onProgress(current, total);
        }
    }

    /**
     * Basic auth is added when either username or password is non-empty; with both empty the
     * request goes out unauthenticated.
     */
    private Request.Builder addAuthHeader(Request.Builder builder, Config config) {
        if (config == null) {
            return builder;
        }
        if (!TextUtils.isEmpty(config.getUsername()) || !TextUtils.isEmpty(config.getPassword())) {
            builder.header("Authorization", Credentials.basic(config.getUsername(), config.getPassword()));
        }
        return builder;
    }

    /**
     * Returns null when the base cannot be parsed, the href is empty, or resolution fails;
     * parseListing skips those.
     */
    private String resolveHref(String directoryUrl, String href) {
        HttpUrl baseUrl = HttpUrl.parse(directoryUrl);
        if (baseUrl == null || TextUtils.isEmpty(href)) {
            return null;
        }
        HttpUrl resolved = baseUrl.resolve(href);
        if (resolved == null) {
            return null;
        }
        return resolved.toString();
    }

    /**
     * Last path segment, percent-decoded; for .../my%20data.back the result is my data.back.
     */
    private String fileNameFromUrl(String fileUrl) {
        String path = stripQueryAndFragment(fileUrl);
        int index = path.lastIndexOf('/');
        if (index >= 0) {
            path = path.substring(index + 1);
        }
        return Uri.decode(path);
    }

    private String trimUrl(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }

    /**
     * Also drops query and fragment, so every URL built from this has a clean path ending in /.
     */
    private String withTrailingSlash(String directoryUrl) {
        String trimmed = stripQueryAndFragment(trimUrl(directoryUrl));
        if (trimmed.endsWith("/")) {
            return trimmed;
        }
        return trimmed + "/";
    }

    /**
     * The name is appended as given, without percent-encoding.
     */
    private String childUrl(String directoryUrl, String fileName) {
        return withTrailingSlash(directoryUrl) + trimUrl(fileName);
    }

    private String appendDirectory(String directoryUrl, String directoryName) {
        String base = withTrailingSlash(directoryUrl);
        String name = trimUrl(directoryName);
        if (TextUtils.isEmpty(name)) {
            return base;
        }
        return base + name + "/";
    }

    /**
     * Non-.back local names are replaced so the remote file still passes the .back filter used by
     * listing.
     */
    private String backupFileName(File file) {
        if (file == null || TextUtils.isEmpty(file.getName()) || !file.getName().toLowerCase(Locale.US).endsWith(".back")) {
            return DEFAULT_BACKUP_FILE_NAME;
        }
        return file.getName();
    }

    /**
     * Cuts at the first ? and then at the first #, in that order.
     */
    private String stripQueryAndFragment(String url) {
        int index = url.indexOf('?');
        if (index >= 0) {
            url = url.substring(0, index);
        }
        index = url.indexOf('#');
        if (index >= 0) {
            return url.substring(0, index);
        }
        return url;
    }

    /**
     * A path is a directory when it ends in / or its last segment has no dot: /dav/backups is a
     * directory, /dav/backups/data.back a file.
     */
    private boolean isDirectoryUrl(String rawUrl) {
        String url = stripQueryAndFragment(rawUrl);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith("/")) {
            return true;
        }
        int index = url.lastIndexOf('/');
        String name = index >= 0 ? url.substring(index + 1) : url;
        return TextUtils.isEmpty(name) || !name.contains(".");
    }

    /**
     * Directory input: inputDirectoryUrl is the entered URL with a trailing slash, directoryUrl
     * the same or a nested DEFAULT_BACKUP_DIR_NAME, fileUrl the default name inside it. File
     * input: both directory fields are the parent and fileUrl is the URL as entered.
     */
    private ResolvedUrl resolveUrl(String rawUrl) {
        String url = trimUrl(rawUrl);
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("WebDAV url is empty");
        }
        if (isDirectoryUrl(url)) {
            String directoryUrl = withTrailingSlash(url);
            String actualDirectoryUrl = directoryUrl;
            if (isJianguoyunUrl(directoryUrl)) {
                actualDirectoryUrl = appendDirectory(directoryUrl, DEFAULT_BACKUP_DIR_NAME);
            }
            return new ResolvedUrl(directoryUrl, actualDirectoryUrl, childUrl(actualDirectoryUrl, DEFAULT_BACKUP_FILE_NAME), true);
        }
        String parentDirectory = parentDirectoryUrl(url);
        return new ResolvedUrl(parentDirectory, parentDirectory, url, false);
    }

    /**
     * True only for that one host with path exactly /dav or /dav/, so a subfolder entered on the
     * same host is used as is.
     */
    private boolean isJianguoyunUrl(String directoryUrl) {
        HttpUrl url = HttpUrl.parse(directoryUrl);
        if (url == null) {
            return false;
        }
        return TextUtils.equals("dav.jianguoyun.com", url.host())
                && (TextUtils.equals("/dav/", url.encodedPath())
                || TextUtils.equals("/dav", url.encodedPath()));
    }

    /**
     * Keeps everything up to and including the last /; a URL with no / is returned unchanged.
     */
    private String parentDirectoryUrl(String rawUrl) {
        String url = stripQueryAndFragment(trimUrl(rawUrl));
        int index = url.lastIndexOf('/');
        if (index < 0) {
            return url;
        }
        return withTrailingSlash(url.substring(0, index + 1));
    }

    /**
     * The message carries status code and reason phrase, which is what reaches callers on failure.
     */
    private IOException httpError(Response response) {
        return new IOException("HTTP " + response.code() + " " + response.message());
    }

    /**
     * inputDirectoryUrl is the directory the user named (or the file's parent), directoryUrl where
     * backups are stored, fileUrl the single backup target, and directoryInput selects between
     * rotating named backups and overwriting one file.
     */
    private static class ResolvedUrl {
        private final String inputDirectoryUrl;
        private final String directoryUrl;
        private final String fileUrl;
        private final boolean directoryInput;

        private ResolvedUrl(String inputDirectoryUrl, String directoryUrl, String fileUrl, boolean directoryInput) {
            this.inputDirectoryUrl = inputDirectoryUrl;
            this.directoryUrl = directoryUrl;
            this.fileUrl = fileUrl;
            this.directoryInput = directoryInput;
        }
    }
}
