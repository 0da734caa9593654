/*
 * Turns a release of Enter or D-pad center in an EditText into one callback carrying the field's
 * current text.
 */
package com.pelvaro.expresspda.listener;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvaro.expresspda.utils.LogUtil;

/**
 * 输入框中点击了enter才触发的监听
 */
public abstract class OnEditTextEnterListener implements View.OnKeyListener {

    @Override
    @Deprecated
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtil.keyLog(event.toString());
        // 仅在EditText中抬起回车键或确认键时回调
        if (v instanceof EditText) {
            // Both down and up events reach onKey, so filtering on ACTION_UP gives one callback
            // per press. Only that up event is consumed.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                onEditTextEnterListener(((EditText) v).getText().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 输入框中点击了enter才触发的监听
     *
     * @param s
     */
    public abstract void onEditTextEnterListener(String s);

}
