package com.elvolia.util;

/**
 * One request parameter for UtilNet: value may be a String, an Integer or a List.
 */
public class KeyValue {
    public String key;
    public Object value;
}
