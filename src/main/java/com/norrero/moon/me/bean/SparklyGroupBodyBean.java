package com.norrero.moon.me.bean;

/** A body-feature tag: its name and whether it is selected. */
public class SparklyGroupBodyBean {
    private String name;
    private boolean select;
    /** The tag's icon (a drawable resource id), for the feature picker. */
    private transient int res;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
