/*
 * Returns the util's securePreferences whenever invoked, reading the property at call time rather
 * than capturing it when the object is built.
 */
package com.norvanex.modulecommon.utils

import mozilla.components.lib.dataprotect.SecureAbove22Preferences

internal class AccountManagerUtilPasswordsStorageClosure1x1(private val util: AccountManagerUtil) : () -> SecureAbove22Preferences {
    override fun invoke(): SecureAbove22Preferences {
        return util.securePreferences
    }

}
