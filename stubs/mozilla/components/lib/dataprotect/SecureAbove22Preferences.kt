// Stand-in for Mozilla Android Components' lib-dataprotect (Android Keystore preferences, not
// served): only the handle the login store is given.
package mozilla.components.lib.dataprotect

import android.content.Context

class SecureAbove22Preferences(context: Context, name: String)
