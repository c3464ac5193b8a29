/*
 * Contract for a named source of autofill entries that loads and saves whole lists and runs
 * commands for callers.
 */
package com.norvanex.modulefunc.utils;

import com.example.moduledatabase.sql.model.AutoFillBean;

import java.util.ArrayList;

public interface AutoFillSource {
    String getName();
    ArrayList<AutoFillBean> load() throws Exception;
    void save(ArrayList<AutoFillBean> pwds) throws Exception;
    void execute(Runnable command);
}
