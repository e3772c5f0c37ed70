// Stand-in for Config of the com.xiaozhu "photos" module, which no registry serves; written from
// this app's callers: the screen size in pixels, which the app writes (nothing here reads it).
package com.xiaozhu.photos.base;

public class Config {
    public static int EXACT_SCREEN_HEIGHT;
    public static int EXACT_SCREEN_WIDTH;
}
