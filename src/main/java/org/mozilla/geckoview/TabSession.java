package org.mozilla.geckoview;

/**
 * A Gecko session that remembers what the tab shows: its url, title, load progress,
 * whether a text selection is active, and the extension action set for it.
 */
public class TabSession extends GeckoSession {
    public WebExtension.Action action;
    private String mTitle = "";
    private String mUri = "";
    private int mProgress;
    private boolean mInSelect;

    public TabSession(GeckoSessionSettings settings) {
        super(settings);
    }

    public String getTitle() {
        return mTitle == null || mTitle.isEmpty() ? mUri : mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUri() {
        return mUri;
    }

    public void setUrl(String url) {
        mUri = url == null ? "" : url;
    }

    public boolean isBlank() {
        return mUri.isEmpty() || "about:blank".equals(mUri);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setInSelect(boolean inSelect) {
        mInSelect = inSelect;
    }

    @Override
    public void loadUri(String uri) {
        setUrl(uri);
        super.loadUri(uri);
    }
}
