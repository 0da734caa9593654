package com.pelvaro.expresspda.base;

/**
 * 23 and 4 equal KeyEvent.KEYCODE_DPAD_CENTER and KeyEvent.KEYCODE_BACK.
 */
public class ANEKeyEvent {
    /**
     * 手机的OK键
     */
    public static final int Key_OK = 23;
    /**
     * 手机的挂断键
     */
    public static final int Key_HangUp = 4;
}
