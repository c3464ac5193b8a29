package com.norvanex.modulebase.views.pullListView;

import android.widget.BaseAdapter;

/**
 * Base of the adapters of the result lists that load more rows when pulled.
 */
public abstract class PulmBaseAdapter extends BaseAdapter {
}
