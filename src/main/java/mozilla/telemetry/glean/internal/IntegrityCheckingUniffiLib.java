/*
 * Binds a set of no-argument native functions from a shared library through JNA and, as soon as
 * the class is initialized, hands its singleton to two GleanKt check routines. The static block
 * fixes the order: the library name comes from GleanKt.findLibraryName, registration attaches
 * every native method below to a same-named exported symbol, and only then do the checks run
 * against INSTANCE. One getter returns an int contract version. All the others return a short each
 * and are grouped by name into constructor, func and method entries. The class holds no mutable
 * state and serves only to expose these getters.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Native;

/**
 * Integrity check functions: registers the native library and verifies the
 * contract version and API checksums when the class is loaded.
 */
public final class IntegrityCheckingUniffiLib {
    /**
     * This field sits above the static block, and static initializers run in textual order, so
     * INSTANCE is already assigned when it is passed to the two checks. If the field were moved
     * below the block, they would receive null. Class initialization happens once per class
     * loader, so the checks also run once per loader.
     */
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    static {
        // JNA direct mapping binds each native method of this class to the exported function of
        // the same name in the library named by GleanKt.findLibraryName. This has to come first,
        // because calling a native method before it is bound fails with UnsatisfiedLinkError. A
        // Java name with no matching export makes registration itself fail, so every method name
        // here must match a library symbol character for character.
        Native.register(IntegrityCheckingUniffiLib.class, GleanKt.findLibraryName("glean"));
        // INSTANCE lets this check reach ffi_glean_core_uniffi_contract_version through the
        // now-bound methods. Any exception escaping this block fails class initialization with
        // ExceptionInInitializerError, and every later use of the class then gets
        // NoClassDefFoundError.
        GleanKt.uniffiCheckContractApiVersion(INSTANCE);
        // This check receives the same INSTANCE so it can call the checksum getters below. It runs
        // only if registration and the version check above finished without throwing.
        GleanKt.uniffiCheckApiChecksums(INSTANCE);
    }

    /**
     * The constructor is private so INSTANCE stays the only object. The native methods are
     * instance methods, so callers need that object to reach them.
     */
    private IntegrityCheckingUniffiLib() {
    }

    /**
     * This is the one getter typed int instead of short, so its declared width must stay 32 bits
     * to match the native return. Every other declaration in the class returns short.
     */
    public final native int ffi_glean_core_uniffi_contract_version();

    /**
     * The getters from here to uuidmetric_new are named
     * uniffi_glean_core_checksum_constructor_<type>_new, one per type, in alphabetical order of
     * type. Each takes no arguments and returns a Java short, which is signed. A value read here
     * therefore lies between -32768 and 32767, and any comparison against it has to use that same
     * range.
     */
    public final native short uniffi_glean_core_checksum_constructor_booleanmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_countermetric_new();

    public final native short uniffi_glean_core_checksum_constructor_customdistributionmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_datetimemetric_new();

    public final native short uniffi_glean_core_checksum_constructor_denominatormetric_new();

    public final native short uniffi_glean_core_checksum_constructor_duallabeledcountermetric_new();

    public final native short uniffi_glean_core_checksum_constructor_eventmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_labeledboolean_new();

    public final native short uniffi_glean_core_checksum_constructor_labeledcounter_new();

    public final native short uniffi_glean_core_checksum_constructor_labeledquantity_new();

    public final native short uniffi_glean_core_checksum_constructor_labeledstring_new();

    public final native short uniffi_glean_core_checksum_constructor_memorydistributionmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_numeratormetric_new();

    public final native short uniffi_glean_core_checksum_constructor_objectmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_pingtype_new();

    public final native short uniffi_glean_core_checksum_constructor_quantitymetric_new();

    public final native short uniffi_glean_core_checksum_constructor_ratemetric_new();

    public final native short uniffi_glean_core_checksum_constructor_stringlistmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_stringmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_textmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_timespanmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_timingdistributionmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_urlmetric_new();

    public final native short uniffi_glean_core_checksum_constructor_uuidmetric_new();

    /**
     * The entries from here to update_distribution carry the checksum_func_ prefix rather than
     * constructor or method. They are listed in ASCII order of the function name;
     * set_experiment_active, for example, precedes set_experimentation_id because '_' sorts before
     * 'a'.
     */
    public final native short uniffi_glean_core_checksum_func_glean_apply_server_knobs_config();

    public final native short uniffi_glean_core_checksum_func_glean_enable_logging();

    public final native short uniffi_glean_core_checksum_func_glean_enable_logging_to_fd();

    public final native short uniffi_glean_core_checksum_func_glean_get_debug_view_tag();

    public final native short uniffi_glean_core_checksum_func_glean_get_log_pings();

    public final native short uniffi_glean_core_checksum_func_glean_get_registered_ping_names();

    public final native short uniffi_glean_core_checksum_func_glean_get_upload_task();

    public final native short uniffi_glean_core_checksum_func_glean_handle_client_active();

    public final native short uniffi_glean_core_checksum_func_glean_handle_client_inactive();

    public final native short uniffi_glean_core_checksum_func_glean_initialize();

    public final native short uniffi_glean_core_checksum_func_glean_initialize_for_subprocess();

    public final native short uniffi_glean_core_checksum_func_glean_persist_ping_lifetime_data();

    public final native short uniffi_glean_core_checksum_func_glean_process_ping_upload_response();

    public final native short uniffi_glean_core_checksum_func_glean_register_event_listener();

    public final native short uniffi_glean_core_checksum_func_glean_set_debug_view_tag();

    public final native short uniffi_glean_core_checksum_func_glean_set_dirty_flag();

    public final native short uniffi_glean_core_checksum_func_glean_set_experiment_active();

    public final native short uniffi_glean_core_checksum_func_glean_set_experiment_inactive();

    public final native short uniffi_glean_core_checksum_func_glean_set_experimentation_id();

    public final native short uniffi_glean_core_checksum_func_glean_set_log_pings();

    public final native short uniffi_glean_core_checksum_func_glean_set_source_tags();

    public final native short uniffi_glean_core_checksum_func_glean_set_test_mode();

    public final native short uniffi_glean_core_checksum_func_glean_set_upload_enabled();

    public final native short uniffi_glean_core_checksum_func_glean_shutdown();

    public final native short uniffi_glean_core_checksum_func_glean_submit_ping_by_name();

    public final native short uniffi_glean_core_checksum_func_glean_submit_ping_by_name_sync();

    public final native short uniffi_glean_core_checksum_func_glean_test_destroy_glean();

    public final native short uniffi_glean_core_checksum_func_glean_test_get_attribution();

    public final native short uniffi_glean_core_checksum_func_glean_test_get_distribution();

    public final native short uniffi_glean_core_checksum_func_glean_test_get_experiment_data();

    public final native short uniffi_glean_core_checksum_func_glean_test_get_experimentation_id();

    public final native short uniffi_glean_core_checksum_func_glean_unregister_event_listener();

    public final native short uniffi_glean_core_checksum_func_glean_update_attribution();

    public final native short uniffi_glean_core_checksum_func_glean_update_distribution();

    /**
     * From here to the end, names follow checksum_method_<type>_<method>, grouped by type and
     * ordered alphabetically within each group. Most types pair their recording calls with
     * test_get_value and test_get_num_recorded_errors entries.
     */
    public final native short uniffi_glean_core_checksum_method_booleanmetric_set();

    public final native short uniffi_glean_core_checksum_method_booleanmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_booleanmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_countermetric_add();

    public final native short uniffi_glean_core_checksum_method_countermetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_countermetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_samples();

    public final native short uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_single_sample();

    public final native short uniffi_glean_core_checksum_method_customdistributionmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_customdistributionmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_datetimemetric_set();

    public final native short uniffi_glean_core_checksum_method_datetimemetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_datetimemetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_datetimemetric_test_get_value_as_string();

    public final native short uniffi_glean_core_checksum_method_denominatormetric_add();

    public final native short uniffi_glean_core_checksum_method_denominatormetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_denominatormetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_duallabeledcountermetric_get();

    public final native short uniffi_glean_core_checksum_method_duallabeledcountermetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_duallabeledcountermetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_eventmetric_record();

    public final native short uniffi_glean_core_checksum_method_eventmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_eventmetric_test_get_value();

    /**
     * The gleaneventlistener group, and the ongleanevents and pingtype groups further down, are
     * the only groups without the test_get_value and test_get_num_recorded_errors pair.
     */
    public final native short uniffi_glean_core_checksum_method_gleaneventlistener_on_event_recorded();

    public final native short uniffi_glean_core_checksum_method_labeledboolean_get();

    public final native short uniffi_glean_core_checksum_method_labeledboolean_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_labeledboolean_test_get_value();

    public final native short uniffi_glean_core_checksum_method_labeledcounter_get();

    public final native short uniffi_glean_core_checksum_method_labeledcounter_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_labeledcounter_test_get_value();

    public final native short uniffi_glean_core_checksum_method_labeledquantity_get();

    public final native short uniffi_glean_core_checksum_method_labeledquantity_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_labeledquantity_test_get_value();

    public final native short uniffi_glean_core_checksum_method_labeledstring_get();

    public final native short uniffi_glean_core_checksum_method_labeledstring_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_labeledstring_test_get_value();

    public final native short uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate();

    public final native short uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate_samples();

    public final native short uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_numeratormetric_add_to_numerator();

    public final native short uniffi_glean_core_checksum_method_numeratormetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_numeratormetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_objectmetric_record_schema_error();

    public final native short uniffi_glean_core_checksum_method_objectmetric_set_string();

    public final native short uniffi_glean_core_checksum_method_objectmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_objectmetric_test_get_value();

    /**
     * The ongleanevents group has five getters, one per name listed here, and none of them is a
     * test_ entry.
     */
    public final native short uniffi_glean_core_checksum_method_ongleanevents_cancel_uploads();

    public final native short uniffi_glean_core_checksum_method_ongleanevents_initialize_finished();

    public final native short uniffi_glean_core_checksum_method_ongleanevents_shutdown();

    public final native short uniffi_glean_core_checksum_method_ongleanevents_start_metrics_ping_scheduler();

    public final native short uniffi_glean_core_checksum_method_ongleanevents_trigger_upload();

    public final native short uniffi_glean_core_checksum_method_pingtype_set_enabled();

    public final native short uniffi_glean_core_checksum_method_pingtype_submit();

    public final native short uniffi_glean_core_checksum_method_quantitymetric_set();

    public final native short uniffi_glean_core_checksum_method_quantitymetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_quantitymetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_ratemetric_add_to_denominator();

    public final native short uniffi_glean_core_checksum_method_ratemetric_add_to_numerator();

    public final native short uniffi_glean_core_checksum_method_ratemetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_ratemetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_stringlistmetric_add();

    public final native short uniffi_glean_core_checksum_method_stringlistmetric_set();

    public final native short uniffi_glean_core_checksum_method_stringlistmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_stringlistmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_stringmetric_set();

    public final native short uniffi_glean_core_checksum_method_stringmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_stringmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_textmetric_set();

    public final native short uniffi_glean_core_checksum_method_textmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_textmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_cancel();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_set_raw_nanos();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_start();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_stop();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_timespanmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_samples();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_single_sample();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_cancel();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_start();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_stop_and_accumulate();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_urlmetric_set();

    public final native short uniffi_glean_core_checksum_method_urlmetric_test_get_num_recorded_errors();

    public final native short uniffi_glean_core_checksum_method_urlmetric_test_get_value();

    public final native short uniffi_glean_core_checksum_method_uuidmetric_generate_and_set();

    public final native short uniffi_glean_core_checksum_method_uuidmetric_set();

    public final native short uniffi_glean_core_checksum_method_uuidmetric_test_get_num_recorded_errors();

    /**
     * This is the last declaration. Registration binds every native method of the class, so any
     * getter added after it needs a matching export in the same library, or the static block
     * fails.
     */
    public final native short uniffi_glean_core_checksum_method_uuidmetric_test_get_value();
}
