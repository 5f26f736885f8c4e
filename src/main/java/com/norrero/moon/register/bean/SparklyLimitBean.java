package com.norrero.moon.register.bean;

import java.util.ArrayList;

/**
 * The body of v1/registrations (the older body-features registration): the profile's basics and
 * the chosen body features.
 */
public class SparklyLimitBean {
    public String birthday;
    public String gender;
    public String sexuality;
    public String nick_name;
    public ArrayList<String> covers;
    public ArrayList<String> favfeatures;
}
