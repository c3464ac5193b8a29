/*
 * Carries a snapshot of one page element's attributes: tag, id, class names, text, link and source
 * URLs split into host and path, box edges and size as strings, and its paths through frames,
 * shadow roots and parent. All fields are public, so callers may read or write them directly as
 * well as through the setters and getters, which cover only some fields. Implementing Serializable
 * lets the whole object go through Java serialization, since every field is a String, int or
 * boolean.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;

public class DomBean implements Serializable {
    public String all;
    public String bottom;
    public String class_name;
    public String clean_id;
    public String frame_path;
    public String clean_class_name;
    public String height;
    public String href;
    public String id;
    public String left;
    public String origin_host;
    public String parent_path;
    public String right;
    public int rule_type;
    public String shadow_path;
    public int sibling_index;
    public String src;
    public String src_host;
    public String src_path;
    public String tag_name;
    public String text;
    public String text_fingerprint;
    public String top;
    public String width;
    public String href_host;
    public String href_path;
    /**
     * input and isVideo both start false, and only isVideo has accessors. Those accessors are
     * setVideo and isVideo, so bean tools see a property called video.
     */
    public boolean input = false;
    public boolean isVideo = false;


    public void setAll(String all) {
        this.all = all;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setOrigin_host(String origin_host) {
        this.origin_host = origin_host;
    }

    public void setRule_type(int rule_type) {
        this.rule_type = rule_type;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getAll() {
        return all;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getHeight() {
        return height;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getLeft() {
        return left;
    }

    public String getOrigin_host() {
        return origin_host;
    }

    public int getRule_type() {
        return rule_type;
    }

    public String getSrc() {
        return src;
    }

    public String getTag_name() {
        return tag_name;
    }

    /**
     * text has a getter but no setter, so it changes only by direct field access.
     */
    public String getText() {
        return text;
    }

    public String getTop() {
        return top;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
