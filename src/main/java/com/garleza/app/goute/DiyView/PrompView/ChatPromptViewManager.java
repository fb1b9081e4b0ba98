/*
 * Supplies a PromptView as the popup content for PromptViewHelper's manager and binds its item
 * labels. Constructors given no items default to a single "复制" entry, and those given no location
 * default to TOP_LEFT. bindData acts only on a PromptView and forwards its item clicks, by
 * position, to the inherited onItemClickListener.
 */
package com.garleza.app.goute.DiyView.PrompView;

import android.app.Activity;
import android.view.View;

// 动作 自定义 - 对话框
public class ChatPromptViewManager extends PromptViewHelper.PromptViewManager {

    public ChatPromptViewManager(Activity activity, String[] content, Location location) {
        super(activity, content, location);
    }

    public ChatPromptViewManager(Activity activity) {
        this(activity, new String[]{"复制"}, Location.TOP_LEFT);
    }

    public ChatPromptViewManager(Activity activity, Location location) {
        this(activity, new String[]{"复制"}, location);
    }

    @Override
    public View inflateView() {
        View view = new PromptView(activity);
        return view;
    }

    @Override
    public void bindData(View view, String[] content) {

        if (view instanceof PromptView) {
            PromptView promptView = (PromptView) view;
            promptView.setContentArray(content);
            promptView.setOnItemClickListener(new PromptView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The listener is checked at click time, so it may be set after binding.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }

    }
}
