/*
 * Field-only holder whose hit_times and last_hit are kept as strings and are reachable only from
 * this package.
 */
package com.example.moduledatabase.sql.model;

public class AdBlockHistoryBean {
    int id;
    String block_url;
    String origin_url;
    String host;
    int rule_type;
    String rule_data;
    String rule_md5;
    String hit_times;
    String  last_hit;
}
