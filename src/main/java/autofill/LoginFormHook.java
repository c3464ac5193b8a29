package autofill;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.R;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.mozilla.geckoview.Autocomplete;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The login form hook of Android WebView pages (Gecko pages go through Autocomplete's
 * delegates): the script fills in a saved login and reports a submitted one through the page's
 * JSInterface (sysloadFormData, sysonSubmitData); the user is then offered to save it.
 */
public final class LoginFormHook {

    // Run when a page has loaded.
    public static final String JS = "(function(){if(window.__pwHook)return;window.__pwHook=1;"
            + "function pw(f){return (f||document).querySelector('input[type=password]');}"
            + "function user(p){var l=(p.form||document).querySelectorAll('input[type=text],input[type=email],input[type=tel],input:not([type])'),u=null;"
            + "for(var i=0;i<l.length;i++){if(l[i].compareDocumentPosition(p)&4)u=l[i];}return u;}"
            + "try{var s=JSON.parse(JSInterface.sysloadFormData(location.hostname)),p=pw();"
            + "if(s.length&&p){var u=user(p);if(u)u.value=s[0].username;p.value=s[0].password;}}catch(e){}"
            + "document.addEventListener('submit',function(e){var p=pw(e.target);if(p&&p.value){var u=user(p);"
            + "JSInterface.sysonSubmitData(location.href,JSON.stringify({username:u?u.value:'',password:p.value}));}},true);})();";

    private LoginFormHook() {
    }

    // The saved logins of host as [{username, password}]; none while saving is off.
    public static String formData(String host) {
        JsonArray list = new JsonArray();
        if (UserPreference.read("SAVEPW", true)) {
            for (Autocomplete.LoginEntry entry : PassWordUtil.getPw(host)) {
                JsonObject login = new JsonObject();
                login.addProperty("username", entry.username);
                login.addProperty("password", entry.password);
                list.add(login);
            }
        }
        return list.toString();
    }

    /**
     * A page at url submitted {username, password}: offers to save it unless saving is off, the
     * site is on the never-save list or the login is saved already.
     */
    public static void offerSave(Activity activity, String url, String data) throws Exception {
        JsonObject login = JsonParser.parseString(data).getAsJsonObject();
        String origin = UrlUtils.getProtocolAndHost(url);
        Autocomplete.LoginEntry entry = new Autocomplete.LoginEntry.Builder()
                .origin(origin)
                .formActionOrigin(origin)
                .username(login.get("username").getAsString())
                .password(login.get("password").getAsString())
                .build();
        if (origin == null || TextUtils.isEmpty(entry.password) || !UserPreference.read("SAVEPW", true)
                || PassWordUtil.getBlockList().contains(origin) || PassWordUtil.checkHave(entry)) {
            return;
        }
        activity.runOnUiThread(() -> MessageDialog.show((AppCompatActivity) activity,
                        activity.getString(R.string.denglu_tip), origin + "\n" + entry.username,
                        activity.getString(R.string.sure), activity.getString(R.string.cancel),
                        activity.getString(R.string.forverdeny))
                .setOnOkButtonClickListener((dialog, v) -> {
                    PassWordUtil.deleteList.clear();
                    PassWordUtil.addPw(entry);
                    return false;
                })
                .setOnOtherButtonClickListener((dialog, v) -> {
                    ArrayList<String> never = PassWordUtil.getBlockList();
                    never.add(origin);
                    UserPreference.save("SAVEPWBLOCK", AppAllUseUtil.getInstance().getGson().toJson(new HashSet<>(never)));
                    return false;
                }));
    }
}
