/*
 * Callback interface with one method for reacting when progress is cancelled.
 */
package com.garleza.app.goute.http.progress;

public interface ProgressCancelListener {
    //监听取消消息
    void onCancelProgress();
}
