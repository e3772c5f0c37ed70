package com.elvolia.util;

import java.util.Calendar;

public class DataString {

    /**
     * 今天是星期几: 日, 一, 二, 三, 四, 五, 六
     */
    public static String StringData() {
        Calendar calendar = Calendar.getInstance();
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        return week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
