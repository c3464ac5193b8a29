package com.example.moduledatabase.sql.model;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A download record (table downloadv4); DATE is in seconds.
 */
public class DownloadV2Bean {
    private int id;
    private String taskid;
    private String percent;
    private int DATE;
    private String url;
    private String ua;
    private String length;
    private String path;
    private String status;
    private String name;
    private String extra;
    private String weburl;
    private String speed;

    public DownloadV2Bean(int id, String taskid, String percent, int DATE, String url, String ua, String length,
                          String path, String status, String name, String extra, String weburl, String speed) {
        this.id = id;
        this.taskid = taskid;
        this.percent = percent;
        this.DATE = DATE;
        this.url = url;
        this.ua = ua;
        this.length = length;
        this.path = path;
        this.status = status;
        this.name = name;
        this.extra = extra;
        this.weburl = weburl;
        this.speed = speed;
    }

    public int getId() {
        return id;
    }

    public String getTaskId() {
        return taskid;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getDATE() {
        return DATE;
    }

    public String getUrl() {
        return url;
    }

    public String getUa() {
        return ua;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    /** Sets the record's type (e.g. "coredownload"), kept among extra's string pairs. */
    public void setType(String type) {
        HashMap<String, String> pairs = DownloadV3ProviderWrapper.getStringStringHashMap(extra);
        if (pairs == null) pairs = new HashMap<>();
        pairs.put("type", type);
        extra = new Gson().toJson(pairs);
    }

    public String getWeburl() {
        return weburl;
    }

    public String getSpeed() {
        return speed;
    }
}
