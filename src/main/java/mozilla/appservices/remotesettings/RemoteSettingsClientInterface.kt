package mozilla.appservices.remotesettings

/**
 * The syncIfEmpty defaults are declared here. Overrides inherit them and cannot restate them.
 */
interface RemoteSettingsClientInterface {
    /**
     * Get the collection name for this client
     */
    fun collectionName(): String

    /**
     * Download an attachment to memory.
     */
    fun getAttachment(record: RemoteSettingsRecord): ByteArray

    /**
     * Get the current set of records for this client
     *
     * If `syncIfEmpty` is true and no records are present, a sync is performed first.
     */
    fun getRecords(syncIfEmpty: Boolean = false): List<RemoteSettingsRecord>?

    /**
     * Get the current set of records for this client, mapped by ID
     */
    fun getRecordsMap(syncIfEmpty: Boolean = false): Map<String, RemoteSettingsRecord>?

    /**
     * Wipe the entire storage for this client
     */
    fun resetStorage()

    fun shutdown()

    fun sync()
    /**
     * An empty companion gives extension functions a receiver on the interface type.
     */
    companion object
}
