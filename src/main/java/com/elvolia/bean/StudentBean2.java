/*
 * Stores the strings wxid, wxusername and wxnick for Java serialization. Each accessor reads or
 * writes one field without checks, so each value is null until it is set.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class StudentBean2 implements Serializable{
    private static final long serialVersionUID = 9108907207079387951L;
    private String wxid;
    private String wxusername;

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public String getWxusername() {
        return wxusername;
    }

    public void setWxusername(String wxusername) {
        this.wxusername = wxusername;
    }

    public String getWxnick() {
        return wxnick;
    }

    public void setWxnick(String wxnick) {
        this.wxnick = wxnick;
    }

    /**
     * Declared after the accessors that use it; Java resolves fields anywhere in the class body,
     * so this placement changes nothing.
     */
    private String wxnick;

}
