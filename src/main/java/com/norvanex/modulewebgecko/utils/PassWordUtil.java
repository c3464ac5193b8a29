/*
 * Keeps the browser's saved website logins in user preferences, one encrypted JSON list of
 * GeckoView LoginEntry objects per host. Each list sits under "MKWVL" plus the MD5 of the host
 * from UrlUtils.getSingledianHost, and the MD5 suffixes in use are saved as a list under
 * "MKWVLIST". Every read and write uses DesUtils keyed with the preference key plus "moujiji".
 * addPw and deletePw rewrite one host's list and tell the change listener. getAll, updateSyncInfo
 * and replaceAll treat all entries as numbered AutoFillBean rows for sync. The backup methods move
 * the whole store to and from the cloud, and sysPw merges the download before it uploads.
 */
package com.norvanex.modulewebgecko.utils;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.utils.ActivityUtils;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.example.moduledatabase.utils.UserUtil;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.mozilla.geckoview.Autocomplete;

public class PassWordUtil {

     /**
      * Holds entries that addPw has replaced with a new password. addPw refuses any login exactly
      * equal to one of them, so a merged backup cannot bring an old password back. It lives only
      * in memory, and replaceAll clears it.
      */
     public static ArrayList<Autocomplete.LoginEntry> deleteList;
     // told of each save and delete (the cloud sync schedules itself from it)
     private static volatile Runnable changeListener;

     static {
          deleteList = new ArrayList<>();
     }


     /**
      * 是否已经有了
      */
     public static boolean checkHave(Autocomplete.LoginEntry login) {
          String formActionOrigin = login.formActionOrigin;
          // The host is taken from formActionOrigin alone, then hashed to the same key that addPw
          // writes under.
          String md5key = Md5Util.MD5(UrlUtils.getSingledianHost(formActionOrigin));
          String key = "MKWVL" + md5key;
          Gson gson = AppAllUseUtil.getInstance().getGson();
          String pwData = UserPreference.read(key, "");
          ArrayList<Autocomplete.LoginEntry> pwLists = new ArrayList<>();
          // A missing value, or one that fails to decrypt or parse, leaves the list empty, so the
          // answer is false.
          if (!TextUtils.isEmpty(pwData)) {
               try {
                    DesUtils d2 = new DesUtils(key + "moujiji");
                    pwData = d2.decrypt(pwData);
                    ArrayList<Autocomplete.LoginEntry> temp = gson.fromJson(pwData, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    pwLists.addAll(temp);
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
          // A match needs password, formActionOrigin and username all equal; TextUtils.equals
          // counts two nulls as equal.
          for (Autocomplete.LoginEntry s : pwLists) {
               boolean existSame = false;
               if (TextUtils.equals(login.password, s.password)) {
                    if (TextUtils.equals(login.formActionOrigin, s.formActionOrigin)) {
                         if (TextUtils.equals(login.username, s.username)) {
                              existSame = true;
                         }
                    }
               }
               if (existSame) {
                    return true;
               }
          }
          return false;
     }

     /**
      * Synchronized so that concurrent saves cannot interleave their read-modify-write of one
      * host's list. replaceAll and docode also add entries through this method.
      */
     public static synchronized void addPw(Autocomplete.LoginEntry login) {
          try {
               String formActionOrigin = login.formActionOrigin;
               // Falls back to origin, so a login with no form action still gets a host key.
               if (TextUtils.isEmpty(formActionOrigin)) {
                    formActionOrigin = login.origin;
               }
               formActionOrigin = UrlUtils.getSingledianHost(formActionOrigin);
               String md5key = Md5Util.MD5(formActionOrigin);
               String key = "MKWVL" + md5key;
               Gson gson = AppAllUseUtil.getInstance().getGson();
               // The host is entered in the MKWVLIST index before anything else. This happens even
               // when the login later turns out to be a duplicate and nothing is written.
               HashSet<String> passWordList = MyUtils.getPassWordList();
               passWordList.add(md5key);
               ArrayList<String> backUpList = new ArrayList<>(passWordList);
               UserPreference.save("MKWVLIST", gson.toJson(backUpList));
               String pwData = UserPreference.read(key, "");
               ArrayList<Autocomplete.LoginEntry> pwLists = new ArrayList<>();
               if (!TextUtils.isEmpty(pwData)) {
                    try {
                         DesUtils d2 = new DesUtils(key + "moujiji");
                         pwData = d2.decrypt(pwData);
                         ArrayList<Autocomplete.LoginEntry> temp = gson.fromJson(pwData, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                         }.getType());
                         pwLists.addAll(temp);
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
               }
               // An exact match with an entry this method replaced earlier stops here, with
               // nothing saved and no notification.
               if (deleteList != null) {
                    for (Autocomplete.LoginEntry delete : deleteList) {
                         boolean existSame = false;
                         if (TextUtils.equals(login.formActionOrigin, delete.formActionOrigin)) {
                              if (TextUtils.equals(login.username, delete.username)) {
                                   if (TextUtils.equals(login.password, delete.password)) {
                                        existSame = true;
                                   }
                              }
                         }
                         if (existSame) {
                              return;
                         }
                    }
               }

               // Looks for an entry with the same formActionOrigin and username. With the same
               // password the login is already stored, and the method returns. With a different
               // password, that entry's index becomes pos.
               int pos = -1;
               int tempPos = 0;
               for (Autocomplete.LoginEntry s : pwLists) {
                    boolean existSame = false;
                    if (TextUtils.equals(login.formActionOrigin, s.formActionOrigin)) {
                         if (TextUtils.equals(login.username, s.username)) {
                              existSame = true;
                         }
                    }
                    if (existSame) {
                         if (TextUtils.equals(login.password, s.password)) {
                              return;
                         } else {
                              pos = tempPos;
                              break;
                         }
                    }
                    tempPos++;
               }
               // For example, with the list [a/u1/p1, a/u2/p2] and a new login a/u2/p3, pos is 1.
               // a/u2/p2 moves to deleteList, and the list becomes [a/u1/p1, a/u2/p3].
               if (pos != -1) {
                    deleteList.add(pwLists.get(pos));
                    pwLists.remove(pos);
               }
               // The new or changed entry always goes last, so an update moves it to the end, and
               // the row ids from getAll shift.
               pwLists.add(login);
               pwData = gson.toJson(pwLists);
               try {
                    DesUtils d2 = new DesUtils(key + "moujiji");
                    pwData = d2.encrypt(pwData);
                    UserPreference.save(key, pwData);
                    // The listener is told only after the encrypted list has been saved.
                    notifyChanged();
               } catch (Exception e) {
                    e.printStackTrace();
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * A non-empty key names the preference to edit. The MD5 used for the index is still derived
      * from the entry's own origin.
      */
     public static void deletePw(Autocomplete.LoginEntry loginEntry, String key) {
          String formActionOrigin = loginEntry.formActionOrigin;
          if (TextUtils.isEmpty(formActionOrigin)) {
               formActionOrigin = loginEntry.origin;
          }
          String md5key = Md5Util.MD5(UrlUtils.getSingledianHost(formActionOrigin));
          if (TextUtils.isEmpty(key)) {
               key = "MKWVL" + md5key;
          }
          Gson gson = AppAllUseUtil.getInstance().getGson();
          String pwData = UserPreference.read(key, "");
          ArrayList<Autocomplete.LoginEntry> pwLists = new ArrayList<>();
          if (!TextUtils.isEmpty(pwData)) {
               try {
                    DesUtils d2 = new DesUtils(key + "moujiji");
                    pwData = d2.decrypt(pwData);
                    ArrayList<Autocomplete.LoginEntry> temp = gson.fromJson(pwData, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    pwLists.addAll(temp);
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
          // Only the first entry with equal formActionOrigin, username and password is removed.
          for (int i = 0; i < pwLists.size(); i++) {
               Autocomplete.LoginEntry loginEntry1 = pwLists.get(i);
               boolean existSame = false;
               if (TextUtils.equals(loginEntry1.formActionOrigin, loginEntry.formActionOrigin)) {
                    if (TextUtils.equals(loginEntry1.username, loginEntry.username)) {
                         if (TextUtils.equals(loginEntry1.password, loginEntry.password)) {
                              existSame = true;
                         }
                    }
               }
               if (existSame) {
                    pwLists.remove(i);
                    break;
               }
          }

          // An emptied list removes the host from the index and blanks its value. This also
          // happens when nothing was stored or decryption failed. The listener is told even if no
          // entry was removed.
          if (pwLists.size() == 0) {
               HashSet<String> passWordList = MyUtils.getPassWordList();
               passWordList.remove(md5key);
               ArrayList<String> backUpList = new ArrayList<>(passWordList);
               UserPreference.save("MKWVLIST", gson.toJson(backUpList));
               UserPreference.save(key, "");
               notifyChanged();
          } else {
               pwData = gson.toJson(pwLists);
               try {
                    DesUtils d2 = new DesUtils(key + "moujiji");
                    pwData = d2.encrypt(pwData);
                    UserPreference.save(key, pwData);
                    notifyChanged();
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
     }

     public static Autocomplete.LoginEntry[] getPwByKey(String key) {
          Gson gson = AppAllUseUtil.getInstance().getGson();
          String pwData = UserPreference.read(key, "");
          // Decryption is inside the try, so a missing or corrupt value ends in an empty array,
          // never null.
          try {
               DesUtils d2 = new DesUtils(key + "moujiji");
               pwData = d2.decrypt(pwData);
               if (!TextUtils.isEmpty(pwData)) {
                    ArrayList<Autocomplete.LoginEntry> pwLists = gson.fromJson(pwData, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    // The array holds the parsed objects themselves. updateSyncInfo changes one of
                    // them and saves the array back.
                    Autocomplete.LoginEntry[] pwBeans = new Autocomplete.LoginEntry[pwLists.size()];
                    for (int i = 0; i < pwLists.size(); i++) {
                         pwBeans[i] = pwLists.get(i);
                    }
                    return pwBeans;
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
          return new Autocomplete.LoginEntry[0];
     }


     public static Autocomplete.LoginEntry[] getPw(String domain) {
          // The domain is first hashed exactly as given.
          String md5key = Md5Util.MD5(domain);
          String key = "MKWVL" + md5key;
          Autocomplete.LoginEntry[] pwLists = getPwByKey(key);
          if (pwLists.length > 0) {
               return pwLists;
          }
          try {
               // Fall back to the main domain of the host
               String dHost = "https://" + domain;
               String bigHost = UrlUtils.getSingledianHost(dHost);
               if (TextUtils.equals(bigHost, domain)) {
                    return pwLists;
               }
               md5key = Md5Util.MD5(bigHost);
               key = "MKWVL" + md5key;
               return getPwByKey(key);
          } catch (Exception e) {
          }
          return pwLists;
     }

     public static void setOnChangeListener(Runnable listener) {
          // Only one listener is kept; a new one replaces the old, and null removes it.
          changeListener = listener;
     }

     private static void notifyChanged() {
          // The volatile field is read once into a local, so a concurrent change to null between
          // the check and run() cannot throw. The listener runs on the caller's thread.
          Runnable listener = changeListener;
          if (listener != null) {
               listener.run();
          }
     }

     /**
      * Every saved login as one row; the id is the row's place in this listing, the sync key is
      * the entry's guid and its time is kept under "MKWVSYNC".
      */
     public static synchronized ArrayList<AutoFillBean> getAll() {
          // Row ids count across hosts in the order getPassWordList yields them, then in list
          // order within each host. updateSyncInfo walks the same order, so an id only matches
          // while the store is unchanged between the two calls.
          ArrayList<AutoFillBean> all = new ArrayList<>();
          Map<String, Long> times = syncTimes();
          for (String md5key : MyUtils.getPassWordList()) {
               for (Autocomplete.LoginEntry entry : getPwByKey("MKWVL" + md5key)) {
                    AutoFillBean bean = new AutoFillBean();
                    bean.setId(all.size());
                    bean.setAutoFillType("auto_fill_passwd");
                    // origin is preferred as the login URL, with formActionOrigin used when origin
                    // is empty.
                    bean.setLoginUrl(TextUtils.isEmpty(entry.origin) ? entry.formActionOrigin : entry.origin);
                    bean.setHost(UrlUtils.getHost(bean.getLoginUrl()));
                    bean.setLoginName(entry.username);
                    bean.setPassword(entry.password == null ? "" : entry.password);
                    bean.setSId(entry.guid);
                    // Entries without a guid, or whose guid has no stored time, get updateAt -1.
                    Long time = entry.guid == null ? null : times.get(entry.guid);
                    bean.setUpdateAt(time == null ? -1 : time);
                    all.add(bean);
               }
          }
          return all;
     }

     /**
      * Gives row id (as getAll numbers them) the sync key and time.
      */
     public static synchronized void updateSyncInfo(int id, String syncKey, long updateAt) {
          // first is the row id of the current host's first entry. For example, with hosts of 2
          // and 3 entries, id 3 passes the first host, since 3 is not below 0+2. first becomes 2,
          // and id 3 is below 2+3, so entries[1] of the second host is chosen.
          int first = 0;
          for (String md5key : MyUtils.getPassWordList()) {
               String key = "MKWVL" + md5key;
               Autocomplete.LoginEntry[] entries = getPwByKey(key);
               if (id < first + entries.length) {
                    // The guid is set on the parsed object and the whole array is encrypted again.
                    // No listener is told, and an id past the last row saves nothing.
                    entries[id - first].guid = syncKey;
                    try {
                         Gson gson = AppAllUseUtil.getInstance().getGson();
                         UserPreference.save(key, new DesUtils(key + "moujiji").encrypt(gson.toJson(entries)));
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                    // The time is recorded under the new sync key even if saving the entry failed.
                    Map<String, Long> times = syncTimes();
                    times.put(syncKey, updateAt);
                    UserPreference.save("MKWVSYNC", AppAllUseUtil.getInstance().getGson().toJson(times));
                    return;
               }
               first += entries.length;
          }
     }

     /**
      * Makes the rows the whole store (listeners are not told); false when none could be saved.
      */
     public static synchronized boolean replaceAll(List<AutoFillBean> rows) {
          // Every host value and the index are blanked. deleteList is cleared as well, so that an
          // earlier replacement cannot block an incoming row.
          for (String md5key : MyUtils.getPassWordList()) {
               UserPreference.save("MKWVL" + md5key, "");
          }
          UserPreference.save("MKWVLIST", "[]");
          deleteList.clear();
          Map<String, Long> times = new HashMap<>();
          // The listener is detached while the rows go through addPw, so its calls to
          // notifyChanged do nothing. The finally restores the listener even if adding throws.
          Runnable listener = changeListener;
          changeListener = null;
          try {
               for (AutoFillBean row : rows) {
                    // Both origins are set to the row's URL. A later row with the same URL and
                    // name but another password replaces the earlier row, and the replaced one
                    // goes into deleteList.
                    addPw(new Autocomplete.LoginEntry.Builder()
                            .guid(row.getSId())
                            .origin(row.getLoginUrl())
                            .formActionOrigin(row.getLoginUrl())
                            .username(row.getLoginName())
                            .password(row.getPassword() == null ? "" : row.getPassword())
                            .build());
                    if (row.getSId() != null) {
                         times.put(row.getSId(), row.getUpdateAt());
                    }
               }
          } finally {
               changeListener = listener;
          }
          // The time map is rebuilt only from the incoming rows, dropping every earlier guid's
          // time.
          UserPreference.save("MKWVSYNC", AppAllUseUtil.getInstance().getGson().toJson(times));
          // Empty input counts as success; otherwise at least one row must read back from the
          // store.
          return rows.isEmpty() || !getAll().isEmpty();
     }

     private static Map<String, Long> syncTimes() {
          String json = UserPreference.read("MKWVSYNC", "");
          Map<String, Long> times = TextUtils.isEmpty(json) ? null : AppAllUseUtil.getInstance().getGson()
                  .fromJson(json, new TypeToken<HashMap<String, Long>>() {
                  }.getType());
          // A missing value, or JSON that parses to null, gives a new empty map, so callers can
          // always put into the result.
          return times == null ? new HashMap<>() : times;
     }

     public static String getDataString() {
          BackUpBean backUpBean = new BackUpBean();
          backUpBean.mBlockList = getBlockList();
          HashSet<String> tempList = MyUtils.getPassWordList();
          HashMap<String, String> passwordList = new HashMap<>();
          for (String temp : tempList) {
               // Values are copied still encrypted, keyed by the bare MD5 suffix. docode can store
               // them unchanged because the decryption key is rebuilt from that suffix.
               String s = UserPreference.read("MKWVL" + temp, "");
               passwordList.put(temp, s);
          }
          backUpBean.mPwList = passwordList;
          // The current time is stored as the last upload time as soon as the data is built,
          // before any upload is tried.
          UserPreference.save("LASTUPLOADTIMEv2", "" + System.currentTimeMillis());
          Gson gson = AppAllUseUtil.getInstance().getGson();
          return gson.toJson(backUpBean);
     }

     public static void uplaod(Context mct) {
          // An unset setting reads as 1, so uploading is on unless SAVEPWSETTLE holds another
          // value.
          int onlinePw = UserPreference.read("SAVEPWSETTLE", 1);
          if (onlinePw == 1) {
               ActivityUtils.getInstance().uploadPasswordBackup(getDataString(), new ActivityUtils.CloudCallback() {
                    @Override
                    public void onSuccess(Object res) {
                         // The result is reported through ToastUtil.showEventBus, using mct only
                         // to look up the text.
                         ToastUtil.showEventBus(mct.getString(R.string.pw_sys_success));
                    }

                    @Override
                    public void onFail() {
                         ToastUtil.showEventBus(mct.getString(R.string.pass_sys_fail));
                    }
               });
          }
     }

     public static ArrayList<String> getBlockList() {
          // SAVEPWBLOCK holds a JSON set; passing it through a HashSet removes duplicates, and an
          // unset value gives an empty list.
          String blockSet = UserPreference.read("SAVEPWBLOCK", "");
          HashSet<String> strings = new HashSet<>();
          Gson gson = AppAllUseUtil.getInstance().getGson();
          if (!TextUtils.isEmpty(blockSet)) {
               HashSet<String> temp = gson.fromJson(blockSet, new TypeToken<HashSet<String>>() {
               }.getType());
               strings.addAll(temp);
          }
          ArrayList<String> tempList = new ArrayList<>(strings);
          return tempList;
     }

     public static void docode(BackUpBean backUpBean) {
          Gson gson = AppAllUseUtil.getInstance().getGson();
          ArrayList<String> blockList = backUpBean.mBlockList;
          ArrayList<String> currentBlockList = getBlockList();
          // The saved block list becomes the union of the local list and the backup's list.
          currentBlockList.addAll(blockList);
          HashSet<String> tempBlockList = new HashSet<>(currentBlockList);
          UserPreference.save("SAVEPWBLOCK", gson.toJson(tempBlockList));
          HashMap<String, String> pwList = backUpBean.mPwList;
          // Every host in the backup joins the index, whether or not its entries merge below.
          HashSet<String> auxstrings = MyUtils.getPassWordList();
          for (String key : pwList.keySet()) {
               System.out.println("key: " + key);
               auxstrings.add(key);
          }
          ArrayList<String> backUpList = new ArrayList<>(auxstrings);
          UserPreference.save("MKWVLIST", gson.toJson(backUpList));
          for (String key : pwList.keySet()) {
               String currentPw = UserPreference.read("MKWVL" + key, "");
               // A host with nothing stored locally takes the backup's encrypted value unchanged.
               if (TextUtils.isEmpty(currentPw)) {
                    UserPreference.save("MKWVL" + key, pwList.get(key));
                    continue;
               }
               // Merge the downloaded entries into the local ones
               try {
                    DesUtils d2 = new DesUtils(("MKWVL" + key) + "moujiji");
                    String tempS = d2.decrypt(pwList.get(key));
                    ArrayList<Autocomplete.LoginEntry> tempArray = gson.fromJson(tempS, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    for (Autocomplete.LoginEntry temp : tempArray) {
                         addPw(temp);
                    }
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }

     }

     public static void download(ActivityUtils.CloudCallback callBack) {
          ActivityUtils.getInstance().downloadPasswordBackup(new ActivityUtils.CloudCallback() {
               @Override
               public void onSuccess(Object res) {
                    // The download result is expected to be the JSON string that getDataString
                    // produces.
                    String backupjson = (String) res;
                    try {
                         Gson gson = AppAllUseUtil.getInstance().getGson();
                         BackUpBean backUpBean = gson.fromJson(backupjson, BackUpBean.class);
                         docode(backUpBean);
                    } catch (Exception e) {
                         // A parse or merge failure is passed to the caller's onFail, and
                         // onSuccess is not called.
                         e.printStackTrace();
                         if (callBack != null) {
                              callBack.onFail(String.valueOf(e));
                         }
                         return;
                    }
                    if (callBack != null) {
                         callBack.onSuccess(res);
                    }
               }

               @Override
               public void onFail(String msg) {
                    if (callBack != null) {
                         callBack.onFail(msg);
                    }
               }
          });

     }

     public static void sysPw(Activity mContext, ActivityUtils.CloudCallback callBack) {
          // Syncing needs a signed-in user; without one, only a message is shown.
          UserMsgBean u = UserUtil.getUserInfo();
          if (u == null) {
               ToastUtil.showEventBus(mContext.getString(R.string.YunBookmarksListActivity_tip3));
               return;
          }
          // The wait dialog is shown only when there is a callback, and it needs the Activity to
          // be an AppCompatActivity.
          if (callBack != null)
               WaitDialog.show((AppCompatActivity) mContext, R.string.inupload);
          // Download and merge run on a pool thread. Upload follows only after the merge, so the
          // backup ends up holding both sides' logins.
          GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
               @Override
               public void run() {
                    PassWordUtil.download(new ActivityUtils.CloudCallback() {
                         @Override
                         public void onSuccess(Object res) {
                              PassWordUtil.uplaod(mContext);
                              // The callback and the dialog dismissal run on the UI thread, after
                              // the upload has started.
                              mContext.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                        if (callBack != null) {
                                             callBack.onSuccess(null);
                                        }
                                        TipDialog.dismiss();
                                   }
                              });
                         }

                         @Override
                         public void onFail(String msg) {
                              // no backup yet: the first sync uploads; any other failure ends the wait
                              if ("empty".equals(msg)) {
                                   // Calls this callback's own onSuccess, so the first sync still
                                   // uploads and closes the dialog.
                                   onSuccess(null);
                                   return;
                              }
                              // On any other failure the dialog is closed, and the caller's
                              // callback is not told.
                              ToastUtil.showEventBus(mContext.getString(R.string.pass_sys_fail));
                              mContext.runOnUiThread(TipDialog::dismiss);
                         }
                    });
               }
          });
     }
}
