/*
 * Serializable holder of one entry made of many string fields plus an int id, a position, an icon
 * string and a list of PlugMenuBean, each with a plain getter and setter. No method checks or
 * derives a value, so each getter returns exactly what was last set or the field default.
 */
package com.example.moduledatabase.sql.model;

import com.norvanex.modulebase.beans.PlugMenuBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JSFromNetBean  implements Serializable {
    int id;
    String jsname;
    String jskey;
    String jsintroduce;
    String jsdefault;
    String jseffective;
    String jsistesting;
    String jscondition;
    String originalauthor;
    String jsconttent;
    String jssimpletitie;
    String Jscourse;
    String date;
    String md5;
    /**
     * dealedContent is a field separate from jsconttent; setting one never changes the other.
     */
    String dealedContent;
    /**
     * position starts at 1 and icon at the empty string, so an unset bean reports 1 and "" while
     * id reads 0 and the other fields read null.
     */
    int position=1;
    String icon="";

    /**
     * Java serialization writes this list along with the bean, so every PlugMenuBean in it must
     * itself be serializable, or writing the bean throws NotSerializableException.
     */
    ArrayList<PlugMenuBean> plugMenuBeans;

    /**
     * Stores the caller's list object itself, so later changes made through either reference show
     * up in both.
     */
    public void setPlugMenuBeans(ArrayList<PlugMenuBean> plugMenuBeans) {
        this.plugMenuBeans = plugMenuBeans;
    }

    public ArrayList<PlugMenuBean> getPlugMenuBeans() {
        return plugMenuBeans;
    }


    public String getDate() {
        return date;
    }

    public String getDealedContent() {
        return dealedContent;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getJscondition() {
        return jscondition;
    }

    public String getJsconttent() {
        return jsconttent;
    }

    /**
     * The capitalised field Jscourse backs this getter and setJscourse, which assigns it without
     * this because the parameter name differs in case.
     */
    public String getJscourse() {
        return Jscourse;
    }

    public String getJsdefault() {
        return jsdefault;
    }

    public String getJseffective() {
        return jseffective;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public String getJsistesting() {
        return jsistesting;
    }

    public String getJskey() {
        return jskey;
    }

    public String getJsname() {
        return jsname;
    }

    public String getJssimpletitie() {
        return jssimpletitie;
    }

    public String getMd5() {
        return md5;
    }

    public String getOriginalauthor() {
        return originalauthor;
    }
    public int getPosition() {
        return position;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDealedContent(String dealedContent) {
        this.dealedContent = dealedContent;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJscondition(String jscondition) {
        this.jscondition = jscondition;
    }

    public void setJsconttent(String jsconttent) {
        this.jsconttent = jsconttent;
    }

    public void setJscourse(String jscourse) {
        Jscourse = jscourse;
    }

    public void setJsdefault(String jsdefault) {
        this.jsdefault = jsdefault;
    }

    public void setJseffective(String jseffective) {
        this.jseffective = jseffective;
    }

    public void setJsintroduce(String jsintroduce) {
        this.jsintroduce = jsintroduce;
    }

    public void setJsistesting(String jsistesting) {
        this.jsistesting = jsistesting;
    }

    public void setJskey(String jskey) {
        this.jskey = jskey;
    }

    public void setJsname(String jsname) {
        this.jsname = jsname;
    }

    public void setJssimpletitie(String jssimpletitie) {
        this.jssimpletitie = jssimpletitie;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setOriginalauthor(String originalauthor) {
        this.originalauthor = originalauthor;
    }



    public void setPosition(int position) {
        this.position = position;
    }
}
