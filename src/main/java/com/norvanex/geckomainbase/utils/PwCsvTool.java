/*
 * Reads a CSV export of saved logins and turns each usable row into a GeckoView login entry. The
 * header row is read first and mapped from column names to positions. Each later row is split on
 * commas outside quotes, and its fields are looked up by name through that map; when the first
 * column name is empty, an alternate name is tried. Rows without an address starting with http, a
 * username or a password are skipped, and an exception on one row drops only that row.
 */
package com.norvanex.geckomainbase.utils;

import android.text.TextUtils;

import com.norvanex.modulebase.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.geckoview.Autocomplete;

public class PwCsvTool {

    /**
     * Strips at most one quote from each end, each end checked on its own, then turns each doubled
     * quote into one. A lone quote becomes an empty string.
     */
    private static String removeQuotes(String input) {
        if (input.startsWith("\"")) {
            input = input.substring(1);
        }
        if (input.endsWith("\"")) {
            input = input.substring(0, input.length() - 1);
        }
        return input.replace("\"\"", "\"");
    }


    /**
     * Returns an empty list when the file cannot be opened or has no header line. A read error
     * part way through keeps the entries already added.
     */
    public static List<Autocomplete.LoginEntry> parseCsv(String csvFilePath) {
        List<Autocomplete.LoginEntry> credentials = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new FileReader(csvFilePath))) {
            // 读取表头
            String headerLine = br.readLine();
            if (headerLine == null)
                return credentials;

            // 获取表头的列名到索引的映射
            Map<String, Integer> columnMap = getColumnMap(headerLine);

            // 读取其余行
            String line;
            while ((line = br.readLine()) != null) {
                try {
                    // 解析每行数据
                    String[] columns = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

                    // 获取列值并去除引号和空白字符
                    String url = getColumnValue(columns, columnMap, "url").trim();
                    // When there is no url column, or it is empty, the login_uri value is passed
                    // through UrlUtils.getProtocolAndHost instead.
                    if (TextUtils.isEmpty(url)) {
                        url = getColumnValue(columns, columnMap, "login_uri").trim();
                        url = UrlUtils.getProtocolAndHost(url);
                    }

                    // Rows whose url came out empty also stop here, since an empty string does not
                    // start with http.
                    if (!url.startsWith("http"))
                        continue;


                    // When getProtocolAndHost gives a non-empty value, that value replaces the
                    // url; otherwise the url is kept as read.
                    String formActionOrigin = UrlUtils.getProtocolAndHost(url);

                    if (!TextUtils.isEmpty(formActionOrigin)) {
                        url = formActionOrigin;
                    }


                    String username = getColumnValue(columns, columnMap, "username").trim();
                    if (TextUtils.isEmpty(username))
                        username = getColumnValue(columns, columnMap, "login_username").trim();

                    String password = getColumnValue(columns, columnMap, "password").trim();

                    if (TextUtils.isEmpty(password))
                        password = getColumnValue(columns, columnMap, "login_password").trim();


                    // After this step origin and form action origin always hold the same string.
                    if (TextUtils.isEmpty(formActionOrigin))
                        formActionOrigin = url;

                    // 如果 url、username 和 password 都非空，则创建对象
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        Autocomplete.LoginEntry credential = new Autocomplete.LoginEntry.Builder()
                                .origin(url)
                                .username(username)
                                .formActionOrigin(formActionOrigin)
                                .password(password).build();
                        credentials.add(credential);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return credentials;
    }

    /**
     * Each header name is trimmed, stripped of every quote and lower-cased, so "URL" and " url"
     * both map to url. The header is split on plain commas, and a repeated name keeps its last
     * index.
     */
    private static Map<String, Integer> getColumnMap(String headerLine) {
        Map<String, Integer> columnMap = new HashMap<>();
        String[] columns = headerLine.split(",");
        for (int i = 0; i < columns.length; i++) {
            columnMap.put(columns[i].trim().replace("\"", "").toLowerCase(), i);
        }
        return columnMap;
    }

    /**
     * An unknown column or a row shorter than the header yields an empty string, so callers can
     * trim the result without a null check.
     */
    private static String getColumnValue(String[] columns, Map<String, Integer> columnMap, String columnName) {
        Integer columnIndex = columnMap.get(columnName.toLowerCase());
        return removeQuotes(columnIndex != null && columnIndex < columns.length ? columns[columnIndex] : "");
    }


}
