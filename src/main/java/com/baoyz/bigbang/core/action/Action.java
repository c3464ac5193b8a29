/*
 * Contract for an operation run on a piece of text in a context.
 */
package com.baoyz.bigbang.core.action;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public interface Action {

	void start(Context context, String s) throws UnsupportedEncodingException;

}
