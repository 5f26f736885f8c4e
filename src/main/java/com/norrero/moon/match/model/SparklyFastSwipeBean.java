package com.norrero.moon.match.model;

import java.util.ArrayList;

/** The body of PUT v1/favfeatures: the names of the body features the user likes. */
public class SparklyFastSwipeBean {
    public ArrayList<String> favfeatures;
}
