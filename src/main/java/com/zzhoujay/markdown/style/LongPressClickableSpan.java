/*
 * Abstract ClickableSpan subtype adding no members, usable only as a marker type.
 */
package com.zzhoujay.markdown.style;

import android.text.style.ClickableSpan;

public abstract class LongPressClickableSpan extends ClickableSpan {
}
