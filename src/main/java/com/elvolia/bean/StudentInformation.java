/*
 * Pairs two strings, mun and wz, in a Serializable holder with a getter and setter for each.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class StudentInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mun;
    private String wz;

    public String getMun() {
        return mun;
    }

    public void setMun(String mun) {
        this.mun = mun;
    }

    public String getWz() {
        return wz;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }
}
