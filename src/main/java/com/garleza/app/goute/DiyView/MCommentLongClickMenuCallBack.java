/*
 * An ActionMode callback that fills the mode's menu from the comment menu resource and passes each
 * tapped item to a CommentMenuListener. The menu given to onPrepareActionMode is kept in mMenu so
 * that a click can close it and the end of the mode can clear and close it.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garleza.app.R;

public class MCommentLongClickMenuCallBack implements ActionMode.Callback{
    private Context context;
    private CommentMenuListener listener;
    private Menu mMenu;

    public MCommentLongClickMenuCallBack(Context context, CommentMenuListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater menuInflater = actionMode.getMenuInflater();
        // Returning false when no inflater is available tells the framework not to start the mode.
        if (menuInflater!=null){
            menuInflater.inflate(R.menu.comment_menu_item, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Kept because the click and destroy callbacks receive no menu.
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
        // false reports the click as not handled, even after the listener has run.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // mMenu is still null if onPrepareActionMode never ran.
        if (mMenu==null){
            return;
        }
        mMenu.clear();
        mMenu.close();
    }

    public interface CommentMenuListener{
        void itemClik(ActionMode actionMode,MenuItem menuItem);
    }
}
