package com.norrero.moon.main.model;

/** The main screen's tabs and their pages. */
public enum SparklyRobotSurface {
    match(0), Msg(1), Me(2), MyPro(3);

    private final int value;

    SparklyRobotSurface(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
