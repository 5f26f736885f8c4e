package com.norrero.moon.register.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration wizard's answers, sent whole (Gson) as the body of v2/registrations: each page
 * fills its fields through the wizard's listener.
 */
public class COModeAriesBean {
    public String nick_name;
    /** female, male or other. */
    public String gender;
    /** The partner gender: female, male or other. */
    public String sexuality;
    /** year-month-day, unpadded (e.g. "1990-3-5"). */
    public String birthday;
    /** The signed ids of the uploaded photos, in order. */
    public ArrayList<String> covers;
    /** The chosen intentions' bitmasks. */
    public List<Long> intention;
    public boolean hide_intention;
    public boolean hide_gender;
    public boolean hide_orientation;
}
