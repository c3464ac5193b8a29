/*
 * Builds a JavaScript snippet after a page load and posts it through LoadJsTask to the main
 * handler, to run in the activity's web view. The snippet always hides the #circlereader-entry
 * element. When the user chose their own font scale, it also scales the root font size.
 */
package browser.ui.activities;

import com.example.moduledatabase.sp.UserPreferenceDefault;

import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.BaseApplication;


class FontSizeScriptTask implements Runnable {
    final PageLoadTask pageTask;

    FontSizeScriptTask(final PageLoadTask pageTask) {
        this.pageTask = pageTask;
    }

    @Override
    public void run() {
        try {
            StringBuilder script = new StringBuilder();
            script.append("var o = document.createElement(\"style\");o.type = \"text/css\",o.innerText = '#circlereader-entry{display:none}',null != document.documentElement && document.documentElement.appendChild(o);");

            // Following the system font size keeps the page font, so only the style rule is
            // injected. The "fontsizewhithsys" preference defaults to true.
            if (UserPreferenceDefault.read("fontsizewhithsys", true)) {
                // keep default
            } else {
                float scale = UserPreferenceDefault.read("fontsizev2", 1.0F);
                // A scale of exactly 1.0 leaves the page unchanged.
                if (scale != 1.0F) {
                    script.append("var fontSize = document.documentElement.style.fontSize;");
                    // window.fontbugdom stops a second run on the same page from scaling again. An
                    // empty inline fontSize is left alone.
                    script.append("if(window.fontbugdom||fontSize===\"\"){}else{window.fontbugdom = true;");
                    // The unit is kept: a px value stays px, anything else becomes %. For example,
                    // "16px" with scale 1.25 becomes "20px".
                    script.append("let end = fontSize.toLowerCase().indexOf('px')>-1?'px':'%';");
                    script.append("document.documentElement.style.fontSize = (parseFloat(fontSize)*")
                            .append(scale)
                            .append(")+end;}");
                }
            }

            String finalScript = script.toString();
            if (!TextUtils.isEmpty(finalScript)) {
                BaseApplication.getAppContext().getHandler().post(new LoadJsTask(this, finalScript));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
