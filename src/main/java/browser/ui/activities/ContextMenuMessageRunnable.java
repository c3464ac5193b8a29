/*
 * Sends a JSON description of a context-menu click to the web view's message port. It includes the
 * menu id, the media kind or editability inferred from the touched element, its link, the page url
 * and the current selection. Any exception while building or sending is only printed.
 */
package browser.ui.activities;


import android.text.TextUtils;

import org.json.JSONObject;

class ContextMenuMessageRunnable implements Runnable {
    final PlugMenuRunnable plugMenu;
    final String menuId;

    ContextMenuMessageRunnable(final PlugMenuRunnable plugMenu, final String menuId) {
        this.plugMenu = plugMenu;
        this.menuId = menuId;
    }

    @Override
    public void run() {
        try {
            String mediaType = "";
            boolean editable = false;
            // class_name holds a tag name here: img, video and audio map to a media type, input
            // marks the target editable, and anything else sets neither.
            String mediaOrEditable = plugMenu.activity.domBean.class_name;
            if (TextUtils.equals(mediaOrEditable, "img")) {
                mediaType = "image";
            } else if (TextUtils.equals(mediaOrEditable, "video")) {
                mediaType = "video";
            } else if (TextUtils.equals(mediaOrEditable, "audio")) {
                mediaType = "audio";
            } else if (TextUtils.equals(mediaOrEditable, "input")) {
                editable = true;
            }
            String selectionText = plugMenu.activity.webView.getSelectText();
            JSONObject jo = new JSONObject();
            jo.put("yujianmenuId", menuId);
            // Optional keys are left out when empty rather than sent as blank strings, while
            // editable is always present, true or false.
            if (!TextUtils.isEmpty(mediaType))
                jo.put("mediaType", mediaType);
            if (plugMenu.activity.domBean != null && !TextUtils.isEmpty(plugMenu.activity.domBean.href)) {
                // The same href is sent as both linkUrl and srcUrl.
                jo.put("linkUrl", plugMenu.activity.domBean.href);
                jo.put("srcUrl", plugMenu.activity.domBean.href);
            }
            if (!TextUtils.isEmpty(plugMenu.activity.pageUrl))
                jo.put("pageUrl", plugMenu.activity.pageUrl);
            if (!TextUtils.isEmpty(selectionText))
                jo.put("selectionText", selectionText);
            jo.put("editable", editable);
            String msg = jo.toString();
            plugMenu.activity.webView.sendPortMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
