// Stand-in for the zzhoujay markdown library (not served): turns basic markdown into HTML and hands
// it to android.text.Html.
package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public final class MarkDown {

    private MarkDown() {
    }

    public static Spanned fromMarkdown(String source, Html.ImageGetter imageGetter, TextView textView) {
        StringBuilder html = new StringBuilder();
        boolean code = false;
        for (String line : source.split("\n", -1)) {
            if (line.trim().startsWith("```")) {
                html.append(code ? "</pre>" : "<pre>");
                code = !code;
                continue;
            }
            if (code) {
                html.append(TextUtils.htmlEncode(line)).append("<br>");
                continue;
            }
            int level = 0;
            while (level < line.length() && level < 6 && line.charAt(level) == '#') level++;
            if (level > 0 && line.startsWith(" ", level)) {
                html.append("<h").append(level).append('>').append(inline(line.substring(level + 1)))
                        .append("</h").append(level).append('>');
            } else if (line.matches("\\s*[-*+] .*")) {
                html.append("&#8226; ").append(inline(line.trim().substring(2))).append("<br>");
            } else {
                html.append(inline(line)).append("<br>");
            }
        }
        return Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }

    // Images, links, code, bold and italics within one line
    private static String inline(String text) {
        return TextUtils.htmlEncode(text)
                .replaceAll("!\\[([^]]*)]\\(([^)\\s]+)[^)]*\\)", "<img src=\"$2\" alt=\"$1\">")
                .replaceAll("\\[([^]]+)]\\(([^)\\s]+)[^)]*\\)", "<a href=\"$2\">$1</a>")
                .replaceAll("`([^`]+)`", "<tt>$1</tt>")
                .replaceAll("\\*\\*(.+?)\\*\\*|__(.+?)__", "<b>$1$2</b>")
                .replaceAll("\\*(.+?)\\*|(?<![\\w])_(.+?)_(?![\\w])", "<i>$1$2</i>");
    }
}
