package com.norrero.moon.register;

/** One choice in the gender lists: its label and whether it is selected. */
public class SparklyAnimationSlimBean {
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
