/*
 * EditText that hands the input method a TInputConnection wrapper instead of the platform
 * connection, so a backspace listener can be attached. Each time a connection is created, the same
 * wrapper is retargeted to the new platform connection and returned.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class PwdEditText extends AppCompatEditText {
    private TInputConnection inputConnection;

    public PwdEditText(Context context) {
        super(context);
        this.init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.inputConnection = new TInputConnection(null, true);
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // One wrapper is reused across calls, so a listener set once keeps working after the input
        // method reconnects.
        this.inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return this.inputConnection;
    }

    public void setBackSpaceListener(TInputConnection.BackspaceListener listener) {
        this.inputConnection.setBackspaceListener(listener);
    }
}
