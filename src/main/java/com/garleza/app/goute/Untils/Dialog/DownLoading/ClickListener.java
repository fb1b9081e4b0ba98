/*
 * Callback contract with two actions, pause and restart, for a listener to implement.
 */
package com.garleza.app.goute.Untils.Dialog.DownLoading;

public interface ClickListener {
    void pause();
    void restart();
}
