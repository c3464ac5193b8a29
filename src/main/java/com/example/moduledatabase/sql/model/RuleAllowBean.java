/*
 * Field-only holder of an id and the rule_data, rule_md5 and DATE strings.
 */
package com.example.moduledatabase.sql.model;

public class RuleAllowBean {
    int id;
    String rule_data;
    String rule_md5;
    String DATE;
}
