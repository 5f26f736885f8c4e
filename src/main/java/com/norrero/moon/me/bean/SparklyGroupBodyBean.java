package com.norrero.moon.me.bean;

/** A body-feature tag: its name and whether it is selected. */
public class SparklyGroupBodyBean {
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
