/*
 * Callbacks the comment bar calls when a like request starts and when it ends.
 */
package com.garleza.app.goute.DiyView.PublicComment;

public interface PubliDialogListener {

    void show();
    void dismiss();

}
