package com.elvolia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilString {

    /**
     * 时间戳（秒）转换为日期字符串
     * @param timeStamp 时间戳字符串（秒）
     * @param format 日期格式
     * @return 为空时返回空字符串；format 为空时默认格式为 yyyy-MM-dd HH:mm:ss 格式
     * **/
    public static  String timeStamp2Date(String timeStamp,String format){
        String time="";
        // The literal text "null" is treated like a missing value.
        if (timeStamp==null||timeStamp.isEmpty()||timeStamp.equals("null")) {
            return time;
        }
        if (format==null||format.isEmpty()) {
            format="yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds, so "1" becomes 1000 ms. Non-numeric
        // input throws NumberFormatException. The default time zone applies.
        time=sdf.format(new Date(Long.valueOf(timeStamp+"000")));
        return time;
    }

    /** A whole number from text; text that is empty or not a number gives 0. */
    public static int parseNum(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
