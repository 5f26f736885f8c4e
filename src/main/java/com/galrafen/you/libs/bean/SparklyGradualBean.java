/*
 * Holds one country entry as four strings, with plain getters and setters and no parsing of its
 * own.
 */
package com.galrafen.you.libs.bean;

/** A country of v1/countries: its name, flag emoji, dialing code and ISO code. */
public class SparklyGradualBean {
    private String name;
    private String flag;
    /**
     * phone and code are stored as text, so no numeric conversion or validation happens here.
     */
    private String phone;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
