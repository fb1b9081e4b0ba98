/*
 * Wraps an InputConnection so a backspace can be intercepted before any text is removed. Both
 * routes an input method may use are covered: deleteSurroundingText(1, 0) and a DEL key event. The
 * listener is asked first, and only when it is absent or returns false does the call reach the
 * wrapped connection.
 */
package com.garleza.app.goute.DiyView;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 描述：包装输入法连接，把退格（软键盘的 deleteSurroundingText 或 DEL 按键）报告给 BackspaceListener；
 * 监听返回 true 表示已处理，不再删除文字。
 */
public class TInputConnection extends InputConnectionWrapper {
    private BackspaceListener backspaceListener;

    public interface BackspaceListener {
        /**
         * @return true 表示退格已被处理，输入框内容不再删除
         */
        boolean onBackspace();
    }

    public TInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setBackspaceListener(BackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a single-character delete before the cursor is offered to the listener; longer or
        // forward deletes always pass straight through.
        if (backspaceListener != null && beforeLength == 1 && afterLength == 0 && backspaceListener.onBackspace()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN consults the listener, so one press is reported once; the matching
        // ACTION_UP still reaches the wrapped connection.
        if (backspaceListener != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && backspaceListener.onBackspace()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }
}
