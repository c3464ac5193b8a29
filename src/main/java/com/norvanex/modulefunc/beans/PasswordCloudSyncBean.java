/*
 * Groups the data shapes of a password cloud sync exchange: the request bodies (enable toggle,
 * bootstrap, sync), the response, and the sync state kept on the client. Every field is public and
 * has no accessors, and many field names use snake_case. CloudResponse can carry items, backups
 * and a SafetyEvent. BootstrapRequest and SyncRequest each hold a safety event id string.
 * SyncState keeps the last revision, separate maps for live and deleted item keys, and a pending
 * SafetyEvent.
 */
package com.norvanex.modulefunc.beans;

import java.util.ArrayList;
import java.util.HashMap;

public final class PasswordCloudSyncBean {
    /**
     * The private constructor blocks instantiation from outside, so the outer class only
     * namespaces the nested types.
     */
    private PasswordCloudSyncBean() {
    }

    public static final class Item {
        public String key;
        public String username;
        public String password;
        public String origin;
        public String formActionOrigin;
        public long mtime;
        /**
         * deleted is an int, not a boolean, and defaults to 0.
         */
        public int deleted;
    }

    public static final class Backup {
        public String date;
        public long revision;
        public long updated_at;
        public int active_count;
    }

    public static final class CloudResponse {
        public boolean enabled;
        public boolean initialized;
        public long revision;
        public boolean unchanged;
        public ArrayList<Item> items;
        public SafetyEvent safety;
        public ArrayList<Backup> backups;
        public String request_id;
        public String detail;
        /**
         * status is a boxed Integer, so it stays null when unset, while the other numeric fields
         * default to 0.
         */
        public Integer status;
        public int crypto_version;
        public String key_id;
        public String public_key;
        public String nonce;
        public String ciphertext;
        public String tag;
        public String legacy_migration_status;
        public int legacy_record_count;
        public int new_record_count;
    }

    public static final class SafetyEvent {
        public String event_id;
        public long revision;
        public int before_count;
        public int delete_count;
        public String source_device;
    }

    public static final class EnabledRequest {
        public boolean enabled;

        public EnabledRequest(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class BootstrapRequest {
        public long known_revision;
        public String acknowledged_safety_event_id;
        public boolean force_items;

        /**
         * Copies the camelCase parameters into the snake_case fields one to one.
         */
        public BootstrapRequest(long knownRevision, String acknowledgedSafetyEventId, boolean forceItems) {
            this.known_revision = knownRevision;
            this.acknowledged_safety_event_id = acknowledgedSafetyEventId;
            this.force_items = forceItems;
        }
    }

    /**
     * There is no constructor, so fields start as null or 0 until the caller assigns them.
     */
    public static final class SyncRequest {
        public String mode;
        public long base_revision;
        public ArrayList<Item> items;
        public String resolve_safety_event_id;
    }

    public static final class SyncState {
        /**
         * These three strings start as empty rather than null, so code reading them before
         * assignment gets "" instead of null.
         */
        public String storage = "";
        public boolean initialized;
        public long revision;
        public String deviceId;
        public String acknowledgedSafetyId = "";
        public String promptedSafetyId = "";
        /**
         * known and tombstones map an item key to a long, which keeps live and deleted keys apart.
         * knownItems and tombstoneItems hold an ItemIdentity per key with the same split.
         */
        public HashMap<String, Long> known = new HashMap<>();
        public HashMap<String, Long> tombstones = new HashMap<>();
        public HashMap<String, ItemIdentity> knownItems = new HashMap<>();
        public HashMap<String, ItemIdentity> tombstoneItems = new HashMap<>();
        public boolean dirty;
        public SafetyEvent pendingSafety;
    }

    public static final class ItemIdentity {
        public String origin;
        public String username;
        public String password;
    }
}
