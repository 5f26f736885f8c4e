package com.norrero.moon.me.bean;

import java.io.Serializable;

/** A feature name in a profile's myfeatures / favfeatures. */
public class SparklyCreator implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
