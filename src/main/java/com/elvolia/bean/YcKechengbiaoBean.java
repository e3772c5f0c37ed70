/*
 * Pairs csid with an ext string for Java serialization; both fields start null and are returned
 * exactly as last set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class YcKechengbiaoBean implements Serializable {
    private static final long serialVersionUID = 9108907207079387951L;
    private String csid;
    private String ext;

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
