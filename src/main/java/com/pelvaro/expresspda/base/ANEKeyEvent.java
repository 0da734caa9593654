/*
 * Names the two device keys the screens react to: OK is D-pad centre, hang-up is back.
 */
package com.pelvaro.expresspda.base;

import android.view.KeyEvent;

public class ANEKeyEvent {
    /**
     * 手机的OK键
     */
    public static final int Key_OK = KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * 手机的挂断键
     */
    public static final int Key_HangUp = KeyEvent.KEYCODE_BACK;
}
