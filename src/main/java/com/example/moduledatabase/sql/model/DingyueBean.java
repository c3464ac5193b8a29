package com.example.moduledatabase.sql.model;

/**
 * A subscribed search source: where its results come from (url) and how they are read from the
 * answer (content). Stored as JSON in the dingyue table and sent by the server's source list.
 */
public class DingyueBean {

    // URL: fetched over http; WEB: loaded in a web view
    public enum Type {URL, WEB}

    // JSOUP: css selectors pick the items; JS: a script reads them
    public enum CoType {JSOUP, JS}

    public static class MURL {
        public String ct;
        public String mo;
        public String data;
        public String ua;
        public String icon;
        public String origin;
        public int start;
        public Type tps;

        public String getCt() {
            return ct;
        }

        public String getUa() {
            return ua;
        }

        public String getIcon() {
            return icon;
        }

        public int getStart() {
            return start;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public void setMo(String mo) {
            this.mo = mo;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTps(Type tps) {
            this.tps = tps;
        }
    }

    public static class CONTENT {
        public String item;
        public String title;
        public String url;
        public String intro;
        public String head;
        public String img;
        public CoType tps;

        public CoType getTps() {
            return tps;
        }

        public String getUrl() {
            return url;
        }

        public void setTps(CoType tps) {
            this.tps = tps;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    public int id;
    public String title;
    public MURL url;
    public CONTENT content;
    public String introduction;
    public String after;
    public int time;
    public boolean open;
    // true when the source has no %page in its addresses: only page 0 is asked for
    public boolean siglepage;

    public boolean isSiglepage() {
        return siglepage;
    }

    public void setSiglepage(boolean siglepage) {
        this.siglepage = siglepage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MURL getUrl() {
        return url;
    }

    public void setUrl(MURL url) {
        this.url = url;
    }

    public CONTENT getContent() {
        return content;
    }

    public void setContent(CONTENT content) {
        this.content = content;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
