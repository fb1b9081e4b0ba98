/*
 * Shows a centered confirm/cancel dialog built on MyLoading, passing the count time and timeout
 * listener straight to it. Both constructors inflate the layout and wire the buttons at once, so
 * the chainable setters work right after construction. A click on either button dismisses the
 * dialog, then calls onEnsure or onCancel on the listener given through setClickListenerInterface.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.TextUntil;

public class UserEnsureDialog extends MyLoading {
    private clickListenerInterface clickListenerInterface;
    private Context context;
    private TextView title;
    private TextView desc;
    private TextView ensure;
    private TextView cancel;
    /**
     * Parent cleanup runs first, then the context and listener references are dropped.
     */
    @Override
    public void ondestory() {
        super.ondestory();
        context=null;
        clickListenerInterface=null;
    }

    /**
     * Uses the NormalDialogStyle theme; the other constructor takes the theme id as modelId.
     */
    public UserEnsureDialog(Context context,int countTime, timeOutListner timeOutListner) {
        super(context, R.style.NormalDialogStyle,countTime, timeOutListner);
        this.context=context;
        initView();

    }

    public UserEnsureDialog(Context context,int modelId, int countTime, timeOutListner timeOutListner) {
        super(context, modelId,countTime, timeOutListner);
        this.context=context;
        initView();

    }

    // Content view is built in initView()
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }
    /**
     * Inflated with no parent, so the window attributes below set the size: centered and wrapping
     * the content. Touches outside don't close it, so only the buttons answer the dialog.
     */
    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.user_ensure_dialog, null);
         title = view.findViewById(R.id.user_ensure_title);
         desc = view.findViewById(R.id.user_ensure_desc);
         ensure = view.findViewById(R.id.user_ensure_ensure);
         cancel = view.findViewById(R.id.user_ensure_cancel);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Each button gets its own instance of the same handler, which tells them apart by view
        // id.
        ensure.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
    }
    public UserEnsureDialog setClickListenerInterface(UserEnsureDialog.clickListenerInterface ner){
        this.clickListenerInterface =ner;
        return this;
    }
    public UserEnsureDialog setTitle(String title){
        // Text that TextUntil.isEmpty rejects keeps the layout's current title instead of blanking
        // it; setDesc follows the same rule.
        if (this.title!=null && !TextUntil.isEmpty(title))
        this.title.setText(title);
        return this;
    }
    public UserEnsureDialog setDesc(String desc){
        if (this.desc!=null && !TextUntil.isEmpty(desc))
        this.desc.setText(desc);
        return this;
    }
    public UserEnsureDialog setEnsureTv(String ensure){
        // Unlike setTitle, empty text here puts in a fixed default label, so this call never
        // leaves the button blank.
        if (this.ensure!=null)
        this.ensure.setText(TextUntil.isEmpty(ensure)?"确认":ensure);
        return this;
    }
    public UserEnsureDialog setCancalTv(String cancal){
        if (this.cancel!=null)
        this.cancel.setText(TextUntil.isEmpty(cancal)?"取消":cancal);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface clickListenerInterface {

        public void onEnsure();

        public void onCancel();
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_ensure_ensure:
                    // Dismisses before the callback, so the callback runs with the dialog already
                    // closed; the listener must be set before any click, since it is called
                    // without a null check.
                    UserEnsureDialog.this.dismiss();
                    clickListenerInterface.onEnsure();
                    break;

                case R.id.user_ensure_cancel:
                    UserEnsureDialog.this.dismiss();
                    clickListenerInterface.onCancel();

                    break;

                default:
                    break;
            }
        }
    }

}
