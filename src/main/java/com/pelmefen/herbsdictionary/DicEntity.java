/*
 * A plain holder for one dic row that carries no logic: code fills it through setters and reads it
 * through getters. Because it is Serializable, it is put whole into intents, and DicDetailActivity
 * gets it back from the "dic" extra and returns it as its result. Every field is a primitive or a
 * String, which keeps serialization working; a new field of a non-serializable type would make
 * writing it into an intent fail.
 */
package com.pelmefen.herbsdictionary;

import java.io.Serializable;

/**
 * One row of the dic table. Serializable, so it travels in intents as the "dic" extra.
 */
public class DicEntity implements Serializable {
    private int id;
    private String word;
    private String mean;
    /**
     * DicDetailActivity treats 1 as favourite and toggles between 1 and 0, drawing the selected
     * star only for 1.
     */
    private int fav;
    private int his;
    private String sound;
    private int dicType;
    private String note;
    /**
     * A time value; DatabaseHelperTest formats it with getBookmarkTime as a date and minute, and
     * lists notes newest first by it.
     */
    private long noteDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getHis() {
        return his;
    }

    public void setHis(int his) {
        this.his = his;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getDicType() {
        return dicType;
    }

    public void setDicType(int dicType) {
        this.dicType = dicType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(long noteDate) {
        this.noteDate = noteDate;
    }
}
