/*
 * Launches a search for a piece of text by sending it as the SearchManager.QUERY extra in an
 * explicit intent to a fixed activity class in the app's own package.
 */
package com.baoyz.bigbang.core.action;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SearchAction implements Action {

	public static SearchAction create() {
		return new SearchAction();
	}

	@Override
	public void start(Context context, String s) throws UnsupportedEncodingException {
		// Null or empty text starts nothing.
		if(!TextUtils.isEmpty(s)){
			Intent intent = new Intent();
			intent.putExtra(SearchManager.QUERY, s);
			ComponentName cn = new ComponentName(context.getPackageName(),
					"cn.vellanex.MainActivity");
			intent.setComponent(cn);
			context.startActivity(intent);

		}
	}

}
