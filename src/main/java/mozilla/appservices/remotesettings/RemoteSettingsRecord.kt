/*
 * Holds one settings record: its id, modification time, deletion flag, optional attachment and
 * JSON fields.
 */
package mozilla.appservices.remotesettings

import org.json.JSONObject

data class RemoteSettingsRecord (
    var id: String,
    var lastModified: ULong,
    var deleted: Boolean,
    var attachment: Attachment?,
    var fields: JSONObject
) {
    companion object
}
