/*
 * Pairs evaluateid with an ext string for Java serialization; both fields start null and are
 * returned exactly as last set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class YcXuexipingguBean implements Serializable {
    private static final long serialVersionUID = 9108907207079387951L;
    private String evaluateid;
    private String ext;

    public String getEvaluateid() {
        return evaluateid;
    }

    public void setEvaluateid(String evaluateid) {
        this.evaluateid = evaluateid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
