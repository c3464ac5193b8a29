/*
 * Serves saved logins to GeckoView autofill and records new ones through PassWordUtil. Domain
 * lookups run on a pool thread and answer with an empty array when saving is turned off or the
 * lookup fails.
 */
package com.norvanex.modulewebgecko.delegate;

import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;

public class YjAutocompleteStorageDelegate implements Autocomplete.StorageDelegate {
    private Map<String, Autocomplete.LoginEntry> mStorage = new HashMap<String, Autocomplete.LoginEntry>();

    @Override
    public GeckoResult<Autocomplete.LoginEntry[]> onLoginFetch() {
        // Returns only this in-memory map's entries; the domain lookups below read from
        // PassWordUtil instead.
        return GeckoResult.fromValue(mStorage.values().toArray(new Autocomplete.LoginEntry[0]));
    }

    @Override
    public GeckoResult<Autocomplete.LoginEntry[]> onLoginFetch(final String domain) {
        // The default of true means lookups run unless SAVEPW was explicitly set to false.
        boolean isSave = UserPreference.read("SAVEPW", true);
        if (!isSave) {
            return GeckoResult.fromValue(new Autocomplete.LoginEntry[0]);
        }


        final GeckoResult<Autocomplete.LoginEntry[]> loginEntryGeckoResult = new GeckoResult<>();

        // The result is returned before the lookup finishes. Every path inside the runnable
        // completes it, so Gecko is never left waiting.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Autocomplete.LoginEntry[] results = PassWordUtil.getPw(domain);
                    loginEntryGeckoResult.complete(results);
                } catch (Exception e) {
                    loginEntryGeckoResult.complete(new Autocomplete.LoginEntry[0]);
                }
            }
        });

        return loginEntryGeckoResult;
    }

    @Override
    public void onLoginSave(final Autocomplete.LoginEntry login) {
        // Clears PassWordUtil.deleteList before the new login is stored.
        PassWordUtil.deleteList.clear();
        PassWordUtil.addPw(login);
    }

    @Override
    public void onLoginUsed(Autocomplete.LoginEntry login,
                            int usedFields) {
        // no-op
    }
}
