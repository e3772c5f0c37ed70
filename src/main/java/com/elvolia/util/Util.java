/*
 * Debounces clicks: isClickFast returns true within 500 ms of the last accepted call, and only
 * accepted calls move preOnClickTime forward.
 */
package com.elvolia.util;

public class Util {

    public static long preOnClickTime=0;

    public static boolean isClickFast(){
        boolean reslot=false;
        long currentTime=System.currentTimeMillis();
        if(currentTime-preOnClickTime<500){
            reslot=true;
        }else{
            preOnClickTime=currentTime;
        }

        return reslot;
    }
}
