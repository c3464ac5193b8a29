/*
 * Groups plain field-only containers used for bookmark cloud sync. They cover a server response
 * with its status flags, counts, revision and cipher fields, along with a signed snapshot
 * download, backup entries, bookmark records, a safety event, a snapshot payload, and the device's
 * local sync state. The outer class is never instantiated and serves only as a namespace. None of
 * the types has logic apart from the defaults in SyncState.
 */
package com.norvanex.moduleuser.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class BookmarkCloudSyncBean {

    private BookmarkCloudSyncBean() {
    }

    public static final class CloudResponse {
        public boolean enabled;
        public boolean initialized;
        public boolean exists;
        public boolean unchanged;
        public boolean base_conflict;
        /**
         * Boxed, so it can be null when absent, unlike code, which defaults to 0.
         */
        public Integer status;
        public String detail;
        public String request_id;
        public String tag;
        public String content_md5;
        public int record_count;
        public int active_count;
        public long revision;
        public long updated_at;
        public String ciphertext;
        public String nonce;
        public String key_id;
        public int crypto_version;
        public boolean read_only_safe_version;
        public boolean snapshot_accepted;
        public boolean delta;
        public boolean legacy_mobile_snapshot_enabled;
        public boolean records_omitted;
        public String public_key;
        public ArrayList<Backup> backups;
        public SafetyEvent safety;
        public SnapshotDownload snapshot_download;
        public ArrayList<Record> records;
        public int code;
    }

    public static final class SnapshotDownload {
        public String url;
        public String aad;
        public String data_key;
        public String data_nonce;
        public String data_tag;
        public String object_hash;
        public String content_md5;
        public int record_count;
        public int active_count;
        public long object_size;
        public long expires_at;
    }

    public static final class Backup {
        public long revision;
        public String content_md5;
        public String device_id;
        public int active_count;
        public long updated_at;
        public String date;
    }

    public static final class Record {
        public String device_id;
        public String cloud_id;
        public String parent_id;
        public String title;
        public String url;
        public String type;
        public int sort_order;
        /**
         * An int flag, not a boolean.
         */
        public int deleted;
        public long created_at;
        public long updated_at;
    }

    public static final class SafetyEvent {
        public String event_id;
        public String source_device;
        public int before_count;
        public long revision;
        public int delete_count;
    }

    public static final class SnapshotPayload {
        public int version;
        public String scope;
        public ArrayList<Record> records;
    }

    /**
     * Each new instance gets a fresh random device id. Its strings start empty and its maps start
     * empty rather than null.
     */
    public static final class SyncState {
        public String deviceId = UUID.randomUUID().toString();
        public long revision;
        public String contentMd5 = "";
        public String acknowledgedSafetyId = "";
        public long ignoredSafetyRevision;
        public boolean initialized;
        public SafetyEvent pendingSafety;
        public HashMap<String, String> nativeToCloud = new HashMap<>();
        public HashMap<String, Record> known = new HashMap<>();
        /**
         * Maps a key to a long value, with the matching Record kept in tombstoneRecords.
         */
        public HashMap<String, Long> tombstones = new HashMap<>();
        public HashMap<String, Record> tombstoneRecords = new HashMap<>();
    }
}
