package com.norrero.moon.register.bean;

import java.util.ArrayList;

/** The body of v1/registrations (the older body-features registration): the profile's basics. */
public class SparklyLimitBean {
    public String birthday;
    public String gender;
    public String sexuality;
    public String nick_name;
    public ArrayList<String> covers;
}
