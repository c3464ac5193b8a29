/*
 * Serializable holder of thirteen String settings that Gson fills by matching JSON keys to field
 * names. The public fields and the getter and setter pairs read and write the same values with no
 * checks or defaults.
 */
package com.norvanex.modulefunc.safe.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field changes it, and serialized copies stored before the change no longer read back.
 */
public class MWebmsgBean implements Serializable{
    public String jiekou;
    public String jk1url;
    public String jk1_danwei;
    public String jk1_xz;
    public String jk1_bah;
    public String jk1_mc;
    public String safe_gj;
    public String safe_gjtag;
    public String safe_wx;
    public String jk2url;
    /**
     * These three have no key in the default JSON in SafeMsgUtil, so they are null unless a
     * fetched reply provides them.
     */
    public String jkicon;
    public String guanjia;
    public String weixin;

    public String getJiekou() {
        return jiekou;
    }

    public void setJiekou(String jiekou) {
        this.jiekou = jiekou;
    }

    public String getJk1url() {
        return jk1url;
    }

    public void setJk1url(String jk1url) {
        this.jk1url = jk1url;
    }

    public String getJk1_danwei() {
        return jk1_danwei;
    }

    public void setJk1_danwei(String jk1_danwei) {
        this.jk1_danwei = jk1_danwei;
    }

    public String getJk1_xz() {
        return jk1_xz;
    }

    public void setJk1_xz(String jk1_xz) {
        this.jk1_xz = jk1_xz;
    }

    public String getJk1_bah() {
        return jk1_bah;
    }

    public void setJk1_bah(String jk1_bah) {
        this.jk1_bah = jk1_bah;
    }

    public String getJk1_mc() {
        return jk1_mc;
    }

    public void setJk1_mc(String jk1_mc) {
        this.jk1_mc = jk1_mc;
    }

    public String getSafe_gj() {
        return safe_gj;
    }

    public void setSafe_gj(String safe_gj) {
        this.safe_gj = safe_gj;
    }

    public String getSafe_gjtag() {
        return safe_gjtag;
    }

    public void setSafe_gjtag(String safe_gjtag) {
        this.safe_gjtag = safe_gjtag;
    }

    public String getSafe_wx() {
        return safe_wx;
    }

    public void setSafe_wx(String safe_wx) {
        this.safe_wx = safe_wx;
    }

    public String getJk2url() {
        return jk2url;
    }

    public void setJk2url(String jk2url) {
        this.jk2url = jk2url;
    }

    public String getJkicon() {
        return jkicon;
    }

    public void setJkicon(String jkicon) {
        this.jkicon = jkicon;
    }

    public String getGuanjia() {
        return guanjia;
    }

    public void setGuanjia(String guanjia) {
        this.guanjia = guanjia;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
