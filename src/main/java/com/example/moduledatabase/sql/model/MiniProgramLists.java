package com.example.moduledatabase.sql.model;

/**
 * A saved light app row: its id, its place and the app.
 */
public class MiniProgramLists {
    private int id;
    private int place;
    private MiniProgramEvent miniProgramEvent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public MiniProgramEvent getMiniProgramEvent() {
        return miniProgramEvent;
    }

    public void setMiniProgramEvent(MiniProgramEvent miniProgramEvent) {
        this.miniProgramEvent = miniProgramEvent;
    }
}
