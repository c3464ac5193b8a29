/*
 * Keeps GeckoView login entries grouped per site, each group stored as an encrypted JSON list
 * under a preference key made from the MD5 of the host of the entry's form action origin, or of
 * its origin when that is empty. JsInjector.getDomainKeys supplies the set of known group keys;
 * saving adds to that set and emptying a group removes from it, so readers such as
 * getAutoFillBeans and buildBackupJson can enumerate every group. The static removedEntries list
 * lets saveEntry skip logins that were already replaced. Cloud backup packs the block list and the
 * raw encrypted groups, merges downloaded data back through restoreBackup, and always downloads
 * and merges before uploading. importAutoFill wipes every group and rebuilds the store through
 * saveEntry, with the importing flag silencing the change callback meanwhile.
 */
package autofill;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.example.moduledatabase.utils.UserUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.Md5Util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.AutoFillBean;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulewebbase.utils.JsInjector;
import com.norvanex.modulewebgecko.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;


import org.mozilla.geckoview.Autocomplete;

public class PasswordManager {


    /**
     * Set only for the duration of importAutoFill; while true, notifyChanged skips the callback so
     * a bulk import does not fire it once per entry.
     */
    private static volatile boolean importing;
    /**
     * Volatile so a callback set from one thread is seen by notifyChanged on another; it may be
     * null, in which case changes are not reported.
     */
    private static volatile Runnable changeListener;
    /**
     * Entries that saveEntry replaced with a new password; a later save of any entry with the same
     * origin, username and password is ignored. It is cleared only by importAutoFill and is not
     * persisted.
     */
    public static ArrayList<Autocomplete.LoginEntry> removedEntries = new ArrayList<>();

    /**
     * Holds the class lock, so it is serialised with importAutoFill and getAutoFillBeans. Any
     * exception is printed and swallowed, so callers get no signal that a save failed.
     */
    public static synchronized void saveEntry(Autocomplete.LoginEntry newEntry) {
        try {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            // The group is chosen by form action origin first, so a login posted to a different
            // host is filed under that host, not under the page's origin.
            String tempKey = newEntry.formActionOrigin;
            if (TextUtils.isEmpty(tempKey) || TextUtils.equals(tempKey, "")) {
                tempKey = newEntry.origin;
            }

            try {
                if (!tempKey.startsWith("")) {
                    tempKey = "" + tempKey;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tempKey = Md5Util.MD5(UrlUtils.getHost(tempKey));
            String key = "" + tempKey;

            // The key is registered in the domain set before any duplicate checks, so it is
            // recorded even when the method returns early below.
            HashSet<String> yuList = JsInjector.getDomainKeys();
            yuList.add(tempKey);
            UserPreference.save("", gson.toJson(new ArrayList<>(yuList)));

            String pwListJson = UserPreference.read(key, "");
            List<Autocomplete.LoginEntry> pwList = new ArrayList<>();
            // If decryption or parsing fails the group is treated as empty, and the write below
            // then replaces the stored data with a list holding only the new entry.
            if (!TextUtils.isEmpty(pwListJson)) {
                try {
                    DesUtils httpClient = new DesUtils(key + "");
                    pwListJson = httpClient.decrypt(pwListJson);
                    ArrayList<Autocomplete.LoginEntry> A = gson.fromJson(pwListJson, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    pwList.addAll(A);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An entry whose origin, username and password all match something already replaced is
            // dropped, so an old password is not saved back after it was changed.
            if (removedEntries != null)
                for (Autocomplete.LoginEntry entry : removedEntries) {
                    if (TextUtils.equals(newEntry.origin, entry.origin) &&
                            TextUtils.equals(newEntry.username, entry.username) &&
                            TextUtils.equals(newEntry.password, entry.password)) {
                        return;
                    }
                }
            boolean isExist = false;
            int delIndex = -1;
            int i = 0;
            // Matches on origin and username. Example: stored (site, bob, p1) and new (site, bob,
            // p1) returns with no write; new (site, bob, p2) stops here with delIndex pointing at
            // the p1 entry.
            for (Autocomplete.LoginEntry entry : pwList) {
                if (TextUtils.equals(newEntry.origin, entry.origin) &&
                        TextUtils.equals(newEntry.username, entry.username)) {
                    if (TextUtils.equals(newEntry.password, entry.password)) {
                        return;
                    }
                    isExist = true;
                    delIndex = i;
                    break;
                }
                i = i + 1;
            }
            // The outdated entry is moved to removedEntries before it leaves the list, so a later
            // save of that same old password is skipped.
            if (isExist && delIndex != -1) {
                removedEntries.add(pwList.get(delIndex));
                pwList.remove(delIndex);
            }

            // The new or updated login goes to the end of the list, so list order follows the
            // order of saves.
            pwList.add(newEntry);
            String temp = gson.toJson(pwList);
            // The listener is notified only after the encrypted list has been written; an
            // encryption failure skips both.
            try {
                DesUtils httpClient = new DesUtils(key + "");
                temp = httpClient.encrypt(temp);
                UserPreference.save(key, temp);
                notifyChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when origin, username and password all match a stored entry;
     * removedEntries is not consulted. It also adds the group key to the persisted domain set, so
     * this lookup writes state.
     */
    public static boolean containsEntry(Autocomplete.LoginEntry newEntry) {
        String tempKey = newEntry.formActionOrigin;
        if (TextUtils.isEmpty(tempKey) || TextUtils.equals(tempKey, "")) {
            tempKey = newEntry.origin;
        }
        tempKey = Md5Util.MD5(UrlUtils.getHost(tempKey));
        String key = "" + tempKey;

        Gson gson = AppAllUseUtil.getInstance().getGson();

        HashSet<String> yuList = JsInjector.getDomainKeys();
        yuList.add(tempKey);
        UserPreference.save("", gson.toJson(new ArrayList<>(yuList)));

        String pwListJson = UserPreference.read(key, "");
        List<Autocomplete.LoginEntry> pwList = new ArrayList<>();
        if (!TextUtils.isEmpty(pwListJson)) {
            try {
                DesUtils httpClient = new DesUtils(key + "");
                pwListJson = httpClient.decrypt(pwListJson);
                ArrayList<Autocomplete.LoginEntry> A = gson.fromJson(pwListJson, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                }.getType());
                pwList.addAll(A);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Autocomplete.LoginEntry entry : pwList) {
            if (TextUtils.equals(newEntry.password, entry.password)
                    && TextUtils.equals(newEntry.origin, entry.origin)
                    && TextUtils.equals(newEntry.username, entry.username)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the entry's origin group first and then its form action group, since saveEntry may
     * have filed it under either. Errors from the origin pass are discarded without printing. The
     * change callback fires even if nothing was removed.
     */
    public static void removeEntry(Autocomplete.LoginEntry entry, String key) {
        try {
            removeFromOrigin(entry, key);
        } catch (Exception e) {
        }
        try {
            removeFromFormAction(entry, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyChanged();

    }

    /**
     * Entries without a form action origin return at once, because saveEntry would have filed them
     * under their origin.
     */
    public static void removeFromFormAction(Autocomplete.LoginEntry entry, String key) {
        String actionOrigin = entry.formActionOrigin;
        if (TextUtils.isEmpty(actionOrigin)) {
            return;
        }
        actionOrigin = Md5Util.MD5(UrlUtils.getHost(actionOrigin));

        // A non-empty key passed in overrides the derived group key. The domain set update further
        // down still uses the hash derived from the entry.
        if (TextUtils.isEmpty(key)) {
            key = "" + actionOrigin;
        }

        Gson gson = AppAllUseUtil.getInstance().getGson();
        String pwListJson = UserPreference.read(key, "");
        List<Autocomplete.LoginEntry> pwList = new ArrayList<>();
        if (!TextUtils.isEmpty(pwListJson)) {
            try {
                DesUtils httpClient = new DesUtils(key + "");
                pwListJson = httpClient.decrypt(pwListJson);
                ArrayList<Autocomplete.LoginEntry> A = gson.fromJson(pwListJson, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                }.getType());
                pwList.addAll(A);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i = 0;
        // Removes only the first entry that matches on form action origin, username and password;
        // duplicates stay stored.
        for (; i < pwList.size(); i++) {
            Autocomplete.LoginEntry entry2 = pwList.get(i);
            if (TextUtils.equals(entry2.formActionOrigin, entry.formActionOrigin) &&
                    TextUtils.equals(entry2.username, entry.username) &&
                    TextUtils.equals(entry2.password, entry.password)) {
                pwList.remove(i);
                break;
            }
        }

        // An emptied group is dropped from the domain set and its stored value is blanked, so
        // enumerators no longer visit it.
        if (pwList.size() == 0) {
            HashSet<String> yuList = JsInjector.getDomainKeys();
            yuList.remove(actionOrigin);
            UserPreference.save("", gson.toJson(new ArrayList<>(yuList)));
            UserPreference.save(key, "");

        } else {
            String temp = gson.toJson(pwList);
            try {
                DesUtils httpClient = new DesUtils(key + "");
                temp = httpClient.encrypt(temp);
                UserPreference.save(key, temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors removeFromFormAction but matches and derives the key from the entry's origin. There
     * is no empty-origin guard here, so behaviour on an empty origin depends on UrlUtils.getHost
     * and Md5Util.
     */
    public static void removeFromOrigin(Autocomplete.LoginEntry entry, String key) {
        String origin = entry.origin;
        origin = Md5Util.MD5(UrlUtils.getHost(origin));

        if (TextUtils.isEmpty(key)) {
            key = "" + origin;
        }

        Gson gson = AppAllUseUtil.getInstance().getGson();
        String pwListJson = UserPreference.read(key, "");
        List<Autocomplete.LoginEntry> pwList = new ArrayList<>();
        if (!TextUtils.isEmpty(pwListJson)) {
            try {
                DesUtils httpClient = new DesUtils(key + "");
                pwListJson = httpClient.decrypt(pwListJson);
                ArrayList<Autocomplete.LoginEntry> A = gson.fromJson(pwListJson, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                }.getType());
                pwList.addAll(A);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i = 0;
        for (; i < pwList.size(); i++) {
            Autocomplete.LoginEntry entry2 = pwList.get(i);
            if (TextUtils.equals(entry2.origin, entry.origin) &&
                    TextUtils.equals(entry2.username, entry.username) &&
                    TextUtils.equals(entry2.password, entry.password)) {
                pwList.remove(i);
                break;
            }
        }

        // When the last entry goes, the key is removed from the domain set and the stored value is
        // blanked; otherwise the shortened list is encrypted and saved back.
        if (pwList.size() == 0) {
            HashSet<String> yuList = JsInjector.getDomainKeys();
            yuList.remove(origin);
            UserPreference.save("", gson.toJson(new ArrayList<>(yuList)));
            UserPreference.save(key, "");

        } else {
            String temp = gson.toJson(pwList);
            try {
                DesUtils httpClient = new DesUtils(key + "");
                temp = httpClient.encrypt(temp);
                UserPreference.save(key, temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges a backup into local state without deleting anything local: block lists are joined,
     * domain keys are added, and the password groups are merged per key.
     */
    public static void restoreBackup(BackUpBean bean) {
        Gson gson = AppAllUseUtil.getInstance().getGson();

        // Passing the combined list through a HashSet before saving drops duplicate block entries.
        ArrayList<String> mBlockList = bean.mBlockList;
        ArrayList<String> origin = getBlockList();
        origin.addAll(mBlockList);
        UserPreference.save("", gson.toJson(new HashSet<>(origin)));

        HashMap<String, String> mPwList = bean.mPwList;

        HashSet<String> yuList = JsInjector.getDomainKeys();
        for (String ya : mPwList.keySet()) {
            yuList.add(ya);
        }
        UserPreference.save("", gson.toJson(new ArrayList<>(yuList)));

        // For a key with no local data, the backup's encrypted text is copied as is, without
        // decrypting it. For a key that already has local data, each backed-up entry goes through
        // saveEntry, so same-origin-and-username logins are replaced, exact matches are skipped,
        // and the listener fires per saved entry.
        for (String key : mPwList.keySet()) {
            if (TextUtils.isEmpty(UserPreference.read("" + key, ""))) {
                UserPreference.save("" + key, mPwList.get(key));
            } else {
                // saveEntry derives its own key from each entry, so a restored entry may land in a
                // different group than the backup key it came from.
                try {
                    String temp = mPwList.get(key);
                    DesUtils httpClient = new DesUtils("" + key + "");
                    temp = httpClient.decrypt(temp);
                    ArrayList<Autocomplete.LoginEntry> A = gson.fromJson(temp, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    for (Autocomplete.LoginEntry entry2 : A) {
                        saveEntry(entry2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * On success the downloaded text is parsed as a BackUpBean and merged; a parse or merge
     * exception turns into onFail, and listener.onSuccess receives the raw downloaded object.
     */
    public static void downloadBackup(ActivityUtils.CloudCallback listener) {
        ActivityUtils.getInstance().downloadPasswordBackup(new ActivityUtils.CloudCallback() {
            @Override
            public void onFail() {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess(Object returnObj) {
                String localData = (String) returnObj;
                try {
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    BackUpBean bean = gson.fromJson(localData, BackUpBean.class);
                    restoreBackup(bean);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(returnObj);
                }
            }
        });
    }

    /**
     * Flattens every group named in the domain set into AutoFillBean rows. Entries that are null
     * or have an empty origin or username are skipped, a null password becomes an empty string,
     * and the account name is always blank.
     */
    public synchronized static ArrayList<AutoFillBean> getAutoFillBeans() {
        ArrayList<AutoFillBean> autoFillBeansNone = new ArrayList<>();
        HashSet<String> allKeys = JsInjector.getDomainKeys();
        for (String key : allKeys) {
            Autocomplete.LoginEntry[] arrays = parseEntries("" + key);
            List<Autocomplete.LoginEntry> pwList = Arrays.asList(arrays);
            for (Autocomplete.LoginEntry entry : pwList) {

                if (entry == null || TextUtils.isEmpty(entry.origin) || TextUtils.isEmpty(entry.username)) {
                    continue;
                }
                AutoFillBean autoFillBean = new AutoFillBean();
                autoFillBean.setAccountName("");
                autoFillBean.setUrl(entry.origin);
                autoFillBean.setDomain(UrlUtils.getDomain(entry.origin));
                autoFillBean.setUsername(entry.username);

                autoFillBean.setPassword(entry.password == null ? "" : entry.password);
                autoFillBean.setGuid(entry.guid);

                autoFillBeansNone.add(autoFillBean);
            }
        }

        allKeys.size();
        autoFillBeansNone.size();
        return autoFillBeansNone;
    }

    /**
     * Reads the stored JSON set of blocked URLs; an empty value gives an empty list. Going through
     * a HashSet drops duplicates, so the order of the returned list is not defined.
     */
    public static ArrayList<String> getBlockList() {
        String str = UserPreference.read("", "");
        HashSet<String> urlList = new HashSet<>();
        Gson gson = AppAllUseUtil.getInstance().getGson();
        if (!TextUtils.isEmpty(str)) {
            HashSet<String> tempList = gson.fromJson(str, new TypeToken<HashSet<String>>() {
            }.getType());
            urlList.addAll(tempList);
        }
        return new ArrayList<>(urlList);
    }

    /**
     * The backup holds each group's stored text unchanged, which is still encrypted, so
     * restoreBackup must decrypt it with the same group key. Building a backup also writes the
     * current time in milliseconds to a preference as a side effect.
     */
    public static String buildBackupJson() {
        BackUpBean bean = new BackUpBean();
        ArrayList<String> mBlockList = getBlockList();
        bean.mBlockList = mBlockList;
        HashSet<String> yuList = JsInjector.getDomainKeys();
        HashMap<String, String> mPwList = new HashMap<>();
        for (String key : yuList) {
            mPwList.put(key, UserPreference.read("" + key, ""));
        }
        bean.mPwList = mPwList;

        UserPreference.save("", "" + System.currentTimeMillis());

        Gson gson = AppAllUseUtil.getInstance().getGson();
        return gson.toJson(bean);
    }


    /**
     * Looks up entries by a caller-supplied string. The MD5 of the whole string is tried first; if
     * that gives nothing and UrlUtils.getHost returns a different string, the MD5 of that host is
     * tried. Any error in the fallback is ignored, and the first lookup's empty result is
     * returned.
     */
    public static Autocomplete.LoginEntry[] findEntries(String key) {
        String originKey = key;
        key = Md5Util.MD5(key);
        Autocomplete.LoginEntry[] arrays = parseEntries("" + key);
        if (arrays.length > 0) return arrays;
        try {
            key = UrlUtils.getHost("" + originKey);
            if (!TextUtils.equals(key, originKey))
                arrays = parseEntries("" + Md5Util.MD5(key));
        } catch (Exception e) {

        }
        return arrays;

    }

    /**
     * Returns the decrypted entries of one group as an array. A missing, unreadable or unparsable
     * value gives an empty array rather than null, so callers can iterate without checks.
     */
    public static Autocomplete.LoginEntry[] parseEntries(String key) {
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String pwListJson = UserPreference.read(key, "");
        try {
            DesUtils httpClient = new DesUtils(key + "");
            pwListJson = httpClient.decrypt(pwListJson);
            if (!TextUtils.isEmpty(pwListJson)) {
                ArrayList<Autocomplete.LoginEntry> temp = gson.fromJson(pwListJson, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                }.getType());
                Autocomplete.LoginEntry[] arrays = new Autocomplete.LoginEntry[temp.size()];
                for (int i = 0; i < temp.size(); i++) {
                    Autocomplete.LoginEntry loginEntry = temp.get(i);
                    arrays[i] = loginEntry;
                }
                return arrays;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Autocomplete.LoginEntry[0];
    }

    private static void notifyChanged() {
        // Copying the volatile field to a local ensures the null check and the run() call see the
        // same listener even if it is replaced concurrently.
        Runnable listener = changeListener;
        if (importing || listener == null) {
            return;
        }
        listener.run();
    }

    /**
     * Replaces all stored logins with the given list. Every known group is blanked, the domain set
     * is emptied and removedEntries is cleared before anything is imported; a null list therefore
     * just wipes the store.
     */
    public static synchronized void importAutoFill(ArrayList<AutoFillBean> list) {
        importing = true;
        try {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            for (String key : JsInjector.getDomainKeys()) {
                UserPreference.save("" + key, "");
            }
            UserPreference.save("", gson.toJson(new ArrayList<String>()));
            removedEntries.clear();
            if (list == null) {
                return;
            }
            int imported = 0;
            // Rows without a URL or username are skipped and not counted. Each remaining row
            // becomes an entry whose origin is also its form action origin, so saveEntry files it
            // under that URL's host.
            for (AutoFillBean fillBean : list) {
                if (fillBean == null || TextUtils.isEmpty(fillBean.getUrl())
                        || TextUtils.isEmpty(fillBean.getUsername())) {
                    continue;
                }
                imported++;
                String origin = fillBean.getUrl();
                if (!origin.contains("")) {
                    origin = "" + origin;
                }
                Autocomplete.LoginEntry.Builder builder = new Autocomplete.LoginEntry.Builder()
                        .origin(origin)
                        .formActionOrigin(origin)
                        .username(fillBean.getUsername())
                        .password(fillBean.getPassword() == null ? "" : fillBean.getPassword());
                if (!TextUtils.isEmpty(fillBean.getGuid())) {
                    builder.guid(fillBean.getGuid());
                }
                // saveEntry is synchronized on the same class lock, which Java locks let this
                // thread take again, so this nested call runs without blocking.
                saveEntry(builder.build());
            }
            // If at least one row was imported but nothing can be read back, the import is
            // reported as failed with an IllegalStateException.
            int savedCount = getAutoFillBeans().size();
            if (imported > 0 && savedCount == 0) {
                throw new IllegalStateException("");
            }
        } finally {
            // The flag is reset even after an exception. No change notification is sent at the end
            // of an import.
            importing = false;
        }
    }

    public static void setOnChangedCallback(Runnable r) {
        changeListener = r;
    }

    /**
     * Without a logged-in user it shows a toast and returns without calling the callback. The wait
     * dialog is shown only when a callback is given, and the activity must be an AppCompatActivity
     * for that cast.
     */
    public static void uploadBackup(Activity activity, ActivityUtils.CloudCallback cloudCallback) {
        if (UserUtil.getUserInfo() == null) {
            ToastUtil.show(activity.getString(R.string.YunBookmarksListActivity_tip3));
            return;
        }
        if (cloudCallback != null) {
            WaitDialog.show((AppCompatActivity) activity, R.string.inupload);
        }

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Cloud data is downloaded and merged first, so the upload that follows carries
                // the union of local and remote logins. If the download fails, nothing is
                // uploaded.
                downloadBackup(new ActivityUtils.CloudCallback() {
                    @Override
                    public void onFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudCallback != null) {
                                    cloudCallback.onFail();
                                }
                                TipDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // This upload is started from the thread that delivers the download
                        // callback, before the UI is told about success; its own result is
                        // reported only by toast.
                        uploadBackupData(activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudCallback != null) {
                                    cloudCallback.onSuccess(null);
                                }
                                TipDialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }


    public static void uploadBackupData(final Context context) {
        // Reads an integer preference that defaults to 1; any other value stops the upload without
        // notifying anyone.
        boolean isSync = UserPreference.read("", 1) == 1;
        if (!isSync) {
            return;
        }
        ActivityUtils.getInstance().uploadPasswordBackup(buildBackupJson(), new ActivityUtils.CloudCallback() {
            @Override
            public void onFail() {
                ToastUtil.show(context.getString(R.string.pass_sys_fail));
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtil.show(context.getString(R.string.pw_sys_success));
            }
        });
    }

}
