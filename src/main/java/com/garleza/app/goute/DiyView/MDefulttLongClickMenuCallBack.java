/*
 * An ActionMode callback that adds no items: onCreateActionMode keeps whatever menu the framework
 * supplies and returns true so the mode starts. Clicks go to its own CommentMenuListener and then
 * close the prepared menu; ending the mode clears and closes it.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class MDefulttLongClickMenuCallBack implements ActionMode.Callback{
    private Context context;
    private CommentMenuListener listener;
    private Menu mMenu;

    public MDefulttLongClickMenuCallBack(Context context, CommentMenuListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // true lets the mode start even though no items were added here.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        mMenu=menu;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (listener!=null){
            listener.itemClik(actionMode, menuItem);
        }
        if (mMenu!=null){
            mMenu.close();
        }
        // false reports the click as not handled after the listener has run.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (mMenu==null){
            return;
        }
        mMenu.clear();
        mMenu.close();
    }

    /**
     * Same shape as the listener in MCommentLongClickMenuCallBack but a distinct type, so an
     * implementation of one does not fit the other.
     */
    public interface CommentMenuListener{
        void itemClik(ActionMode actionMode,MenuItem menuItem);
    }
}
