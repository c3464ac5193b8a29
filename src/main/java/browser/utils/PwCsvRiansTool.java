/*
 * Reads a CSV export of saved logins and turns each usable row into an AutoFillBean for password
 * autofill. The header row is indexed by lowercased column name. Each later row's cells are then
 * looked up by name, so column order does not matter and either the url/username/password or the
 * login_uri/login_username/login_password names work. Rows lacking an http address, account or
 * password, or throwing while read, are added to the caller's skippedRows list. A failure opening
 * or reading the file is printed and returns an empty list.
 */
package browser.utils;


import com.norvanex.modulebase.utils.UrlUtils;
import android.text.TextUtils;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import com.example.moduledatabase.sql.model.AutoFillBean;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PwCsvRiansTool {

    /**
     * Each header cell is trimmed, stripped of double quotes and a byte-order mark, and
     * lowercased. The mark matters because a UTF-8 file saved with one puts it before the first
     * name. With duplicate names the later column wins, since put overwrites.
     */
    private static Map<String, Integer> buildHeaderIndex(final String[] header) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < header.length; i++) {
            String key = header[i].trim()
                    .replace("\"", "")
                    .replace("\ufeff", "")
                    .toLowerCase();
            map.put(key, i);
        }
        return map;
    }

    private static String getCell(final String[] row, final Map<String, Integer> indexMap, final String column) {
        Integer idx = indexMap.get(column.toLowerCase());
        return (idx != null && idx < row.length) ? row[idx] : "";
    }

    /**
     * Rows that give no login (no http url, account or password) are not imported; their line
     * numbers (1 = header) go to skippedRows.
     */
    public static List<AutoFillBean> importAutoFillBeans(final String filePath, final List<Integer> skippedRows) {

        List<AutoFillBean> list = new ArrayList<>();

        // The reader handles standard CSV quoting: quoted cells may hold commas, and doubled
        // quotes inside them become one quote. No backslash escape is used.
        CSVParser csvParser = new CSVParserBuilder().withQuoteChar('"').withEscapeChar(CSVParser.NULL_CHARACTER).build();

        try (CSVReader csvReader = new CSVReaderBuilder(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8)).withCSVParser(csvParser).build()) {

            // Every record is loaded at once; record 0 is taken as the header, and skipped row
            // numbers count records, not physical lines.
            List<String[]> data = csvReader.readAll();
            if (data.isEmpty()) return list;

            Map<String, Integer> classicIdx = buildHeaderIndex(data.get(0));

            for (int i = 1; i < data.size(); i++) {
                String[] row = data.get(i);
                try {
                    String url = getCell(row, classicIdx, "url").trim();
                    if (TextUtils.isEmpty(url)) {
                        // The fallback column is reduced to protocol and host before the prefix
                        // check.
                        url = UrlUtils.getProtocolAndHost(getCell(row, classicIdx, "login_uri").trim());
                    }
                    // The check is only a prefix test, so both http and https pass; an empty url
                    // fails here.
                    if (!url.startsWith("http")) {
                        skippedRows.add(i + 1);
                        continue;
                    }
                    // 先用UrlUtils.normalizeUrl()处理，如果失败则直接用原url
                    String processedUrl = UrlUtils.getProtocolAndHost(url);
                    // An empty result keeps the url as read, so an address the helper cannot parse
                    // is still stored whole.
                    if (!TextUtils.isEmpty(processedUrl)) {
                        url = processedUrl;
                    }
                    String acc = getCell(row, classicIdx, "username").trim();
                    if (TextUtils.isEmpty(acc)) {
                        acc = getCell(row, classicIdx, "login_username").trim();
                    }
                    String pwd = getCell(row, classicIdx, "password").trim();
                    if (TextUtils.isEmpty(pwd)) {
                        pwd = getCell(row, classicIdx, "login_password").trim();
                    }
                    TextUtils.isEmpty(url);
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(acc) && !TextUtils.isEmpty(pwd)) {
                        AutoFillBean bean = new AutoFillBean();
                        // A fresh random id per bean means importing the same file twice yields
                        // two separate entries for each login.
                        bean.setSId(UUID.randomUUID().toString());
                        bean.setUpdateAt(System.currentTimeMillis());
                        bean.setPassword(pwd);
                        bean.setHost(UrlUtils.getHost(url));//网站名称
                        bean.setLoginName(acc);//账号
                        bean.setLoginUrl(url);//账号对应的网址
                        bean.setAutoFillType("auto_fill_passwd");//自动填充类型
                        list.add(bean);
                    } else {
                        skippedRows.add(i + 1);
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                    skippedRows.add(i + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
